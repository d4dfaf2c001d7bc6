package com.allerel.main;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welnenia.travelmaps.R;
import com.allerel.main.maps.BlinkingMap;
import com.allerel.main.maps.LocationCheckWorker;
import com.allerel.main.model.Container;
import com.allerel.main.model.IConstant;
import com.allerel.main.model.ListViewControlCallback;
import com.allerel.main.model.UrlParamFactory;
import com.allerel.main.ui.SwipeDismissListViewTouchListener;
import com.allerel.main.ui.TitleAndSearchBar;
import com.allerel.main.utils.DatabaseManager;
import com.allerel.main.utils.FileManager;
import com.allerel.main.utils.Utils;
import com.allerel.maps.Framework;
import com.allerel.maps.MwmApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 프로그램의 메인 엑티비티 이며 최초 실행 화면으로 DATA가 다운로드된 목록을 보여줍니다.
 */
public class MainActivity extends Activity implements AdapterView.OnItemClickListener {
    /**
     * 다운로드하여 얻은 컨테이너들 데이터를 가공시 사용될 Container객체타입으로 가공이 된 데이터가 리스트 컬렉션 타입으로 담기는데 담기는 변수이다.
     */
    List<Container> containers;
    /**
     * 다운로드하여 얻은 컨테이너들 데이터가 표시될 리스트의 어댑터 클래스 객체
     */
    MainListAdapter adapter;
    /**
     * 도움말 다이얼로그 클래스
     */
    IntroDialogFragment mIntroDialog;
    /**
     * DatabaseManager 클래스 객체타입으로 다운로드된 데이터를 가공하는 클래스
     */
    DatabaseManager manager = DatabaseManager.getInstance();
    /**
     * LocationCheckWorker 싱글톤 객체
     */
    LocationCheckWorker locationCheckWorker = LocationCheckWorker.getInstance();
    /**
     * Set in onCreate and used by the listeners and callbacks below.
     */
    Context context;

    TitleAndSearchBar mainTopTitleView;
    ImageView ivMainNoDataImg;
    TextView tvMainNoDataMsg;
    RelativeLayout mainlistNoResult;
    ListView lvMainList;
    ProgressBar mProgressbar;
    EditText etSearchEditText;
    View bottomDivider;

    /**
     * isEdit is delete mode. isNotiRun ensures the map list opens automatically at most once per
     * activity instance. isIntroRun records that the intro was shown in this instance.
     */
    boolean isEdit = false;
    boolean isNotiRun = false;
    boolean isIntroRun = false;

