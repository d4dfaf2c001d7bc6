/*
 * Shows a full-screen help dialog: a ViewPager of four image pages in the device language, with a
 * row of dots that marks the current page. onCreateView fills three image lists, copies one of
 * them into the adapter according to the locale code, attaches the pager and builds the dots.
 * onPageSelected moves the highlighted dot as the user swipes. The close, start and never-repeat
 * buttons all dismiss the dialog. onDismiss, only while the fragment is resumed, saves the
 * never-repeat choice and hands control back to the host MainActivity.
 */
package com.allerel.main;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welnenia.travelmaps.R;
import com.allerel.main.utils.Utils;
import com.allerel.maps.MwmApplication;

import java.util.ArrayList;

/**
 * @description  도움말 다이얼로그
 */

public class IntroDialogFragment extends DialogFragment implements ViewPager.OnPageChangeListener, View.OnClickListener {

    MainActivity mBaseActivity;
    /**
     * Fixed at 4 to match the size of each image list; onPageSelected indexes the dots by page
     * position, so a longer list would run past the end of the array.
     */
    private int dotsCount = 4;

    private ImageView[] dots;
    ImageButton mClose;

    //한국어, 영어, 번외 버전의 이미지 갯수가 동일 해야 함.
    private ArrayList<Integer> image_ko = new ArrayList<>();
    private ArrayList<Integer> image_en = new ArrayList<>();
    private ArrayList<Integer> image_zh = new ArrayList<>();

    IntroViewPagerAdapter mAdapter;

    /**
     * Becomes true only through the never-repeat button and is read by onDismiss; otherwise it
     * stays false.
     */
    boolean isNeverRepeat;

    ViewPager mPager;
    TextView mStart;
    TextView mCheck;
    LinearLayout mIndicator;

    /**
     * 다이얼로그 테마 적용
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.MwmTheme);
    }

    /**
     * 인트로 화면 뷰페이저 불러오기
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The cast requires the host to be MainActivity, because the dots' context and the dismiss
        // callbacks go through it.
        mBaseActivity = (MainActivity) getActivity();

        View view = inflater.inflate(R.layout.intro_dialog, container, false);

        mPager = (ViewPager) view.findViewById(R.id.viewpager);
        mCheck = (TextView) view.findViewById(R.id.intro_check);
        mStart = (TextView) view.findViewById(R.id.intro_start);
        mClose = (ImageButton) view.findViewById(R.id.btn__close);
        mIndicator = (LinearLayout) view.findViewById(R.id.viewPagerCountDots);

        mAdapter = new IntroViewPagerAdapter(getActivity());

        // The lists must be filled before addAdapterItem copies one of them, and both steps come
        // before setAdapter so the pager has its pages from the start.
        settingItems();
        addAdapterItem();

        mPager.setAdapter(mAdapter);

        mClose.setOnClickListener(this);
        mCheck.setOnClickListener(this);
        mStart.setOnClickListener(this);

        mPager.addOnPageChangeListener(this);

        settingUiPagerIndicator();

        return view;
    }

    private void settingItems() {
        image_ko.add(R.drawable.intro_kr01);
        image_ko.add(R.drawable.intro_kr02);
        image_ko.add(R.drawable.intro_kr03);
        image_ko.add(R.drawable.intro_kr04);

        image_en.add(R.drawable.intro_en01);
        image_en.add(R.drawable.intro_en02);
        image_en.add(R.drawable.intro_en03);
        image_en.add(R.drawable.intro_en04);

        image_zh.add(R.drawable.intro_cn01);
        image_zh.add(R.drawable.intro_cn02);
        image_zh.add(R.drawable.intro_cn03);
        image_zh.add(R.drawable.intro_cn04);
    }

    /**
     * Runs after the views are found, because each dot is added to mIndicator.
     */
    private void settingUiPagerIndicator() {
        dots = new ImageView[dotsCount];
        for (int i = 0; i < dotsCount; i++) {
            dots[i] = new ImageView(mBaseActivity.getApplicationContext());
            dots[i].setImageDrawable(getResources().getDrawable(R.drawable.nonselecteditem_dot));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            // These margins are raw pixels, not dp, so the dot spacing changes with screen
            // density.
            params.setMargins(18, 0, 18, 0);
            mIndicator.addView(dots[i], params);
        }
        // The pager opens on page 0, so the first dot starts out selected.
        dots[0].setImageDrawable(getResources().getDrawable(R.drawable.selecteditem_dot));
    }

    private void addAdapterItem() {
        String languageCode = MwmApplication.getLanguageManager().getLocaleString();
        // The locale must match exactly: "ko" picks Korean, "zh-CN" and "zh-TW" pick Chinese, and
        // any other code, such as "ja" or "en-US", falls to English.
        switch (languageCode) {
            case "ko":
                mAdapter.addItemAll(image_ko);
                break;
            case "zh-CN":
            case "zh-TW":
                mAdapter.addItemAll(image_zh);
                break;
            default:
                mAdapter.addItemAll(image_en);
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    // 뷰페이저 이동시 뷰페이저 Indicator 설정
    @Override
    public void onPageSelected(int position) {
        // Clears every dot and then marks one, so the previous page needs no tracking; for
        // example, position 2 highlights the third dot.
        for (int i = 0; i < dotsCount; i++) {
            dots[i].setImageDrawable(getResources().getDrawable(R.drawable.nonselecteditem_dot));
        }
        dots[position].setImageDrawable(getResources().getDrawable(R.drawable.selecteditem_dot));
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    // 다시보지 않기 or 닫기 or 시작하기 클릭
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn__close:
            // Falls through, so close and start both dismiss while isNeverRepeat keeps its current
            // value.
            case R.id.intro_start:
                dismiss();
                break;

            case R.id.intro_check:
                // Set before dismiss() so that onDismiss reads true and saves it.
                isNeverRepeat = true;
                dismiss();
                break;
        }
    }

    /**
     * 다이얼로그 종료시 다시보지 않기 설정 저장 후 맵 리스트 화면 이동
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // A dismiss that comes once the fragment is no longer resumed is the platform tearing the
        // view down (a configuration change, say): the user has not closed the intro.
        if (!isResumed()) {
            return;
        }

        // The flag is written on every dismiss by the user, so closing without the check stores
        // false.
        MwmApplication.getPreferenceManager().setIntroRepeat(isNeverRepeat);

        // The host checks its own conditions before opening the map list; setIsIntroRun then keeps
        // its onResume from showing the intro again.
        mBaseActivity.sendMapListActivity();
        mBaseActivity.setIsIntroRun(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Empties the adapter's items and views and then notifies the pager, so it holds no stale
        // pages while the fragment is destroyed.
        mAdapter.itemClear();
        mAdapter.clearView();
        mAdapter.notifyDataSetChanged();
        mPager.destroyDrawingCache();

        Utils.GC();
    }
}
