/*
 * Adds a switch on top of the linear layout manager. When it is false, scrolling is refused in
 * both directions. When it is true, the base orientation decides, so a vertical manager still
 * refuses horizontal scrolling.
 */
package com.taobao.tao.flexbox.layoutmanager.view.layoutmanager;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * A linear layout manager whose scrolling can be switched off, in both directions.
 */
public class CustomLinearLayoutManager extends LinearLayoutManager {
    /**
     * Starts true, so the manager behaves like the base one until setScrollable(false).
     */
    private boolean scrollable = true;

    public CustomLinearLayoutManager(Context context) {
        super(context);
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    @Override
    public boolean canScrollVertically() {
        return scrollable && super.canScrollVertically();
    }

    @Override
    public boolean canScrollHorizontally() {
        return scrollable && super.canScrollHorizontally();
    }
}