    IMainActivityLoadingListener mLoadingListener = new IMainActivityLoadingListener() {
        @Override
        public void showLoading() {
            // Touches are blocked while loading; hideLoading clears the same flag, so every show
            // needs a matching hide.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            mProgressbar.setVisibility(View.VISIBLE);
            mProgressbar.bringToFront();
        }

        @Override
        public void hideLoading() {
            mProgressbar.setVisibility(View.GONE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    };

    /**
     * 어댑터가 가지고 있는 컨테이너리스트의 상태에 따라 알맞는 화면 UI를 낮출하기 위한 enum타입 객체
     */
    enum UI_MODE {
        /**
         * 리스트 데이터가 없으며 나의 도시를 찾아보세요 가 표시 되는화면
         */
        NO_DATA,
        /**
         * 온전히 리스트 데이터가 화면에 노출 상태
         */
        FIND_DATA,
        /**
         * 검색 기능을 동작시 데이터와 일치되는 스트링이 아무것도 없어 리스트 데이터가 표시되지 않는 상태
         */
        NO_SEARCH,
        /**
         * 검색 기능을 동작시 데이터와 일치되는 스트링을 가지고 있어 리스트 데이터가 표시되는 상태
         */
        FIND_SEARCH
    }

    /**
     * 타이틀바에서 발생되는 이벤트를 리스너 하는 객체
     */
    TitleAndSearchBar.TitleAndSearchBarListener topTitleBarListener = new TitleAndSearchBar.TitleAndSearchBarListener() {
        @Override
        public void onClickTopBarRightButton() {

            if (!Utils.IsNetworkConnected(context, true)) {
                return;
            }

            // Edit mode is left before opening the map list so the delete buttons are hidden when
            // the list returns.
            if (isEdit) {
                isEdit = false;
                int imageId = R.drawable.btn_delete;
                mainTopTitleView.ivTopBarLeft.setBackgroundResource(imageId);

                adapter.removeButtonVisible(isEdit);
                adapter.refresh();
            }

            Intent intent = new Intent(MainActivity.this, MapListActivity.class);
            startActivityForResult(intent, 0);
        }

        @Override
        public void onClickEditTextCancel() {
        }

        @Override
        public void onClickTopBarLeftButton() {
            // Toggles delete mode: the completion image is shown while editing and the delete
            // image otherwise.
            isEdit = !isEdit;
            int imageId = R.drawable.btn_completion_left;

            if (!isEdit) {
                imageId = R.drawable.btn_delete;
            }

            mainTopTitleView.ivTopBarLeft.setBackgroundResource(imageId);

            adapter.removeButtonVisible(isEdit);
            adapter.refresh();
        }

        @Override
        public void onTouchEditTextListViewInVisible() {
        }
    };

    /**
     * 어플리케이션 시작 및 초기화
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initializeTitleBar runs only here and creates the adapter that onResume depends on.
        setContentView(R.layout.main_layout);
        context = this;

        initializeTitleBar();
    }

    /**
     * 화면전환시 데이터 리셋^^;
     */
    @Override
    protected void onResume() {
        super.onResume();

        // The data is loaded into the adapter first, because initializeUI picks the screen mode
        // from the adapter's counts.
        initializeData();
        initializeUI();
        initializeProgressBar();
        setProgressBarListener();


        if (mainTopTitleView.etSearchEditText.length() > 0) {
            mainTopTitleView.clearSearchBar();
        }

        if (isEdit) {
            isEdit = false;
            int imageId = R.drawable.btn_delete;
            mainTopTitleView.ivTopBarLeft.setBackgroundResource(imageId);

            adapter.removeButtonVisible(isEdit);
            adapter.refresh();
        }

        // The intro is shown only while the "never repeat" preference is false and it has not run
        // in this instance. An intro still open (after a pause, or restored after a rotation) is
        // kept, not shown twice. Otherwise sendMapListActivity decides whether to open the map list.
        if (!MwmApplication.getPreferenceManager().getIntroRepeat() && !isIntroRun) {
            if (getFragmentManager().findFragmentByTag("intro") == null) {
                mIntroDialog = new IntroDialogFragment();
                showIntroDialog();
            }
        } else {
            Fragment prev = getFragmentManager().findFragmentByTag("intro");

            if (prev != null) {
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.remove(prev);
                ft.commit();
            }

            sendMapListActivity();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The database is shared by the whole app and opened once, by the splash: an instance that
        // is only recreated (a configuration change) leaves it open for the next one.
        if (isFinishing()) {
            manager.closeDB();
        }
    }

    private void initializeProgressBar() {
        mProgressbar = (ProgressBar) findViewById(R.id.progress_bar);
    }

    private void setProgressBarListener() {
        MwmApplication.setMapEngineOffListener(mLoadingListener);
    }

    /**
     * 레이아웃 XML 파일에 만들어진 UI 컨트롤러를 초기화 하고 각각의 컨트롤러 콜백 메소드를 설정한다.
     */
    private void initializeTitleBar() {

        ivMainNoDataImg = (ImageView) findViewById(R.id.ivMainNoDataImg);
        tvMainNoDataMsg = (TextView) findViewById(R.id.tvMainNoDataMsg);
        mainlistNoResult = (RelativeLayout) findViewById(R.id.mainlistNoResult);
        lvMainList = (ListView) findViewById(R.id.lvMainList);
        bottomDivider = findViewById(R.id.bottomDivider);

        lvMainList.setClickable(true);
        containers = new ArrayList<Container>();
        // initializeData later replaces this field with the list from the database and passes it
        // to the adapter through clearAndAddAll, so this empty list is only the starting contents.
        adapter = new MainListAdapter(context, (ArrayList) containers, new ListViewControlCallback() {
            @Override
            public void refreshUI() {
                initializeUI();
            }

            @Override
            public void setListViewInVislble() {
                setUI(UI_MODE.NO_SEARCH);
            }

            @Override
            public void setAllHide() {

            }

            @Override
            public void setListViewVislble() {
                setUI(UI_MODE.FIND_SEARCH);
            }

            @Override
            public void complete() {
                finish();
            }
        });

        // 타이틀 바 설정 및 리스너 설정 및 로딩
        lvMainList.setAdapter(adapter);


        mainTopTitleView = (TitleAndSearchBar) findViewById(R.id.mainTopTitleView);
        mainTopTitleView.setListView(lvMainList, adapter, null, TitleAndSearchBar.SearchType.MY_CITY);
        mainTopTitleView.setListener(topTitleBarListener);
        mainTopTitleView.ivTopBarLeft.setBackgroundResource(R.drawable.btn_delete);
        mainTopTitleView.tvTopBarTitle.setText(R.string.mycitydatalist_navigation_title);
        mainTopTitleView.ivTopBarRight.setBackgroundResource(R.drawable.btn_city_select);
        mainTopTitleView.bringToFront();

        getWindow().getDecorView().invalidate();

        etSearchEditText = (EditText) mainTopTitleView.findViewById(R.id.etSearchEditText);

        lvMainList.setOnItemClickListener(this);

        // create a swipe-to-dismiss list view touch listener to enable
        // swipe-to-dismiss
        SwipeDismissListViewTouchListener touchListener = new SwipeDismissListViewTouchListener(
                lvMainList,
                new SwipeDismissListViewTouchListener.DismissCallbacks() {
                    @Override
                    public boolean canDismiss(int position) {
                        // Every row can be swiped.
                        return true;
                    }

                    @Override
                    public void onDismiss(ListView listView, int[] reverseSortedPositions) {
                        // Each swiped position opens its own confirmation dialog, and nothing is
                        // removed until OK is pressed.
                        for (int position : reverseSortedPositions) {
                            onRemoveContainerDialog(position);
                        }
                    }
                }

        );

        lvMainList.setOnTouchListener(touchListener);
        lvMainList.setOnScrollListener(touchListener.makeScrollListener());
    }

    /**
     * 데이터를 초기화 시키는 메소드로 어댑터 재설정에 사용됨.
     */
    private void initializeData() {
        lvMainList.setAdapter(adapter);
        // When this returns null, the adapter is not cleared and keeps its previous contents.
        containers = manager.getContainerListFromLocal();
        setSubwayInfoInContainer(containers);

        if (containers != null) {
            adapter.clearAndAddAll(containers);
        }

        adapter.refreshTempData();
        adapter.refresh();
    }

    private void setSubwayInfoInContainer(List<Container> containers) {
        if (containers != null) {
            int n = containers.size();
            for (int i = 0; i < n; i++) {
                Container container = containers.get(i);
                // Subway info is loaded only for containers flagged as having a subway; the others
                // keep their current subwayDataInfo.
                if (container.getIsSubwayExist()) {
                    container.subwayDataInfo = manager.getSubwayInfo(container.idx);
                }
            }
        }
    }

    /**
     * 검색 기능 및 UI의 상태변경에 따라 변할 수 있는 UI를 세팅한다.
     */
    private void initializeUI() {
        // A non-empty adapter count shows the list. A zero count with a non-zero getCotentAllCount
        // shows the no-search-result view. Only when both are zero is the no-data view shown.
        if (adapter.getCount() > 0) {
            setUI(UI_MODE.FIND_DATA);
        } else if (adapter.getCotentAllCount() > 0) {
            setUI(UI_MODE.NO_SEARCH);
        } else {
            setUI(UI_MODE.NO_DATA);
        }
    }

    /**
     * 리스트 데이터를 가지고 있지 않을경우 나의 도시를 찾아보세요 화면이 표시되도록 하는 메소드 메소드 호출 타이밍은 initilaizUI()메소드와 함깨
     * initializeData()호출후 호출해야 안전하게 사용할수 있다.
     */
    private void setUI(UI_MODE mode) {

        // Everything is hidden first so that only the views of the chosen mode remain visible.
        ivMainNoDataImg.setVisibility(View.GONE);
        tvMainNoDataMsg.setVisibility(View.GONE);
        mainlistNoResult.setVisibility(View.GONE);
        lvMainList.setVisibility(View.GONE);
        bottomDivider.setVisibility(View.GONE);

        switch (mode) {
            case NO_DATA:
                ivMainNoDataImg.setVisibility(View.VISIBLE);
                tvMainNoDataMsg.setVisibility(View.VISIBLE);
                break;
            case FIND_DATA:
                lvMainList.setVisibility(View.VISIBLE);
                bottomDivider.setVisibility((View.VISIBLE));
                break;
            case NO_SEARCH:
                mainlistNoResult.setVisibility(View.VISIBLE);
                break;
            case FIND_SEARCH:
                lvMainList.setVisibility(View.VISIBLE);
                bottomDivider.setVisibility((View.VISIBLE));
                break;
        }
    }

    /**
     * 리스트가 사용자에 의해 클릭되었을시 실행되는 메소드
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Container container = (Container) adapter.getItem(position);
        // The content file name is set globally before the map activity starts, since the map
        // reads it from the application.
        MwmApplication.setContentsFileName(container.getContentSqliteFileName());

        Intent intent = new Intent(this, BlinkingMap.class);
        intent.putExtra("container", container);

        startActivity(intent);
    }

    private Toast appFininshToast;
    private long backKeyPressedTime = 0;

    @Override
    public void onBackPressed() {
        // Two presses within 2000 ms exit the app. For example, a press at t=10000 followed by one
        // at t=11500 (not more than 12000) kills the process, while a second press at t=12500 only
        // shows the toast again and restarts the window.
        if (System.currentTimeMillis() > backKeyPressedTime + 2000) {
            backKeyPressedTime = System.currentTimeMillis();
            showGuide();
            return;
        }
        if (System.currentTimeMillis() <= backKeyPressedTime + 2000) {
            //종료 처리
            android.os.Process.killProcess(android.os.Process.myPid());
            appFininshToast.cancel();
        }
    }

    private void showGuide() {
        appFininshToast = Toast.makeText(this, R.string.common_app_finish, Toast.LENGTH_SHORT);
        appFininshToast.show();
    }

    /**
     * 리스트중 하나에 대해 삭제 처리 여부를 확인하는 다이얼로그 및 삭제처리를 진행시키는 메소드
     *
     * @param position 삭제처리 할 객체의 인덱스 값
     */
    public void onRemoveContainerDialog(final int position) {
        final String title = this.getResources().getString(R.string.common_alert_title);
        final String discription = this.getResources().getString(R.string.common_delete_question);
        final Dialog dialog = Utils.showCustomAlertDialog(this, title, discription, Utils.DIALOG_MODE.CANCEL_AND_OK);

        TextView messageDescription = (TextView) dialog.findViewById(R.id.tv_custom_alert_dialog_description);
        TextView messageOK = (TextView) dialog.findViewById(R.id.tv_custom_alert_dialog_buttom);
        TextView messageCancel = (TextView) dialog.findViewById(R.id.tv_custom_alert_dialog_buttom_cancel);

        messageOK.setText(R.string.common_yes_text);
        messageCancel.setText(R.string.common_no_text);
        messageDescription.setText(discription);

        messageOK.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The item is looked up at click time, so it is whatever row sits at this position
                // when OK is pressed.
                Container selectCotainer = (Container) adapter.getItem(position);

                // The container is removed from the adapter, then its container and subway rows
                // from the database, then its city folder and the cache "data" folder from disk.
                adapter.removeContainerData(selectCotainer);

                manager.removeContainer(selectCotainer);
                manager.removeSubway(selectCotainer.idx);

                // 파일 삭제부
                new FileManager(FileManager.Mode.DELETE, UrlParamFactory.getRootContentsCityFolder(context, selectCotainer.idx), null);
                new FileManager(FileManager.Mode.DELETE, context.getCacheDir().getAbsolutePath() + "/data", null);

                // The mode is recomputed after removal, so deleting the last container switches to
                // the no-data view.
                initializeUI();
                adapter.refresh();
                Framework.onRefreshMapListFlag(context);

                dialog.dismiss();

                // After the last container is deleted, the map list opens so a new city can be
                // chosen, but only when the network is available.
                if (adapter.getCount() == 0) // 현재 받은 리스트가 0일 경우.
                {
                    if (!Utils.IsNetworkConnected(context, true))
                        return;

                    // map_list_activity 실행
                    Intent intent = new Intent(MainActivity.this, MapListActivity.class);
                    startActivityForResult(intent, 0);
                }
            }
        });

        messageCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only resultCode 2 reads a container from "send_container_info" and opens it on the map,
        // the same way a list tap does.
        if (resultCode == IConstant.RESULT_CODE_MAP_DIRECT_LIST) {
            Container container = data.getExtras().getParcelable("send_container_info");
            MwmApplication.setContentsFileName(container.getContentSqliteFileName());

            Intent intent = new Intent(this, BlinkingMap.class);
            intent.putExtra("container", container);

            startActivity(intent);
        }
    }

    /**
     * 앱이 최초 실행됬을때 도움말 표출
     */
    void showIntroDialog() {
        FragmentTransaction fragmentTransaction = getFragmentManager()
                .beginTransaction();
        // "intro" is the tag onResume looks up to find an existing dialog.
        mIntroDialog.show(fragmentTransaction, "intro");
    }

    /**
     * 도움말 진입 후 조건에 따라서 통신부 진입
     */
    public void sendMapListActivity() {
        // 받아온 컨테이너 0 이면서 이 어플리케이션에서 noti_dialog 가 한번도 실행되지 않았을 때만 맵리스트 실행
        if (isNotiRun || adapter.getCount() > 0) {
            return;
        }
        isNotiRun = true;

        if (!Utils.IsNetworkConnected(context, true)) {
            return;
        }

        // map_list_activity 실행
        Intent intent = new Intent(MainActivity.this, MapListActivity.class);
        startActivityForResult(intent, 0);
    }

    /**
     * 인트로 창 실행 후 다이얼로그 닫힐 시
     */
    public void setIsIntroRun(boolean isIntroRun) {
        // IntroDialogFragment.onDismiss calls this with true.
        this.isIntroRun = isIntroRun;
    }
}
