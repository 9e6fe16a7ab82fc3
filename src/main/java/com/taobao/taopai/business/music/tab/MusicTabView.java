package com.taobao.taopai.business.music.tab;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.taobao.taopai.business.view.ObservableNestedScrollView;

/**
 * One scroll view holding the recommend and the like tab bodies; the show methods keep one of
 * them visible.
 */
class MusicTabView extends ObservableNestedScrollView {
    private final View mRecommendView;
    private final View mLikeView;

    MusicTabView(Context context, View recommendView, View likeView) {
        super(context);
        setFillViewport(true);
        mRecommendView = recommendView;
        mLikeView = likeView;
        LinearLayout contentView = new LinearLayout(context);
        contentView.setOrientation(LinearLayout.VERTICAL);
        addView(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentView.addView(recommendView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentView.addView(likeView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    void showRecommend() {
        mRecommendView.setVisibility(VISIBLE);
        mLikeView.setVisibility(GONE);
    }

    void showLike() {
        mRecommendView.setVisibility(GONE);
        mLikeView.setVisibility(VISIBLE);
    }
}
