/*
 * Tracks soft keyboard visibility for a root view by handling global layout passes: it resizes the
 * view to the bottom of the visible window frame and reports show and hide transitions. After
 * listenSoftInput registers the listener, each layout compares that bottom with the real screen
 * height. A bottom at or below three quarters of the screen counts as the keyboard being shown.
 * The constructor casts the root view's context to Activity.
 */
package com.taobao.android.ugcvision.template.widget;

import android.app.Activity;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;

public class SoftInputFullScreenWorkaround {
    private static final int NORMAL = 0;
    private static final int FULL = 1;

    private View mRootView;
    /**
     * Starts at 0, so the first layout pass always sets the view height.
     */
    private int mUsableHeightPrevious;
    private int mState = NORMAL;
    private SoftInputListener mSoftInputListener;
    private int mScreenHeight;

    public SoftInputFullScreenWorkaround(View  rootView) {
        mRootView = rootView;
        mScreenHeight = getRealScreenHeight((Activity)rootView.getContext());
    }

    /**
     * Every call adds another global layout listener and replaces the stored callback.
     */
    public void listenSoftInput(SoftInputListener softInputListener) {
        mSoftInputListener = softInputListener;
        mRootView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            possiblyResizeRootView();
        });
    }

    private void possiblyResizeRootView() {
        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow != mUsableHeightPrevious) {
            mRootView.getLayoutParams().height = usableHeightNow;
            mRootView.requestLayout();
            mUsableHeightPrevious = usableHeightNow;
        }


        // visible area at most three quarters of the screen: soft input is shown
        int newState = NORMAL;
        // With a 2400px screen the threshold is 1800; a bottom of 1500 is FULL and reports a
        // keyboard height of 900.
        if (usableHeightNow <= mScreenHeight * 0.75f) {
            newState = FULL;
        }
        // The listener is notified only when the state changes, not on every layout.
        if(newState == mState){
            return;
        }
        mState = newState;
        mRootView.getLayoutParams().height = usableHeightNow;
        mRootView.requestLayout();
        if (mState == FULL) {

            mSoftInputListener.onSoftInputShow(mScreenHeight - usableHeightNow);
        } else {
            mSoftInputListener.onSoftInputHide();
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mRootView.getWindowVisibleDisplayFrame(r);
        // Only the bottom edge is used, so a status bar above the frame still counts toward the
        // usable height.
        return (r.bottom);
    }

    //以获得屏幕的高度
    private int getRealScreenHeight(Activity activity){
        DisplayMetrics metrics = new DisplayMetrics();
        // Real metrics include system decoration areas, unlike the plain display metrics.
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        return metrics.heightPixels;
    }

    public interface SoftInputListener{
        void onSoftInputShow(int softInputHeight);

        void onSoftInputHide();
    }
}
