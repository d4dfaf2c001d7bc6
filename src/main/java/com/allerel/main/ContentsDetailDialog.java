/*
 * Shows one place's details as a full-screen, title-less dialog: an image pager with arrow buttons
 * and a counter, the title, category and rank, and a column of info rows appended at runtime.
 * onCreateView binds every view into a ContentsDetailViewHolder and registers this class as the
 * click, page and scroll listener. On its first successful resume, and again only after onDestroy,
 * the dialog loads the Contents from the hosting BlinkingMap's manager and starts a thumbnail task
 * and an external-ranking task, each handed this dialog. addDetailInfoLayout builds the ranking
 * block followed by the address, phone, homepage and time rows, and onScrollChanged drives the
 * parallax header and the title bar. Callers set the place index, container index and rank before
 * the dialog resumes.
 */
package com.allerel.main;

import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welnenia.travelmaps.R;
import com.allerel.main.external.libraries.ObservableScrollView;
import com.allerel.main.external.libraries.ObservableScrollViewCallbacks;
import com.allerel.main.external.libraries.ScrollState;
import com.allerel.main.maps.BlinkingMap;
import com.allerel.main.maps.subway.AlertDialogManager;
import com.allerel.main.model.Contents;
import com.allerel.main.model.ContentsExternalRankingInfo;
import com.allerel.main.utils.ContentDetailExternalRankingTask;
import com.allerel.main.utils.MapThumbnailDetailTask;

import java.util.ArrayList;

public class ContentsDetailDialog extends DialogFragment implements ViewPager.OnPageChangeListener, View.OnClickListener, ObservableScrollViewCallbacks {

