/*
 * Holds one picker tab's content as three full-size layers in a FrameLayout: a three-column grid
 * RecyclerView, an empty view without a retry button, and a loading view. showEmpty, showLoading
 * and showContent each make one layer visible and hide the other two. The grid is visible at
 * first, so the presenter calls showLoading itself when loading begins.
 */
package com.taobao.tixel.magicwand.business.select.base;

import android.content.Context;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.taobao.tixel.magicwand.common.constdef.UIConst;
import com.taobao.tixel.piuikit.common.SpacesItemDecoration;
import com.taobao.tixel.magicwand.common.view.widget.DefaultEmptyView;
import com.taobao.tixel.magicwand.common.view.widget.DefaultLoadingView;

/**
 * 本地媒体列表视图
 */
public class AlbumSelectTabView extends FrameLayout {

    public RecyclerView mVideoItemRecycleView;
    public DefaultEmptyView mEmptyView;
    public DefaultLoadingView mLoadingView;

    public AlbumSelectTabView(Context context, RecyclerView.Adapter adapter) {
        super(context);
        addContent(adapter);
        addEmptyView();
        addLoadingView();
        // Without this call all three layers would be visible; it leaves only the grid showing.
        showContent();
    }

    public final void addContent(RecyclerView.Adapter adapter) {
        mVideoItemRecycleView = new RecyclerView(getContext());
        mVideoItemRecycleView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        // The column count given to the spacing decoration matches the grid's span count of 3, so
        // the two must change together.
        mVideoItemRecycleView.addItemDecoration(new SpacesItemDecoration(3, UIConst.dp12));
        mVideoItemRecycleView.setHasFixedSize(true);
        mVideoItemRecycleView.setClipToPadding(false);
        ((SimpleItemAnimator) mVideoItemRecycleView.getItemAnimator()).setSupportsChangeAnimations(false);
        mVideoItemRecycleView.setAdapter(adapter);
        // With the 167dp bottom padding and clipToPadding off, the last rows can scroll up past
        // that strip, while items still draw inside it as they scroll.
        mVideoItemRecycleView.setPadding(0, 0, 0,
                UIConst.dp167);
        addView(mVideoItemRecycleView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public final void addLoadingView() {
        mLoadingView = new DefaultLoadingView(getContext());
        addView(mLoadingView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public final void addEmptyView() {
        mEmptyView = new DefaultEmptyView(getContext());
        mEmptyView.enableRetryButton(false);
        addView(mEmptyView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void showEmpty() {
        mEmptyView.setVisibility(View.VISIBLE);
        mVideoItemRecycleView.setVisibility(GONE);
        mLoadingView.setVisibility(GONE);
    }

    public void showLoading() {
        mLoadingView.setVisibility(VISIBLE);
        mVideoItemRecycleView.setVisibility(GONE);
        mEmptyView.setVisibility(GONE);
    }

    public void showContent() {
        mVideoItemRecycleView.setVisibility(VISIBLE);
        mEmptyView.setVisibility(GONE);
        mLoadingView.setVisibility(GONE);
    }
}
