/*
 * Shows a full-screen splash with a loading animation while the permission library asks for phone
 * state, storage and location access. Once access is granted, or when only location is refused,
 * the database is opened and the flow branches on network state. Online, resources download first,
 * and their completion triggers a container update check. Offline, an existing external resource
 * folder is required. Each path that continues ends in sendMainActivity, which opens the main
 * screen after a one-second timer. Refusing phone state or storage, the resource task's stop
 * callback, or a missing offline folder closes the splash instead.
 */
package com.allerel.main;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnenia.permission.WelneniaPermission;
import com.welnenia.permission.PermissionListener;
import com.welnenia.travelmaps.R;
import com.allerel.main.model.Container;
import com.allerel.main.model.IProcessCallback;
import com.allerel.main.model.UrlParamFactory;
import com.allerel.main.utils.ContainerDataUpdateCheckTask;
import com.allerel.main.utils.DatabaseManager;
import com.allerel.main.utils.ResourceDownloadTask;
import com.allerel.main.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * <P>
 * Description :<BR>
 * - 스플래쉬 화면.<BR>
 */
public class SplashActivity extends Activity {

    //스플래시 화면 Timer
    Timer m_timer;
    //스플래시 화면 Animation
    private AnimationDrawable mAnimationDrawable;


    /**
     * Shows resource download progress; processState sets it to the current file number.
     */
    ProgressBar mProgressBar;
    /**
     * Holds the download progress UI, which showDownloadResourceLayout reveals.
     */
    RelativeLayout mResourceLayout;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //제목 없애기
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        //상태바 없애기
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.splash);

        mProgressBar = (ProgressBar) findViewById(R.id.pb_download_resource);

        mResourceLayout = (RelativeLayout) findViewById(R.id.ly_download_resource);


        mAnimationDrawable = (AnimationDrawable) findViewById(R.id.iv_loading).getBackground();
        WelneniaPermission welneniaPermission = new WelneniaPermission(getApplicationContext());

        // The two joined lists fill the rationale and deny messages, and the arguments go to the
        // two format strings in opposite orders.
        String params = getString(R.string.function_download_map) + ", " + getString(R.string.function_add_new_place) + ", " + getString(R.string.function_finding_my_location) + ", " + getString(R.string.function_navigation);
        String permissions = getString(R.string.permission_phone_state) + ", " + getString(R.string.permission_write_external_storage) + ", " + getString(R.string.permission_location);

        String rationalMessage = String.format(getString(R.string.permission_rational_message), params, permissions);
        String permissionDeny = String.format(getString(R.string.permission_deny_message), permissions, params);

        welneniaPermission.setRationaleMessage(rationalMessage);
        welneniaPermission.setDenyMessage(permissionDeny);

        // Both location permissions are requested, but onPermissionDenied treats only phone state
        // and storage as required.
        welneniaPermission.setPermission(new String[]{Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION});

        welneniaPermission.setPermissionListener(new PermissionListener() {

            @Override
            public void onPermissionGranted() {
                // The database is opened before the startup logic that follows straight after.
                initDatabase();
                onRunPermissionAllowLogic();
            }

            @Override
            public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                boolean isFind = false;

                // Stops at the first required permission found. For example, a denial list holding
                // only ACCESS_FINE_LOCATION and ACCESS_COARSE_LOCATION leaves isFind false, and
                // the splash continues.
                for (String permission : deniedPermissions) {
                    if (permission.equals(Manifest.permission.READ_PHONE_STATE) || permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        isFind = true;
                        break;
                    } else {
                        isFind = false;
                    }
                }

                if (!isFind) {
                    initDatabase();
                    onRunPermissionAllowLogic();
                } else {
                    finish();
                }
            }
        });

        welneniaPermission.check();

        //애니메이션 시작.
        mAnimationDrawable.start();


    }

    /**
     * <p>
     * Description : 권한을 획득하고 난 후 이루어질 로직 처리
     * </p>
     */
    void onRunPermissionAllowLogic() {
        // Called for its effect inside Utils; the result is not kept here.
        getCurrentUUID();
        if (Utils.IsNetworkConnected(getApplicationContext(), false)) {
            onUpdateCityListCheck();
        } else {
            // Offline, the app can go on only if resources were downloaded into this folder
            // earlier.
            String path = UrlParamFactory.getExternalResourceFolderPath(getApplicationContext());
            File dirFile = new File(path);

            if (dirFile.exists()) {
                sendMainActivity();
            } else {
                showNeedExternalResourceDialog();
            }
        }

        Utils.GC();
    }

    /**
     * <p>
     * Description : UUID을 구한다.
     * </p>
     */
    private void getCurrentUUID() {
        Utils.getCurrentUUID(this);
    }

    /**
     * <p>
     * Comment : 데이터 베이스 초기화
     * </p>
     */
    public void initDatabase() {
        DatabaseManager.getInstance().openDB(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //리소스 자원 해제
        mAnimationDrawable.stop();
        mAnimationDrawable = null;
        // A splash left during the one-second delay opens no main screen.
        if (m_timer != null) {
            m_timer.cancel();
        }
    }

    /**
     * <p>
     * Description : 메인 액티비티 호출.
     * </p>
     */
    void sendMainActivity() {
        TimerTask onTimer = new TimerTask() {
            @Override
            public void run() {
                // Cancelling inside the task ends the Timer's thread after this single run.
                m_timer.cancel();
                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                // CLEAR_TOP together with SINGLE_TOP reuses a MainActivity already on the stack
                // instead of stacking a second one.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            }
        };
        m_timer = new Timer();
        m_timer.schedule(onTimer, 1000);
    }

    /**
     * <p>
     * Description : 도시 리스트 업데이트 체크
     * </p>
     */
    void onUpdateCityListCheck() {
        // The resource download runs first, and only its complete callback starts the container
        // update check, so the check never starts before the resources finish. Its stop callback
        // closes the splash.
        ResourceDownloadTask mResourceDownloadTask = new ResourceDownloadTask(SplashActivity.this, new IProcessCallback() {

            @Override
            public void stop() {
                finish();
            }

            @Override
            public void start() {
            }

            @Override
            public void processState(int _file_num, int _total_file_num) {
                // Only the current file number is applied; the total is ignored here.
                mProgressBar.setProgress(_file_num);
            }

            @Override
            public void complete() {
                mUpdateCheckTask.execute();
            }

        });
        mResourceDownloadTask.execute();
    }


    /**
     * Created along with the activity and executed from the resource task's complete callback.
     * Success and error both go on to the main screen, and the returned containers are not used
     * here.
     */
    ContainerDataUpdateCheckTask mUpdateCheckTask = new ContainerDataUpdateCheckTask(this, new ContainerDataUpdateCheckTask.IContainerDataUpdateCheckCallBack() {

        @Override
        public void update(List<Container> containers) {
            sendMainActivity();
        }

        @Override
        public void error() {
            sendMainActivity();
        }
    });

    /**
     * <p>
     * Description : 외부 파일 다운로드 창 보여줌
     * </p>
     */
    void showNeedExternalResourceDialog() {
        // Posted to the UI thread so it can be called from a background callback.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                String content = getResources().getString(R.string.splash_need_download_data);
                final Dialog dialog = Utils.showCustomAlertDialog(SplashActivity.this, "", content, Utils.DIALOG_MODE.OK);

                TextView normalOK = (TextView) dialog.findViewById(R.id.tv_custom_alert_dialog_buttom);

                normalOK.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // OK closes the splash as well as the dialog, so the app does not continue
                        // without resources.
                        finish();
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        });

    }

    /**
     * <p>
     * Description : 다운로드 UI 리소스 보여줌
     * </p>
     */
    public void showDownloadResourceLayout() {
        // Only GONE is switched to VISIBLE; an INVISIBLE layout is left unchanged.
        if (mResourceLayout.getVisibility() == View.GONE) {
            mResourceLayout.setVisibility(View.VISIBLE);
        }
    }

}
