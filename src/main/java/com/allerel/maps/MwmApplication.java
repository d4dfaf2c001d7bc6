package com.allerel.maps;

import android.app.Application;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

import com.allerel.main.IMainActivityLoadingListener;
import com.allerel.main.model.Container;
import com.allerel.main.utils.LanguageManager;
import com.allerel.main.utils.PreferenceManager;

/**
 * 앱의 Application. 생성될 때 인스턴스를 보관하여 정적 접근(get)을 제공하고,
 * 현재 열린 도시와 메인 화면 로딩 리스너를 관리한다.
 */
public class MwmApplication extends Application {

    private static MwmApplication sSelf;

    /** 현재 지도로 열린 도시. */
    private static Container mContainer;
    /** 현재 도시의 콘텐츠 sqlite 파일 이름. */
    private static String mContentsFileName;
    /** 지도 엔진 종료 동안 MainActivity 의 로딩을 보여주는 리스너. */
    private static IMainActivityLoadingListener mMapEngineOffListener;

    public MwmApplication() {
        super();
        sSelf = this;
    }

    public static MwmApplication get() {
        return sSelf;
    }

    public static SharedPreferences prefs() {
        return android.preference.PreferenceManager.getDefaultSharedPreferences(sSelf);
    }

    public static PreferenceManager getPreferenceManager() {
        return PreferenceManager.getInstance(sSelf);
    }

    public static LanguageManager getLanguageManager() {
        return LanguageManager.INSTANCE;
    }

    public static String getResourceString(int resId) {
        return sSelf.getString(resId);
    }

    public static DisplayMetrics getResourceDisplayMetrics() {
        return sSelf.getResources().getDisplayMetrics();
    }

    public static void setContainerInfo(Container container) {
        mContainer = container;
    }

    /** 위치가 현재 도시의 지도 범위 안에 있는지. */
    public static boolean isContainerBounds(Location location) {
        return mContainer != null && location != null && mContainer.checkLimitBounds(location);
    }

    public static void setContentsFileName(String fileName) {
        mContentsFileName = fileName;
    }

    public static void setMapEngineOffListener(IMainActivityLoadingListener listener) {
        mMapEngineOffListener = listener;
    }

    /**
     * 지도 화면을 닫을 때: UI 스레드에서 로딩을 보여주고, 엔진 정리가 끝난 뒤 다시 감춘다.
     */
    public static void startMapEngineOff() {
        final IMainActivityLoadingListener listener = mMapEngineOffListener;
        if (listener == null) {
            return;
        }
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.showLoading();
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.hideLoading();
            }
        });
    }
}
