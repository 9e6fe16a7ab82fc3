/*
 * Feed container for the favorite stickers that acts as its own content creator, supplying the
 * empty, error, loading and content views. The content is a RecyclerView on the given adapter,
 * laid out in a grid of spanCount columns. Span sizes and spacing come from StickerSpanSizeLookup
 * and StickerItemDecoration, both built from this view.
 */
package com.taobao.tixel.magicwand.business.edit.sticker;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.magicwand.common.feed.feedview.FeedContentCreator;
import com.taobao.tixel.magicwand.common.feed.feedview.FeedMultiContainer;
import com.taobao.tixel.magicwand.common.view.ViewFactory;
import com.taobao.tixel.magicwand.common.view.widget.ItemLoadMore;

public class CollectStickerView extends FeedMultiContainer implements FeedContentCreator {

    /**
     * Null until createContentView runs; getRecyclerView, getSecondChildView and
     * setupLayoutManager all read it.
     */
    RecyclerView mRecyclerView;
    private int mSpanCount;
    private RecyclerView.Adapter mAdapter;

    public CollectStickerView(Context context, RecyclerView.Adapter adapter, int spanCount) {
        super(context);
        // Both are stored before setContentCreator(this), so they are ready whenever the container
        // asks for content.
        this.mSpanCount = spanCount;
        this.mAdapter = adapter;
        setContentCreator(this);
    }

    private void setupLayoutManager() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), mSpanCount);
        gridLayoutManager.setSpanSizeLookup(new StickerSpanSizeLookup(this));
        mRecyclerView.setLayoutManager(gridLayoutManager);
    }

    @Override
    public View createEmptyView() {
        TextView label = ViewFactory.createSingleLineTextView(getContext(), ThemeConstants.color74798D, 14);
        label.setText(R.string.sticker_collect_empty);
        label.setGravity(Gravity.CENTER);
        return label;
    }

    @Override
    public View createErrorView() {
        TextView label = ViewFactory.createSingleLineTextView(getContext(), ThemeConstants.color74798D, 14);
        label.setGravity(Gravity.CENTER);
        // Uses the same text as the empty view.
        label.setText(R.string.sticker_collect_empty);
        return label;
    }

    @Override
    public View createLoadingView() {
        return new ItemLoadMore(getContext());
    }

    @Override
    public View createContentView() {
        mRecyclerView = new RecyclerView(getContext());
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        mRecyclerView.addItemDecoration(new StickerItemDecoration(this));
        mRecyclerView.setAdapter(mAdapter);
        setupLayoutManager();
        return mRecyclerView;
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public View getSecondChildView() {
        // Returns index 1 among the currently attached child views, not adapter position 1, and
        // null when fewer than two are attached.
        return mRecyclerView.getChildCount() < 2 ? null : mRecyclerView.getChildAt(1);
    }
}
