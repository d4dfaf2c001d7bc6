/*
 * Slides a my-position notice into view and back out, scheduling these moves from a mode number
 * with a Timer. onMyPositionNotice is the entry point: mode 1 waits 3000 ms and then calls show,
 * any other mode cancels the pending timer and calls hide about 1 ms later, both on the UI thread.
 * show first slides the whole page up from its own height, then slides the inner notice the same
 * way with an overshoot; hide slides the notice upward, then hides it and zeroes its translation.
 * mState records the last direction and mPositionState is set back to POSITION_DEFAULT on every
 * hide.
 */
package com.allerel.main.maps.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.RelativeLayout;

import com.welnenia.travelmaps.R;
import com.allerel.maps.MwmApplication;
import com.allerel.util.UiUtils;

import java.util.Timer;
import java.util.TimerTask;

public class MyPositionNoticePage extends RelativeLayout {
	PlaceInfoView mPlacePageView;
	RelativeLayout mFrameBodyLayout;
	
	public final static int SHOW_NOTICE	= 1;
	public final static int HIDE_NOTICE	= 0;
	
	public static final int POSITION_DEFAULT	=	0;  //기본위치
	public static final int POSITION_MARGIN		=	2; //여백 기본
	public static final int POSITION_BOTTON		=	1; //최하단
	
	private final static long VISIBLELIMIT_TIME = 3000;
	ViewGroup myPositionNotice;
	RelativeLayout myPositionNoticeBody;
	/**
	 * Read once when the class loads, so the application object returned by MwmApplication.get
	 * must already exist by then.
	 */
	protected static final int DURATION = MwmApplication.get().getResources().getInteger(R.integer.anim_placepage);
	int mState;
	int mPositionState;
	Timer m_timer;
	
	/**
	 * Points at this view so the runnable built inside a TimerTask can call show and hide on it.
	 */
	MyPositionNoticePage myPositionNoticePage;
	public MyPositionNoticePage(Context context) {
		 super(context);
		 initView();
	}

	public MyPositionNoticePage(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public MyPositionNoticePage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}
	
	private void initView() {
		LayoutInflater.from(getContext()).inflate(
				R.layout.my_position_noti_info, this);
		myPositionNotice = (ViewGroup) findViewById(R.id.my_position_notice);
		myPositionNoticeBody = (RelativeLayout) findViewById(R.id.my_position_notice_body);
		
		// The notice starts gone; only show makes it visible.
		UiUtils.gone(myPositionNotice);
			
			myPositionNoticePage = this;
	}

	public void setPlacePageView(PlaceInfoView placePageView)
	{
		mPlacePageView = placePageView;
	}
	
	public void setFrameBodyLayout(RelativeLayout baseLayout)
	{
		mFrameBodyLayout = baseLayout;
	}
	
	public void setState(int state){
		mState = state;
	}
	
	public int  getState(){
		return mState;
	}
	
	public void resetPositionState(){
		mPositionState = POSITION_DEFAULT;
	}
	
	public void show()
	{
		// At least one of the two collaborators must have been set; when neither is, show does
		// nothing, not even the state change.
		if(mPlacePageView == null && mFrameBodyLayout == null)
			return;

		showNotice();
		
		setState(SHOW_NOTICE);
		UiUtils.show(myPositionNotice);
		Interpolator interpolator = new OvershootInterpolator();


		// Starts one full view height below its resting place and eases to 0, the same path
		// showNoticeFrame gives the whole page.
		ValueAnimator animator = ValueAnimator.ofFloat(getHeight(), 0);

		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			@Override
			public void onAnimationUpdate(ValueAnimator animation)
			{
				myPositionNotice.setTranslationY((Float) animation.getAnimatedValue());
			}
		});

		animator.setDuration(DURATION);
		animator.setInterpolator(interpolator);
		animator.start();
	}

	public void hide(){
		setState(HIDE_NOTICE);
		resetPositionState();
		// Distance from the notice's current visual position to the bottom of this view; for
		// example a height of 200, a top of 150 and no translation give 50, so the notice moves
		// from 0 to -50.
		float animHeight = getHeight() - myPositionNotice.getTop() - myPositionNotice.getTranslationY();
		ValueAnimator animator = ValueAnimator.ofFloat(0, -animHeight);
		
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			@Override
			public void onAnimationUpdate(ValueAnimator animation)
			{
				myPositionNotice.setTranslationY((Float) animation.getAnimatedValue());
			}
		});

		animator.addListener(new UiUtils.SimpleAnimatorListener()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                UiUtils.gone(myPositionNotice);
                // Zeroing the translation after hiding leaves the notice at its layout position,
                // so the next show starts from a known offset.
                myPositionNotice.setTranslationY(0);
                
            }
        });


		animator.setDuration(DURATION);
		animator.setInterpolator(new AccelerateInterpolator());
		animator.start();

	}
	
	// Mode 1 shows the notice after a delay; any other mode hides it right away
	public void onMyPositionNotice(final int nowMode) {
		final int newMode = nowMode;
		// Only a non-1 mode cancels the timer kept in m_timer; a mode-1 call just replaces the
		// reference.
		if(newMode != 1)
		{
			if(m_timer != null)
				m_timer.cancel();
		}
		
		final Timer timer = new Timer();
		final TimerTask onTimer = new TimerTask () {
			@Override
			public void run() {
				
				// Runs on the Timer's own thread. Cancelling its own timer ends that thread, and the
				// view work is posted to the UI thread, which requires the context to be an Activity.
				timer.cancel();
				((Activity) getContext()).runOnUiThread(new Runnable() {				
					@Override
					public void run() {
						switch(newMode){
						case 1:
							myPositionNoticePage.show();
						    break;
						default:
							myPositionNoticePage.hide();
						    break;
						}
					}
					});
			}};
				
		// Delay in milliseconds: 3000 for mode 1, otherwise the initial 1.
		long time = 1;
		switch(newMode){
		case 1:
			time = VISIBLELIMIT_TIME;
		    break;
		default:

		    break;
		}
		// Kept so a following non-1 call can cancel this timer before its task runs.
		m_timer = timer;
		m_timer.schedule(onTimer, time);	
	}
	
	public void showNotice()
	{
		showNoticeFrame();
	}

	/**
	 * Makes this whole layout visible and slides it from its current height up to 0 with an
	 * overshoot; the end listener does nothing.
	 */
	public void showNoticeFrame(){
		UiUtils.show(this);
		Interpolator interpolator = new OvershootInterpolator();
		ValueAnimator animator = null;
		
		animator = ValueAnimator.ofFloat(getHeight(), 0);
		
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			@Override
			public void onAnimationUpdate(ValueAnimator animation)
			{
				setTranslationY((Float) animation.getAnimatedValue());
			}
		});
		
		
		animator.addListener(new UiUtils.SimpleAnimatorListener()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
            }
        });
		
		animator.setDuration(DURATION);
		animator.setInterpolator(interpolator);
		animator.start();
		
	}
	
}
