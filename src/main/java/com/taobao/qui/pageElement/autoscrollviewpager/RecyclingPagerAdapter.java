/*
 * PagerAdapter base that owns a ViewRecycler and sizes it from getViewTypeCount, which defaults to
 * one type.
 */
package com.taobao.qui.pageElement.autoscrollviewpager;

import androidx.viewpager.widget.PagerAdapter;

/**
 * A PagerAdapter implementation to reuse view.
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {

    private final ViewRecycler recycler;

    public RecyclingPagerAdapter() {
        this(new ViewRecycler());
    }

    RecyclingPagerAdapter(ViewRecycler viewRecycler) {
        recycler = viewRecycler;
        // getViewTypeCount is called here, before a subclass's own fields are initialized, and a
        // result below 1 makes setViewTypeCount throw.
        recycler.setViewTypeCount(getViewTypeCount());
    }

    public int getViewTypeCount() {
        return 1;
    }
}
