/*
 * Stacks the recommend tab's child views in a vertical linear layout inside a frame, with a thin
 * divider before the paged music list. The frame lets an error view cover the same area. That
 * error view is created on the first failure and afterwards only toggled, always shown opposite to
 * the content layout.
 */
package com.taobao.taopai.business.music.tab;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.taobao.taopai.business.util.ScreenUtils;
import com.taobao.taopai.business.view.DefaultErrorView;

class MusicRecommendView extends FrameLayout {
    private LinearLayout mContentView;
    private DefaultErrorView mErrorView;

    public MusicRecommendView(Context context,
                              View recommendView,
                              View songListView,
                              View musicCategoryView,
                              View musicListView) {
        super(context);
        initView(recommendView, songListView, musicCategoryView, musicListView);
    }

    private void initView(View recommendView, View songListView,
                          View musicCategoryView, View musicListView) {
        // The container must exist before the add methods run, since they all add into
        // mContentView; their call order sets the top-to-bottom order.
        addContentContainer();

        addRecommendMusicView(recommendView);
        addSongListView(songListView);
        addCategoryView(musicCategoryView);
        addMusicListView(musicListView);
    }

    private void addErrorView() {
        mErrorView = new DefaultErrorView(getContext());
        // Added after the content layout, so it is drawn on top within the frame.
        addView(mErrorView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void addContentContainer() {
        mContentView = new LinearLayout(getContext());
        mContentView.setOrientation(LinearLayout.VERTICAL);
        addView(mContentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    private void addRecommendMusicView(View recommendView) {
        // Each child is full width and only as tall as its content.
        mContentView.addView(recommendView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void addSongListView(View songListView) {
        mContentView.addView(songListView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void addCategoryView(View musicCategoryView) {
        mContentView.addView(musicCategoryView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void addMusicListView(View musicListView) {
        View view = new View(getContext());
        // A 9dp translucent dark divider separates the paged list from the strips above it.
        view.setBackgroundColor(Color.parseColor("#A3111111"));
        mContentView.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPx(getContext(), 9.0F));
        mContentView.addView(musicListView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    void showContentView() {
        // Null before any failure, because the error view is only created on demand.
        if (null != mErrorView) {
            mErrorView.setVisibility(GONE);
        }
        mContentView.setVisibility(VISIBLE);
    }

    void showErrorView(View.OnClickListener listener) {
        if (null == mErrorView) {
            // The first failure creates and adds the view, which is visible by default; later
            // failures just show it again.
            addErrorView();
        } else {
            mErrorView.setVisibility(VISIBLE);
        }
        // The listener is set on every call, replacing the one from the previous failure.
        mErrorView.setRetryButtonClickListener(listener);
        mContentView.setVisibility(GONE);
    }
}
