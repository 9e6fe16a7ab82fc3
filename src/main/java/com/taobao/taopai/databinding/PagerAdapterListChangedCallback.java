/*
 * Forwards ObservableList change events to a ViewPager PagerAdapter. PagerAdapter has no
 * range-based notifications, so every event triggers a full notifyDataSetChanged.
 */
package com.taobao.taopai.databinding;

import androidx.databinding.ObservableList;
import androidx.viewpager.widget.PagerAdapter;

public class PagerAdapterListChangedCallback<T extends ObservableList> extends ObservableList.OnListChangedCallback<T> {

    private final PagerAdapter adapter;

    public PagerAdapterListChangedCallback(PagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onChanged(T l) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemRangeChanged(T l, int positionStart, int itemCount) {
        // Positions and counts are ignored here and in the methods below; the whole pager is
        // refreshed each time.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemRangeInserted(T l, int positionStart, int itemCount) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemRangeMoved(T l, int fromPosition, int toPosition, int itemCount) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemRangeRemoved(T l, int positionStart, int itemCount) {
        adapter.notifyDataSetChanged();
    }
}