    private ContentsDetailViewHolder mDetailViewHolder;
    private Contents mContents;
    private String mContainerIdx;
    private String mPlaceIdx;
    public ContentsDetailImageViewPagerAdapter mViewPagerAdapter;
    /**
     * True while the title bar is in its opaque white state, so onScrollChanged restyles only when
     * the state switches between top and scrolled, not on every scroll event.
     */
    private boolean isBlack = false;
    private View mDetailInfoView;
    private DetailInfoViewHolder mDetailInfoViewHolder;
    /**
     * Set at the end of the first successful onResume so later resumes neither reload the contents
     * nor restart the tasks; it stays false when loading throws, so the next resume retries, and
     * onDestroy clears it.
     */
    private boolean addDetail = false;
    private AlertDialogManager mAlertDialogManager;
    /**
     * Sum of the measured heights of the image container and the title, refreshed by the global
     * layout listener; it is zero until the first layout pass and is the divisor of the scroll
     * ratio in onScrollChanged.
     */
    private int mParallaxImageHeight;
    /**
     * Set through setRank; values 1 to 3 show a medal drawable, and any other value, including 0,
     * is shown as plain text.
     */
    private int rank;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.MwmTheme);
        // Built here so the phone row can show its cannot-call alert and its call confirmation; it
        // needs the activity, which is attached by the time onCreate runs.
        mAlertDialogManager = new AlertDialogManager(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.contents_detail_dialog,container,false);

        mDetailViewHolder = new ContentsDetailViewHolder();
        mDetailViewHolder.mProgressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        mDetailViewHolder.mTitleBarContainer = (RelativeLayout) view.findViewById(R.id.layout_title_bar);
        mDetailViewHolder.mImageContainer = (RelativeLayout) view.findViewById(R.id.layout_image);
        mDetailViewHolder.mTitleContainer = (RelativeLayout)view.findViewById(R.id.layout_title);
        mDetailViewHolder.mDetailInfoContainer = (LinearLayout) view.findViewById(R.id.layout_contents_detail_info);
        mDetailViewHolder.mImageRanking = (ImageView)view.findViewById(R.id.image_ranking);
        mDetailViewHolder.mImageCount = (TextView)view.findViewById(R.id.text_image_count);
        mDetailViewHolder.mTitleBarTile = (TextView)view.findViewById(R.id.text_title_bar_title);
        mDetailViewHolder.mTitle = (TextView) view.findViewById(R.id.text_title);
        mDetailViewHolder.mCategoryName = (TextView) view.findViewById(R.id.text_category);
        mDetailViewHolder.mRanking = (TextView) view.findViewById(R.id.text_ranking);
        mDetailViewHolder.mBtnTitleBarBack = (ImageButton)view.findViewById(R.id.btn_title_bar_back);
        mDetailViewHolder.mBtnImageLeft = (ImageButton)view.findViewById(R.id.btn_left_image);
        mDetailViewHolder.mBtnImageRight = (ImageButton)view.findViewById(R.id.btn_right_image);
        mDetailViewHolder.mScrollViewContainer = (ObservableScrollView) view.findViewById(R.id.scrollview);
        mDetailViewHolder.mViewPager = (ViewPager) view.findViewById(R.id.viewpager);
        mDetailViewHolder.mSpaceHeader = view.findViewById(R.id.space_header);
        mDetailViewHolder.mSpaceTitleBar = view.findViewById(R.id.space_titlebar);
        mDetailViewHolder.mTitleBarDiv = view.findViewById(R.id.view_title_bar_div);

        mDetailViewHolder.mBtnImageRight.setOnClickListener(this);
        mDetailViewHolder.mBtnImageLeft.setOnClickListener(this);
        mDetailViewHolder.mBtnTitleBarBack.setOnClickListener(this);
        mDetailViewHolder.mScrollViewContainer.setScrollViewCallbacks(this);


        mViewPagerAdapter = new ContentsDetailImageViewPagerAdapter(LayoutInflater.from(getActivity().getApplicationContext()),getActivity());


        mDetailViewHolder.mViewPager.addOnPageChangeListener(this);
        mDetailViewHolder.mViewPager.setAdapter(mViewPagerAdapter);



        // Never removed, so it runs on every layout pass and keeps mParallaxImageHeight in step
        // with the current sizes of the image and title.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mParallaxImageHeight = mDetailViewHolder.mImageContainer.getMeasuredHeight() + mDetailViewHolder.mTitle.getMeasuredHeight();
            }
        });
        return view;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.btn_title_bar_back:
                dismiss();
                break;
            case R.id.btn_left_image:
                // Arrow buttons move the pager by one page with a smooth scroll; onPageScrolled
                // then updates the arrows and the counter.
                mDetailViewHolder.mViewPager.setCurrentItem(mDetailViewHolder.mViewPager.getCurrentItem() - 1,true);
                break;
            case R.id.btn_right_image:
                mDetailViewHolder.mViewPager.setCurrentItem(mDetailViewHolder.mViewPager.getCurrentItem() + 1,true);
                break;
        }
    }



    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        // Ratio of scroll distance to header height, capped at 1: with a height of 600 and scrollY
        // 150 it is 0.25. Only whether it is zero or positive is used below.
        float alpha = Math.min(1, (float) scrollY / mParallaxImageHeight);

        // The first positive ratio turns the bar white with the title through offlineTitleBar;
        // coming back to exactly 0 restores the transparent bar, the white back icon, the hidden
        // divider and the empty title.
        if (alpha > 0 && !isBlack) {
            isBlack = true;
            offlineTitleBar();

            mDetailViewHolder.mTitleBarContainer.setBackgroundColor(Color.WHITE);
        } else if (alpha == 0 && isBlack) {
            isBlack = false;
            mDetailViewHolder.mTitleBarDiv.setVisibility(View.GONE);
            mDetailViewHolder.mTitleBarContainer.setBackgroundColor(Color.TRANSPARENT);
            mDetailViewHolder.mBtnTitleBarBack.setBackgroundResource(R.drawable.detail_back_btn_w);
            mDetailViewHolder.mTitleBarTile.setText(null);

        }

        // The image moves up by the full scroll and the header spacer by half of it using integer
        // division, so scrollY 101 shifts the spacer by 50; the two speeds give the parallax
        // effect.
        mDetailViewHolder.mImageContainer.setTranslationY(-scrollY);
        mDetailViewHolder.mSpaceHeader.setTranslationY(-(scrollY / 2));
        // Translated views can overlap, so the info column and then the title bar are raised above
        // the image; the title bar goes last so it ends on top.
        mDetailViewHolder.mDetailInfoContainer.bringToFront();
        mDetailViewHolder.mTitleBarContainer.bringToFront();

    }

    @Override
    public void onDownMotionEvent() {

    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {

    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        // Skipped when there is a single image, which leaves the arrows as they are, and once the
        // fragment is detached, because getString in changeImageCount needs an attached activity.
        if (mViewPagerAdapter.getCount() == 1 || getActivity() == null || !isAdded()) return;

        // position is the leftmost visible page: the first page hides the left arrow, the last
        // hides the right one, and any other page shows both. With 4 images, position 3 hides the
        // right arrow.
        if (position == 0) {
            goneLeftButton();
        } else if (position == mViewPagerAdapter.getCount() - 1) {
            goneRightButton();
        } else {
            setImageChangeButtonVisibility(true);
        }

        changeImageCount();
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onResume() {
        super.onResume();

        // Any exception while loading, such as a host activity that is not a BlinkingMap, is only
        // printed, and addDetail stays false.
        try {

            if(!addDetail) {

                mContents = ((BlinkingMap) getActivity()).manager.getContents(mContainerIdx, mPlaceIdx, true);
                new MapThumbnailDetailTask(getActivity().getApplicationContext(), this, mContainerIdx, mPlaceIdx).execute();

                mDetailViewHolder.mTitle.setText(mContents.getTitle());
                mDetailViewHolder.mCategoryName.setText(mContents.getCategoryType(getActivity().getApplicationContext()));

                // Ranks 1 to 3 replace the text with the drawable from getRankingImage; rank 7
                // instead shows the text 7.
                if (rank > 0 && rank < 4) {
                    mDetailViewHolder.mRanking.setVisibility(View.GONE);
                    mDetailViewHolder.mImageRanking.setVisibility(View.VISIBLE);
                    mDetailViewHolder.mImageRanking.setBackgroundResource(getRankingImage());
                } else {
                    mDetailViewHolder.mRanking.setVisibility(View.VISIBLE);
                    mDetailViewHolder.mImageRanking.setVisibility(View.GONE);
                    mDetailViewHolder.mRanking.setText(String.valueOf(rank));
                }

                new ContentDetailExternalRankingTask(getActivity().getApplicationContext(), this, mPlaceIdx).execute();

                addDetail = true;
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the flags lets a reused instance load again and start with the transparent
        // title bar; the pager's adapter is detached.
        addDetail = false;
        isBlack = false;
        mDetailViewHolder.mViewPager.setAdapter(null);
    }

    /**
     * Appends rows in a fixed order of address, phone, homepage and time, skipping each value that
     * isNull rejects; mContents must already be loaded by onResume.
     */
    public void setContentsDetailInfoData() {


        if (!isNull(mContents.getAddress())) {
            addDetailInfo(DetailInfoType.ADDRESS, mContents.getAddress());
        }

        if(!isNull(mContents.contacts)) {
            addDetailInfo(DetailInfoType.PHONE, mContents.contacts);
        }

        if (!isNull(mContents.homepage)) {
            addDetailInfo(DetailInfoType.HOMEPAGE, mContents.homepage);
        }

        if (!isNull(mContents.operationTime)) {
            addDetailInfo(DetailInfoType.TIME, mContents.operationTime);
        }

    }

    boolean isNull(String content){
        // Treats null, the four-letter text "null" and the empty string as absent; a string of
        // spaces counts as present.
        if(content == null || content.equals("null") || TextUtils.isEmpty(content)){
            return true;
        }else{
            return false;
        }
    }

    public boolean isShowing(){
        // Returns false before the dialog has been created, as well as when it is hidden.
        return getDialog() == null ? false : getDialog().isShowing();
    }

    public void setPlaceIdx(String placeIdx){
        mPlaceIdx = placeIdx;
    }

    public void setContainerIdx(String containerIdx){
        mContainerIdx = containerIdx;
    }

    public void setRank(int rank){
        this.rank = rank;
    }

    int getRankingImage(){
        // Returns 0 for any rank outside 1 to 3; onResume calls it only inside that range.
        int result = 0;

        switch(rank){
            case 1:
                result = R.drawable.detail_icon_rank01;
                break;
            case 2:
                result = R.drawable.detail_icon_rank02;
                break;
            case 3:
                result = R.drawable.detail_icon_rank03;
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Each call inflates a new row and overwrites mDetailInfoView and mDetailInfoViewHolder, so
     * they always refer to the newest row; callers must configure that row before the next call
     * replaces it.
     */
    private void initializeDetailInfo(){

        mDetailInfoView = getActivity().getLayoutInflater().inflate(R.layout.list_item_contents_detail_info, null);

        mDetailInfoViewHolder = new DetailInfoViewHolder();
        mDetailInfoViewHolder.mTitle = (TextView) mDetailInfoView.findViewById(R.id.text_title);
        mDetailInfoViewHolder.mContent = (TextView) mDetailInfoView.findViewById(R.id.text_description);
        mDetailInfoViewHolder.mDivi = mDetailInfoView.findViewById(R.id.div_bar);
    }

    /**
     * Builds the whole info column: a header row showing only the ranking title, one row per
     * ranking entry in list order, then the contents rows. Nothing clears the container first, so
     * every call appends another full set; an empty list leaves just the header.
     */
    public void addDetailInfoLayout( ArrayList<ContentsExternalRankingInfo> externalRankingInfoList){
        initializeDetailInfo();

        LinearLayout.LayoutParams layoutParams  = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // setMargins takes pixels, so these spacings change in physical size across screen
        // densities.
        layoutParams.setMargins(42, 45, 42, 30);

        mDetailInfoViewHolder.mContent.setVisibility(View.GONE);
        mDetailInfoViewHolder.mDivi.setVisibility(View.GONE);

        mDetailInfoViewHolder.mTitle.setText(getDetailInfoTitle(DetailInfoType.RANKING));
        mDetailInfoViewHolder.mTitle.setLayoutParams(layoutParams);
        mDetailViewHolder.mDetailInfoContainer.addView(mDetailInfoView);

        int size = externalRankingInfoList.size();

        for(int index = 0; size > index; index++){
            addExternalRanking(externalRankingInfoList.get(index));
        }

        setContentsDetailInfoData();

    }

    /**
     * Fills the newly inflated row according to its type and appends it to the column. Address
     * gets an 84 px top margin to set it apart from the ranking block, time is plain text, phone
     * is underlined grey and starts the call flow on tap, and homepage gets clickable web links.
     */
    private void addDetailInfo(DetailInfoType type, final String  text) {
        initializeDetailInfo();

        mDetailInfoViewHolder.mTitle.setText(getDetailInfoTitle(type));

        switch(type){
            case ADDRESS:
                LinearLayout.LayoutParams layoutParams  = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(42, 84, 42, 30);
                mDetailInfoViewHolder.mTitle.setLayoutParams(layoutParams);

                mDetailInfoViewHolder.mContent.setVisibility(View.VISIBLE);
                mDetailInfoViewHolder.mContent.setText(text);
                break;
            case TIME:
                mDetailInfoViewHolder.mContent.setVisibility(View.VISIBLE);
                mDetailInfoViewHolder.mContent.setText(text);
                break;
            case PHONE:
                mDetailInfoViewHolder.mContent.setVisibility(View.VISIBLE);
                // The number is placed inside HTML markup, so Html.fromHtml renders it grey and
                // underlined.
                mDetailInfoViewHolder.mContent.setText(Html.fromHtml("<font color='#969B9C'><u>"+text+"</u></font>"));
                // The listener is set on the whole row and captures text rather than the holder,
                // so it stays tied to this number after later rows overwrite the fields.
                mDetailInfoView.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {

                        // Patterns.PHONE must match the number before the first "~" or ",".
                        // Otherwise an alert says the number can't be called.
                        if(isValidMobile(text)) {
                            phoneNumberClick(text);
                        }else{
                            mAlertDialogManager.showAlertCannotCall();
                        }
                    }
                });
                break;
            case HOMEPAGE:
                mDetailInfoViewHolder.mContent.setText(text);
                Linkify.addLinks(mDetailInfoViewHolder.mContent, Linkify.WEB_URLS);
                mDetailInfoViewHolder.mContent.setLinkTextColor(Color.parseColor("#969B9C"));
                break;
        }


        mDetailViewHolder.mDetailInfoContainer.addView(mDetailInfoView);
    }

    private void addExternalRanking(final ContentsExternalRankingInfo info){

        View view = getActivity().getLayoutInflater().inflate(R.layout.list_item_external_rank, null);

        ImageView cpImage = (ImageView)view.findViewById(R.id.external_cp_image);
        TextView cpName = (TextView)view.findViewById(R.id.external_cp_name_text);
        TextView cpRanking = (TextView)view.findViewById(R.id.external_cp_ranking_text);


        String ranking;
        // A numeric ranking such as "3" is passed into the term_ranking format string; any other
        // text is shown unchanged.
        if(!info.isInteger(info.getRanking())){
            ranking = info.getRanking();
        }else{
            ranking = String.format(getString(R.string.term_ranking), info.getRanking());
        }

        cpRanking.setText(ranking);
        cpName.setText(info.getName());

        // The logo is chosen by an exact, case-sensitive match on the English name; a name outside
        // the three cases keeps the layout's default image.
        cpImageSetting(info.getName_EN(), cpImage);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Tapping the row opens the provider's URL with ACTION_VIEW in whatever app
                // handles it.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(info.getCpUrl());
                intent.setData(uri);
                startActivity(intent);
            }
        });

        mDetailViewHolder.mDetailInfoContainer.addView(view);
    }

    private String getDetailInfoTitle(DetailInfoType type){
        // All five enum values are mapped, so strId is never left at 0 for any type.
        int strId = 0;

        switch(type){
            case ADDRESS:
                strId = R.string.term_address;
                break;
            case PHONE:
                strId = R.string.term_phone;
                break;
            case TIME:
                strId = R.string.term_working_time;
                break;
            case HOMEPAGE:
                strId = R.string.term_homepage;
                break;
            case RANKING:
                strId = R.string.term_external_ranking;
                break;
        }

        return getActivity().getString(strId);
    }

    private void cpImageSetting(String cpName, ImageView imageView){
        // A null name makes the string switch throw NullPointerException.
        switch(cpName){
            case "Tripadvisor":
                imageView.setImageResource(R.drawable.rank_logo_tripadvisor);
                break;
            case "Foursquare":
                imageView.setImageResource(R.drawable.rank_logo_foursquare);
                break;
            case "Tourtips":
                imageView.setImageResource(R.drawable.rank_logo_tourtips);
                break;
        }
    }

    /** The number before the first "~" or ",": the one that is checked and the one that is dialled. */
    private static String firstPhoneNumber(String text) {
        return text.split("[~,]", 2)[0].trim();
    }

    private boolean isValidMobile(String phone) {
        // matches() requires the whole first number to fit Patterns.PHONE, not just part of it.
        return Patterns.PHONE.matcher(firstPhoneNumber(phone)).matches();
    }

    private void phoneNumberClick(String text){

        final String phoneNumber;
        // Keeps the part before the first "~" or "," as the number to dial, e.g. "02-123-4567~8"
        // dials "02-123-4567".
        if(text.contains("~") || text.contains(",")){
            phoneNumber = firstPhoneNumber(text);
        }else{
            // Without a separator the text is used untrimmed, whereas the split path trims
            // surrounding spaces.
            phoneNumber = text;
        }

        String tell = String.format(getString(R.string.msg_want_tell),phoneNumber);


        mAlertDialogManager.showAlertDialog(getString(R.string.common_alert_title), tell, getString(R.string.ok), getString(R.string.term_cancel), new AlertDialogManager.AlertListener() {
            @Override
            public void onPositiveButtonClickListener() {
                // ACTION_DIAL only opens the dialer with the number filled in, and the user still
                // places the call; Cancel does nothing.
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                callIntent.setData(Uri.parse("tel:" + phoneNumber));
                startActivity(callIntent);
            }

            @Override
            public void onNegativeButtonClickListener() {
            }
        });

    }

    public int getColorWithAlpha(float alpha, int baseColor) {
        // Clamps alpha times 255 into 0 to 255 and moves it into the top byte, then adds the base
        // colour with its own alpha stripped. The two parts never overlap, so adding equals OR:
        // alpha 0.5 with white gives 127, and 0x7F000000 + 0x00FFFFFF = 0x7FFFFFFF.
        int a = Math.min(255, Math.max(0, (int) (alpha * 255))) << 24;
        int rgb = 0x00ffffff & baseColor;
        return a + rgb;
    }

    /**
     * RANKING only titles the header row of the ranking block; each of the other four names a
     * contents field shown in its own row.
     */
    private enum DetailInfoType{
        ADDRESS,
        PHONE,
        HOMEPAGE,
        TIME,
        RANKING,
    }

    private class DetailInfoViewHolder{
        public TextView mTitle;
        public TextView mContent;
        public View mDivi;
    }

    /**
     * Puts the title bar in its scrolled look: opaque white, visible divider, dark back icon and
     * the place title, which needs mContents to be loaded.
     */
    public void offlineTitleBar(){

        mDetailViewHolder.mTitleBarContainer.setBackgroundColor(Color.WHITE);
        mDetailViewHolder.mTitleBarDiv.setVisibility(View.VISIBLE);
        mDetailViewHolder.mBtnTitleBarBack.setBackgroundResource(R.drawable.detail_back_btn_b);
        mDetailViewHolder.mTitleBarTile.setText(mContents.getTitle());
    }

    /**
     * Hides the image header and its spacer, shows the title-bar spacer, and re-anchors the title
     * container below that spacer with new layout params that replace those from the layout file.
     */
    public void offlineMode(){

        mDetailViewHolder.mSpaceHeader.setVisibility(View.GONE);
        mDetailViewHolder.mImageContainer.setVisibility(View.GONE);
        mDetailViewHolder.mSpaceTitleBar.setVisibility(View.VISIBLE);

        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        param.addRule(RelativeLayout.BELOW, R.id.space_titlebar);
        mDetailViewHolder.mTitleContainer.setLayoutParams(param);
    }

    /**
     * Restores the image header and spacer and refreshes the counter, but keeps the title
     * container's params as offlineMode set them.
     */
    public void onlineMode(){
        mDetailViewHolder.mSpaceHeader.setVisibility(View.VISIBLE);
        mDetailViewHolder.mImageContainer.setVisibility(View.VISIBLE);
        mDetailViewHolder.mSpaceTitleBar.setVisibility(View.GONE);

        changeImageCount();

    }

    private void setImageChangeButtonVisibility(boolean isEnabled) {
        if (isEnabled) {
            mDetailViewHolder.mBtnImageLeft.setVisibility(View.VISIBLE);
            mDetailViewHolder.mBtnImageRight.setVisibility(View.VISIBLE);
        } else {
            mDetailViewHolder.mBtnImageLeft.setVisibility(View.GONE);
            mDetailViewHolder.mBtnImageRight.setVisibility(View.GONE);
        }
    }

    private void changeImageCount(){

        int currentPosition = mDetailViewHolder.mViewPager.getCurrentItem();

        // The counter is 1-based: the first of 5 images passes 1 and 5 into term_image_count.
        String imageCount = String.format(getString(R.string.term_image_count), String.valueOf(currentPosition + 1), String.valueOf(mViewPagerAdapter.getCount()));
        mDetailViewHolder.mImageCount.setText(imageCount);
    }

    private void goneLeftButton() {
        mDetailViewHolder.mBtnImageLeft.setVisibility(View.GONE);
        mDetailViewHolder.mBtnImageRight.setVisibility(View.VISIBLE);
    }

    private void goneRightButton() {
        mDetailViewHolder.mBtnImageRight.setVisibility(View.GONE);
        mDetailViewHolder.mBtnImageLeft.setVisibility(View.VISIBLE);
    }
}
