/*
 * Chooses how many grid columns each RecyclerView item spans: an item wider than 375 gets the span
 * count passed to the constructor, and any other item gets one column. The width comes from the
 * resolver's style width for one adapter type, or from the measured pixel width converted to dp
 * for the other. Other adapters always get one column per item. The adapter can be replaced later
 * through setAdapter.
 */
package com.taobao.tao.flexbox.layoutmanager.widget;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.tao.flexbox.layoutmanager.actionservice.core.ContextHolder;
import com.taobao.tao.flexbox.layoutmanager.component.ListViewComponent;
import com.taobao.tao.flexbox.layoutmanager.util.DataUriDecoder;
import com.taobao.tao.flexbox.layoutmanager.resolver.CellResolver;

public class CustomSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    private RecyclerView.Adapter adapter;
    private int mSpanSize = 1;

    public CustomSpanSizeLookup(RecyclerView.Adapter adapter, int spanSize) {
        this.adapter = adapter;
        mSpanSize = spanSize;
    }

    public RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Items wider than 375 take the whole span; others take a single column.
     */
    @Override
    public int getSpanSize(int position) {
        // A negative position takes the full span instead of reaching the adapter.
        if (position < 0) {
            return mSpanSize;
        }
        if (adapter instanceof CellResolver.RecyclerViewAdapter && position < adapter.getItemCount()) {
            try {
                // The comparison is strict, so a width of 400 returns mSpanSize but exactly 375
                // returns 1.
                if (((CellResolver.RecyclerViewAdapter) adapter).getResolver((position)).getStyleWidth() > 375) {
                    return mSpanSize;
                } else {
                    return 1;
                }
            } catch (Exception e) {
                // Any exception while looking up the resolver or its width falls back to a single
                // column instead of breaking the layout pass.
                e.printStackTrace();
                return 1;
            }
        } else if (adapter instanceof ListViewComponent.RecyclerViewAdapter && position < adapter.getItemCount()) {
            try {
                int width = ((ListViewComponent.RecyclerViewAdapter) adapter).getItem((position)).getMeasureResult().width;
                // The measured width is in pixels, so it is converted to dp before being compared
                // with the same 375 threshold.
                if (DataUriDecoder.pxToDp(ContextHolder.getContext(), width) > 375) {
                    return mSpanSize;
                } else {
                    return 1;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return 1;
            }
        } else if (position < adapter.getItemCount()) {
            return 1;
        }
        // A position at or past the item count returns -1, for any adapter type.
        return -1;
    }
}
