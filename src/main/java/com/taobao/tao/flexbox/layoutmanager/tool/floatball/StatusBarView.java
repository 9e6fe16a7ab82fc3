/*
 * An empty view placed in its own window with status-bar window parameters, used to read how far
 * its window sits below the top of the screen. A layout-change listener is registered only while
 * the view is attached. Attach and detach both guard against repeats with the attached flag.
 */
package com.taobao.tao.flexbox.layoutmanager.tool.floatball;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.taobao.tao.flexbox.layoutmanager.tool.FloatHost;
import com.taobao.tao.flexbox.layoutmanager.tool.FloatWindowParams;

/**
 * 状态栏View
 */
public class StatusBarView extends View {

    FloatHost host;

    private WindowManager.LayoutParams mLayoutParams;
    private boolean attached;

    public StatusBarView(Context context, FloatHost host) {
        super(context);
        this.host = host;
        mLayoutParams = FloatWindowParams.createStatusBarParams(context);
    }

    private OnLayoutChangeListener layoutChangeListener = new StatusBarLayoutListener(this);

    /**
     * The listener is added before the view enters the window, so it is in place for the first
     * layout.
     */
    public void attachToWindow(WindowManager windowManager) {
        if (!attached) {
            addOnLayoutChangeListener(layoutChangeListener);
            windowManager.addView(this, mLayoutParams);
            attached = true;
        }
    }

    /**
     * The flag is cleared and the listener removed before the view is taken out; Activity contexts
     * use removeViewImmediate, others use removeView.
     */
    public void detachFromWindow(WindowManager windowManager) {
        if (!attached) {
            return;
        }

        attached = false;

        removeOnLayoutChangeListener(layoutChangeListener);

        if (getContext() instanceof Activity) {
            windowManager.removeViewImmediate(this);
        } else {
            windowManager.removeView(this);
        }
    }

    /**
     * The screen y minus the window y of the view, e.g. a screen y of 72 and a window y of 0 give
     * 72.
     */
    public int getStatusBarHeight() {
        int top = 0;
        int[] location1 = new int[2];
        int[] location2 = new int[2];
        getLocationInWindow(location1);
        getLocationOnScreen(location2);
        top = location2[1] - location1[1];
        return top;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
