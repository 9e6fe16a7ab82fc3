/*
 * Lays out the main music page inside a scrollable container. The song-list view sits at the top,
 * followed by a tab title row, then the recommend, like and optional extra views stacked below.
 * Only one of the three tab views is visible at a time. The show methods switch that visibility
 * and are called by the presenter when a tab is clicked.
 */
package com.taobao.taopai.business.music.tab;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.taobao.taopai.business.music.main.MusicTabTitleView;
import com.taobao.taopai.business.util.ScreenUtils;
import com.taobao.taopai.business.view.ObservableNestedScrollView;
import com.taobao.taopai.ui.UIConst;

public class MusicMainView extends ObservableNestedScrollView {
    private View mMoreListView;
    private View mLikeListView;
    private View mExtraView;

    public MusicMainView(Context context,
                         View songListView,
                         View musicListView,
                         View likeListView,
                         View extraView,
                         IMusicTabClickListener listener) {
        super(context);
        // Stretches the content to at least the viewport height, so short lists still fill the
        // screen.
        setFillViewport(true);
        initView(songListView, musicListView, likeListView, extraView, listener);
    }

    private void initView(View songListView,
                          View moreListView,
                          View likeListView,
                          View extraView,
                          IMusicTabClickListener listener) {
        mMoreListView = moreListView;
        mLikeListView = likeListView;
        mExtraView = extraView;

        final LinearLayout contentView = new LinearLayout(getContext());
        contentView.setOrientation(LinearLayout.VERTICAL);
        addView(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // The song-list height is the screen width minus four dp12 gaps, times 2/3, plus dp60. For
        // example, a width of 1080 with dp12 = 36 and dp60 = 180 gives (1080 - 144) * 2 / 3 + 180
        // = 804.
        contentView.addView(songListView, ViewGroup.LayoutParams.MATCH_PARENT,
                (ScreenUtils.getScreenWidth(getContext()) - UIConst.dp12 * 4) * 2 / 3 + UIConst.dp60);
        // The title row is told whether an extra view exists.
        contentView.addView(new MusicTabTitleView(getContext(), extraView != null, listener));
        contentView.addView(moreListView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentView.addView(likeListView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Recommend starts visible while like and extra start hidden, matching the presenter's
        // initial recommend tab.
        likeListView.setVisibility(GONE);
        if (extraView != null) {
            contentView.addView(extraView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            extraView.setVisibility(GONE);
        }
    }

    void showExtra() {
        mMoreListView.setVisibility(GONE);
        mLikeListView.setVisibility(GONE);
        // The extra view may be null, so each show method null-checks it. showExtra without an
        // extra view hides both lists and shows nothing.
        if (mExtraView != null) {
            mExtraView.setVisibility(VISIBLE);
        }
    }

    void showLike() {
        mMoreListView.setVisibility(GONE);
        mLikeListView.setVisibility(VISIBLE);
        if (mExtraView != null) {
            mExtraView.setVisibility(GONE);
        }
    }

    void showRecommend() {
        mMoreListView.setVisibility(VISIBLE);
        mLikeListView.setVisibility(GONE);
        if (mExtraView != null) {
            mExtraView.setVisibility(GONE);
        }
    }
}
