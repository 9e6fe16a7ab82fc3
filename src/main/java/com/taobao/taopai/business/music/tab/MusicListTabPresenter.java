/*
 * Hosts two tabs, recommended and liked, and routes scroll, exposure and lifecycle calls to
 * whichever one mType marks as active. Both child presenters are built up front, and the like
 * presenter reports like changes to the recommend presenter so the two lists stay in step. The tab
 * view starts on the recommend tab, matching the initial value of mType.
 */
package com.taobao.taopai.business.music.tab;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.core.widget.NestedScrollView;

import com.taobao.taopai.base.BasePresenter;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.view.ObservableNestedScrollView;

public class MusicListTabPresenter extends BasePresenter implements IMusicTabClickListener {
    private static final int TYPE_LIKE = 1;
    private static final int TYPE_RECOMMEND = 0;

    /**
     * Holds the selected tab; it starts as recommend to match the showRecommend call made during
     * setup.
     */
    private int mType = TYPE_RECOMMEND;

    private MusicLikeTabPresenter mLikePresenter;
    private MusicRecommendTabPresenter mRecommendPresenter;

    private MusicTabView mMusicTabsView;

    public MusicListTabPresenter(Context context, TaopaiParams params, Intent intent) {
        super(context);
        initData(params, intent);
    }

    private void initData(TaopaiParams params, Intent intent) {
        // 喜欢列表
        mLikePresenter = new MusicLikeTabPresenter(mContext, params);

        // 推荐列表
        mRecommendPresenter = new MusicRecommendTabPresenter(mContext, params, intent);

        // 喜欢变化监听，喜欢列表。
        mLikePresenter.setMusicLikeListener(mRecommendPresenter);
        mMusicTabsView = new MusicTabView(mContext, mRecommendPresenter.getView(), mLikePresenter.getView());
        mMusicTabsView.setOnScrollListener(new ObservableNestedScrollView.OnScrollListener() {
            @Override
            public void onScroll(NestedScrollView nestedScrollView, int l, int t, int oldl, int oldt) {
                // The bottom is reached when the scroll offset equals the content height minus the
                // viewport height. For example, content 2400 px tall in an 800 px viewport fires
                // only at t == 1600.
                if (t == (nestedScrollView.getChildAt(0).getMeasuredHeight() - nestedScrollView.getMeasuredHeight())) {
                    onScrollToBottom();
                }
            }

            @Override
            public void onScrollStateChanged(NestedScrollView nestedScrollView, int newState) {
                // 0: scrolling has stopped
                if (newState == 0) {
                    // Exposure is checked only once scrolling settles, not on every scroll step.
                    checkExposure();
                }
            }
        });
        mMusicTabsView.showRecommend();
    }

    final void checkExposure() {
        if (mType == TYPE_LIKE) {
            mLikePresenter.checkExposure();
        } else {
            mRecommendPresenter.checkExposure();
        }
    }

    final void onScrollToBottom() {
        if (mType == TYPE_LIKE) {
            mLikePresenter.onScrollToBottom();
        } else {
            mRecommendPresenter.onScrollToBottom();
        }
    }

    @Override
    public View getView() {
        return mMusicTabsView;
    }

    // 本次会话是否有喜欢变化
    public boolean isLikeChanged() {
        // Returns true if either tab saw a like change in this session. The check short-circuits,
        // so the recommend presenter is not asked when the like presenter already reports true.
        return mLikePresenter.isLikeChanged()
                || mRecommendPresenter.isLikeChanged();
    }

    @Override
    public void onExtraClick() {

    }

    @Override
    public void onLikeClick() {
        mType = TYPE_LIKE;
        mMusicTabsView.showLike();
        // Unlike the recommend click, this reloads the like list from page 1 on every click, so
        // likes made on the other tab show up.
        mLikePresenter.onTabClick();
        // The newly shown tab enters scope and the hidden one exits. There is no check for an
        // already selected tab, so repeated clicks repeat the reload and the enter and exit calls.
        mLikePresenter.performEnterScope();
        mRecommendPresenter.performExitScope();
    }

    @Override
    public void onRecommendClick() {
        mType = TYPE_RECOMMEND;
        mMusicTabsView.showRecommend();
        mRecommendPresenter.performEnterScope();
        mLikePresenter.performExitScope();
    }

    // presenter callback.
    @Override
    public void performCreate() {
        // Both children are created regardless of the selection, since both views already sit in
        // the tab view.
        mRecommendPresenter.performCreate();
        mLikePresenter.performCreate();
    }

    @Override
    public void performEnterScope() {
        // Only the selected child enters scope; the other one is explicitly exited.
        super.performEnterScope();
        if (mType == TYPE_LIKE) {
            mLikePresenter.performEnterScope();
            mRecommendPresenter.performExitScope();
        } else {
            mRecommendPresenter.performEnterScope();
            mLikePresenter.performExitScope();
        }
    }

    @Override
    public void performExitScope() {
        super.performExitScope();
        // Both children exit, whichever one is selected.
        mRecommendPresenter.performExitScope();
        mLikePresenter.performExitScope();
    }
}
