/*
 * Grid container for sticker lists. It builds a RecyclerView as the base view's content, then
 * installs a GridLayoutManager with the given span count and attaches the given adapter. Span
 * widths come from GridSpanSizeLookup and spacing from StickerItemDecoration2, and both are bound
 * to this view.
 */
package com.taobao.tixel.pibusiness.edit.sticker;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.taobao.tixel.pibusiness.edit.bottom.dialog.RecycleContainerBaseView;

public class StickerView extends RecycleContainerBaseView {
    RecyclerView mRecyclerView;
    private int mSpanCount;

    public StickerView(Context context, RecyclerView.Adapter adapter, int spanCount) {
        super(context);
        mSpanCount = spanCount;
        // Requires getContentView to have run during super(context), since mRecyclerView is
        // created there. The field has no initializer, so that value is not overwritten
        // afterwards.
        setupLayoutManager();
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    protected View getContentView() {
        mRecyclerView = new RecyclerView(getContext());
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        mRecyclerView.addItemDecoration(new StickerItemDecoration2(this));
        return mRecyclerView;
    }

    private void setupLayoutManager() {
        GridLayoutManager manager = new GridLayoutManager(getContext(), mSpanCount);
        manager.setSpanSizeLookup(new GridSpanSizeLookup(this));
        mRecyclerView.setLayoutManager(manager);
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public View getSecondChildView() {
        // Returns null until the grid shows at least two children. Index 1 is the second attached
        // child, which is not necessarily adapter position 1.
        if (mRecyclerView.getChildCount() < 2) {
            return null;
        }
        return mRecyclerView.getChildAt(1);
    }
}
