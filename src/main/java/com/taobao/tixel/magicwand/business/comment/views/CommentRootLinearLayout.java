/*
 * A root layout that infers whether the soft keyboard is shown from how its measured height
 * changes, and reports this to a listener. Each onMeasure passes the new spec height to one of two
 * detectors, chosen by useMaxHeight, which is true by default. Changes that match the status bar
 * height, or in max mode the navigation bar height, are ignored. Changes under 120dp do not count
 * as the keyboard being shown.
 */
package com.taobao.tixel.magicwand.business.comment.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.taobao.tixel.magicwand.business.comment.listener.KeyboardHeightListener;
import com.taobao.tixel.magicwand.business.comment.util.CommentViewUtils;

public class CommentRootLinearLayout extends LinearLayout {
    private KeyboardHeightListener changeListener;
    private int keyboardThreshold;
    private int navigationBarHeight;
    private int statusBarHeight;
    /**
     * Nothing shown here changes it, so the max-height detector is the one used.
     */
    private boolean useMaxHeight = true;
    private int mMaxHeight;
    private int mOldHeight;

    public CommentRootLinearLayout(Context context) {
        super(context);
        init(context);
    }

    public CommentRootLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @TargetApi(11)
    public CommentRootLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.statusBarHeight = CommentViewUtils.getStatusBarHeight(context);
        // The smallest height change, in pixels, that counts as the keyboard being shown.
        this.keyboardThreshold = CommentViewUtils.dp2px(120.0f);
        this.navigationBarHeight = CommentViewUtils.getNavigationBarHeight(context);
    }

    // Detects the keyboard from the change against the previously measured height.
    public void checkKeyboardByDelta(int width, int newHeight) {
        if (newHeight < 0) {
            return;
        }
        // The first height that is not negative only sets the baseline and reports nothing.
        if (this.mOldHeight <= 0) {
            this.mOldHeight = newHeight;
            return;
        }
        int delta = this.mOldHeight - newHeight;
        if (delta == 0) {
            return;
        }
        // A change equal to the status bar height leaves the baseline unchanged, so the next
        // change is measured from the old height.
        if (Math.abs(delta) == this.statusBarHeight) {
            return;
        }
        // Changes that are too small still move the baseline, even though they are not reported.
        this.mOldHeight = newHeight;
        if (this.changeListener == null) {
            return;
        }
        if (Math.abs(delta) < this.keyboardThreshold) {
            return;
        }
        // For example, a change from 2000 to 1200 gives delta 800, which is reported as shown with
        // 800. Changing back gives -800, which is reported as hidden with a negative delta.
        if (delta > 0) {
            this.changeListener.onKeyboardChanged(true, delta);
        } else {
            this.changeListener.onKeyboardChanged(false, delta);
        }
    }

    // Detects the keyboard from the difference to the largest height seen so far.
    public void checkKeyboardByMaxHeight(int width, int newHeight) {
        if (newHeight < 0 || this.mOldHeight == newHeight) {
            return;
        }
        this.mOldHeight = newHeight;
        // mMaxHeight starts at 0, so the first measure sets it to that first height and reports a
        // heightInc of 0 as hidden.
        int deltaHeight = newHeight - this.mMaxHeight;
        if (deltaHeight > 0 && deltaHeight != this.statusBarHeight && deltaHeight != this.navigationBarHeight) {
            this.mMaxHeight = newHeight;
        }
        if (this.changeListener == null) {
            return;
        }
        // For example, with a maximum of 2000 and a new height of 1200, heightInc is 800; this is
        // above the threshold, so the keyboard is reported as shown. Unlike the delta mode, every
        // new height is reported, including small ones, which are reported as hidden.
        int heightInc = this.mMaxHeight - newHeight;
        this.changeListener.onKeyboardChanged(heightInc > this.keyboardThreshold, heightInc);
    }

    @Override // android.widget.LinearLayout, android.view.View
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Detection uses the spec size whatever the spec mode, and runs before the layout measures
        // its children.
        if (this.useMaxHeight) {
            checkKeyboardByMaxHeight(View.MeasureSpec.getSize(widthMeasureSpec), View.MeasureSpec.getSize(heightMeasureSpec));
        } else {
            checkKeyboardByDelta(View.MeasureSpec.getSize(widthMeasureSpec), View.MeasureSpec.getSize(heightMeasureSpec));
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setChangeListener(KeyboardHeightListener changeListener) {
        this.changeListener = changeListener;
    }
}
