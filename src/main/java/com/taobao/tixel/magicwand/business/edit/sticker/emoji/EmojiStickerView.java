/*
 * Hosts the emoji grid: a RecyclerView with a GridLayoutManager whose span lookup reads this
 * view's adapter and span count.
 */
package com.taobao.tixel.magicwand.business.edit.sticker.emoji;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taobao.tixel.magicwand.business.edit.bottom.dialog.RecycleContainerBaseView;

public class EmojiStickerView extends RecycleContainerBaseView {
    /**
     * Read by EmojiSpanSizeLookup at layout time, so it must be set before the first layout.
     */
    RecyclerView.Adapter mAdapter;

    int mSpanCount;
    private RecyclerView mRecyclerView;

    public EmojiStickerView(Context context, RecyclerView.Adapter adapter, int spanCount) {
        super(context);
        // Must come before setupLayoutManager, which builds the grid with this count.
        mSpanCount = spanCount;
        setupLayoutManager();
        // Assigned after the lookup is installed; the lookup only reads it when it measures spans.
        mAdapter = adapter;
        mRecyclerView.setAdapter(adapter);

    }

    private void setupLayoutManager() {

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), mSpanCount);
        gridLayoutManager.setSpanSizeLookup(new EmojiSpanSizeLookup(this));
        mRecyclerView.setLayoutManager(gridLayoutManager);
    }

    @Override
    protected View getContentView() {
        // The RecyclerView made here is the one that setupLayoutManager and the constructor
        // configure.
        mRecyclerView = new RecyclerView(getContext());
        mRecyclerView.setHasFixedSize(true);
        return mRecyclerView;
    }

}
