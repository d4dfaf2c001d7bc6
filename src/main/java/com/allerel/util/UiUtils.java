package com.allerel.util;

import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.allerel.maps.MwmApplication;

/**
 * 뷰 표시 상태와 치수에 관한 작은 도우미.
 */
public class UiUtils {

    /** 필요한 콜백만 재정의하도록 빈 본문을 가진 Animator 리스너. */
    public static class SimpleAnimatorListener extends AnimatorListenerAdapter {
    }

    private UiUtils() { }

    public static void show(View view) {
        view.setVisibility(View.VISIBLE);
    }

    public static void gone(View view) {
        view.setVisibility(View.GONE);
    }

    /** dimen 리소스의 픽셀 값. */
    public static int dimen(int dimenResId) {
        return MwmApplication.get().getResources().getDimensionPixelSize(dimenResId);
    }
}
