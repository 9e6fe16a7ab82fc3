/*
 * Shows stickers in a grid list. mRecyclerView is created in getContentView, and the constructor
 * relies on it existing right after super(context). It then installs a grid manager with the given
 * column count and finally the adapter.
 */
package com.taobao.tixel.magicwand.business.edit.sticker;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.taobao.tixel.magicwand.business.edit.bottom.dialog.RecycleContainerBaseView;

public class StickerView extends RecycleContainerBaseView {

    RecyclerView mRecyclerView;

    private int mSpanCount;

    public StickerView(Context context, RecyclerView.Adapter adapter, int spanCount) {
        super(context);
        // Assigned before initLayoutManager reads it, so getContentView cannot depend on it.
        mSpanCount = spanCount;

        initLayoutManager();
        mRecyclerView.setAdapter(adapter);
    }

    private void initLayoutManager() {
        final GridLayoutManager manager = new GridLayoutManager(this.getContext(), mSpanCount);
        manager.setSpanSizeLookup(new StickerSpanSizeLookup2(this));
        mRecyclerView.setLayoutManager(manager);
    }

    @Override
    protected View getContentView() {
        mRecyclerView = new RecyclerView(this.getContext());
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        ((SimpleItemAnimator) (mRecyclerView.getItemAnimator())).setSupportsChangeAnimations(false);
        mRecyclerView.addItemDecoration(new StickerItemDecoration2(this));
        return mRecyclerView;
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }


    /**
     * Index 1 counts currently attached child views, not adapter positions; returns null when
     * fewer than two are attached.
     */
    public View getSecondChildView() {
        if (mRecyclerView.getChildCount() < 2) {
            return null;
        }
        return mRecyclerView.getChildAt(1);
    }

}
