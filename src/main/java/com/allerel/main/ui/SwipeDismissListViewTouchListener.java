/*
 * Lets a user drag a list row sideways to dismiss it. onTouch sends each gesture to three
 * handlers. onDown finds the touched row and starts velocity tracking only if canDismiss allows
 * it. onMove turns a mostly horizontal drag into a swipe that slides and fades the row, and onUp
 * either dismisses the row or slides it back. The gesture fields are shared across these calls,
 * and reset clears them after every up or cancel.
 */
package com.allerel.main.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 리스트의 행을 좌우로 밀어 내보내면 DismissCallbacks.onDismiss 를 부른다.
 * 행을 지우는 일은 콜백이 맡으므로 (확인 후에 지운다) 애니메이션이 끝나면 행을 원래 자리로 되돌린다.
 */
public class SwipeDismissListViewTouchListener implements View.OnTouchListener {

    public interface DismissCallbacks {
        boolean canDismiss(int position);

        /**
         * Receives the positions to dismiss; this listener always passes a single-element array.
         */
        void onDismiss(ListView listView, int[] reverseSortedPositions);
    }

    private final ListView mListView;
    private final DismissCallbacks mCallbacks;
    private final int mSlop;
    private final int mMinFlingVelocity;
    private final int mMaxFlingVelocity;
    private final long mAnimationTime;

    /**
     * Starts at 1 so the first touch reads the real list width; it is read again while it stays
     * below 2, which covers a list that has not been laid out yet.
     */
    private int mViewWidth = 1;
    private float mDownX;
    private float mDownY;
    private boolean mSwiping;
    private VelocityTracker mVelocityTracker;
    private int mDownPosition = ListView.INVALID_POSITION;
    private View mDownView;
    private boolean mPaused;

