/*
 * Gives each grid position a span size and caches it in the resolver's spanCache: 1 for a cell
 * that widthThanHalfScreen rejects, otherwise the full spanCount.
 */
package com.taobao.tao.flexbox.layoutmanager.resolver;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.tao.flexbox.layoutmanager.util.ReflectUtil;
import com.taobao.uikit.feature.view.TRecyclerView;

class RecycleSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    final RecycleViewResolver recycleViewResolver;
    final TRecyclerView listView;

    RecycleSpanSizeLookup(RecycleViewResolver recycleViewResolver, TRecyclerView listView) {
        this.recycleViewResolver = recycleViewResolver;
        this.listView = listView;
    }

    @Override
    public int getSpanSize(int position) {
        // -1 marks a position that is not yet cached, and a cached value is returned without
        // looking at the cell again.
        int spanSize = recycleViewResolver.spanCache.get(position, -1);
        if (spanSize != -1) {
            return spanSize;
        }
        RecyclerView.Adapter adapter = listView.getAdapter();
        // A header wrapper is first unwrapped through bHU.
        if (adapter instanceof TRecyclerView.HeaderViewAdapter) {
            adapter = ((TRecyclerView.HeaderViewAdapter) adapter).bHU();
        }
        // The adapter is read by reflection from the field mDelegateAdapter. When that gives null,
        // it is taken from the cell resolver instead, and any exception there is ignored.
        CellResolver.RecyclerViewAdapter delegateAdapter = (CellResolver.RecyclerViewAdapter) ReflectUtil.getFieldValue("mDelegateAdapter", adapter);
        if (delegateAdapter == null) {
            try {
                delegateAdapter = recycleViewResolver.cellResolver.adapter
                        .getRecyclerViewAdapter();
            } catch (Exception e) {

            }
        }
        if (delegateAdapter != null) {
            BaseViewResolver resolver = delegateAdapter
                    .getResolver(position);
            // With spanCount 2, a narrow cell gets 1 and shares its row, while a missing resolver
            // or adapter falls through to the full span of 2.
            if (resolver != null && !recycleViewResolver.widthThanHalfScreen(resolver)) {
                recycleViewResolver.spanCache.put(position, 1);
                return 1;
            }
        }
        recycleViewResolver.spanCache.put(position, recycleViewResolver.spanCount);
        return recycleViewResolver.spanCount;
    }
}