    public SwipeDismissListViewTouchListener(ListView listView, DismissCallbacks callbacks) {
        ViewConfiguration vc = ViewConfiguration.get(listView.getContext());
        mSlop = vc.getScaledTouchSlop();
        // The fling threshold is sixteen times the system minimum, so only a fast throw dismisses
        // a row that has not been dragged past half the width.
        mMinFlingVelocity = vc.getScaledMinimumFlingVelocity() * 16;
        mMaxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        mAnimationTime = listView.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);
        mListView = listView;
        mCallbacks = callbacks;
    }

    /** 리스트가 스크롤되는 동안 밀기를 멈춘다. */
    public AbsListView.OnScrollListener makeScrollListener() {
        return new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only a finger-driven scroll pauses swiping; the idle and fling states set the
                // flag back to false.
                mPaused = scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        };
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (mViewWidth < 2) {
            mViewWidth = mListView.getWidth();
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return onDown(event);
            case MotionEvent.ACTION_MOVE:
                return onMove(event);
            case MotionEvent.ACTION_UP:
                onUp(event);
                return false;
            case MotionEvent.ACTION_CANCEL:
                // Slides the row back only if it had moved; a cancelled tap has nothing to undo.
                if (mDownView != null && mSwiping) {
                    animateBack(mDownView);
                }
                reset();
                return false;
            default:
                return false;
        }
    }

    private boolean onDown(MotionEvent event) {
        if (mPaused) {
            return false;
        }
        Rect rect = new Rect();
        int[] listViewCoords = new int[2];
        mListView.getLocationOnScreen(listViewCoords);
        int x = (int) event.getRawX() - listViewCoords[0];
        int y = (int) event.getRawY() - listViewCoords[1];
        for (int i = 0; i < mListView.getChildCount(); i++) {
            View child = mListView.getChildAt(i);
            child.getHitRect(rect);
            if (rect.contains(x, y)) {
                mDownView = child;
                break;
            }
        }
        if (mDownView != null) {
            mDownX = event.getRawX();
            mDownY = event.getRawY();
            mDownPosition = mListView.getPositionForView(mDownView);
            // No tracker is created for a row that cannot be dismissed, so onMove and onUp return
            // early for the rest of that gesture.
            if (mCallbacks.canDismiss(mDownPosition)) {
                mVelocityTracker = VelocityTracker.obtain();
                mVelocityTracker.addMovement(event);
            } else {
                mDownView = null;
            }
        }
        // Always returns false, so the list still receives the down event for clicks and
        // scrolling.
        return false;
    }

    private boolean onMove(MotionEvent event) {
        if (mVelocityTracker == null || mPaused) {
            return false;
        }
        mVelocityTracker.addMovement(event);
        float deltaX = event.getRawX() - mDownX;
        float deltaY = event.getRawY() - mDownY;
        // A swipe starts once horizontal travel exceeds the touch slop and vertical travel is
        // under half of it. For example, deltaX 40 with deltaY 15 qualifies when the slop is below
        // 40, while deltaY 25 does not.
        if (!mSwiping && Math.abs(deltaX) > mSlop && Math.abs(deltaY) < Math.abs(deltaX) / 2) {
            mSwiping = true;
            // Stops parent views from taking over the gesture once it has become a swipe.
            mListView.requestDisallowInterceptTouchEvent(true);
            // 리스트 자신의 스크롤과 클릭을 취소한다.
            MotionEvent cancelEvent = MotionEvent.obtain(event);
            cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
            mListView.onTouchEvent(cancelEvent);
            cancelEvent.recycle();
        }
        if (mSwiping) {
            mDownView.setTranslationX(deltaX);
            // The row is fully transparent at half the list width. With width 1000 and deltaX 250,
            // alpha is 1 - 500/1000 = 0.5, and from deltaX 500 onward it clamps to 0.
            mDownView.setAlpha(Math.max(0f, Math.min(1f, 1f - 2f * Math.abs(deltaX) / mViewWidth)));
            return true;
        }
        return false;
    }

    private void onUp(MotionEvent event) {
        if (mVelocityTracker == null) {
            return;
        }
        float deltaX = event.getRawX() - mDownX;
        mVelocityTracker.addMovement(event);
        mVelocityTracker.computeCurrentVelocity(1000);
        float velocityX = mVelocityTracker.getXVelocity();
        float absVelocityX = Math.abs(velocityX);
        float absVelocityY = Math.abs(mVelocityTracker.getYVelocity());
        boolean dismiss = false;
        boolean dismissRight = false;
        // A drag past half the width dismisses regardless of speed. With width 1000, deltaX 600
        // dismisses to the right and deltaX -600 to the left.
        if (Math.abs(deltaX) > mViewWidth / 2 && mSwiping) {
            dismiss = true;
            dismissRight = deltaX > 0;
        } else if (mMinFlingVelocity <= absVelocityX && absVelocityX <= mMaxFlingVelocity
                && absVelocityY < absVelocityX && mSwiping) {
            // 밀던 방향과 같은 방향으로 던졌을 때만
            dismiss = (velocityX < 0) == (deltaX < 0);
            dismissRight = velocityX > 0;
        }
        // Copies are kept because reset below clears the fields before the animation ends.
        final View downView = mDownView;
        final int downPosition = mDownPosition;
        if (dismiss && downPosition != ListView.INVALID_POSITION) {
            downView.animate()
                    .translationX(dismissRight ? mViewWidth : -mViewWidth)
                    .alpha(0)
                    .setDuration(mAnimationTime)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            downView.animate().setListener(null);
                            // The row is restored before onDismiss is called, so it stays visible
                            // in place until the callback removes it from the data.
                            downView.setTranslationX(0);
                            downView.setAlpha(1);
                            mCallbacks.onDismiss(mListView, new int[]{downPosition});
                        }
                    });
        } else if (mSwiping) {
            animateBack(downView);
        }
        reset();
    }

    private void animateBack(View view) {
        view.animate().translationX(0).alpha(1).setDuration(mAnimationTime).setListener(null);
    }

    private void reset() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
        }
        mVelocityTracker = null;
        mDownX = 0;
        mDownY = 0;
        mDownView = null;
        mDownPosition = ListView.INVALID_POSITION;
        mSwiping = false;
    }
}
