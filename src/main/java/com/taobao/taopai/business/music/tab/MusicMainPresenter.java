/*
 * Builds the main music page: a song-list strip on top and a tab area below it. The tab area
 * switches between recommended lists, liked music and an optional extra presenter supplied by the
 * caller. mType picks the current tab, getCurPresenter maps it to a child, and tab clicks and
 * scope changes go through that mapping. RecommendTabModel feeds the song-list strip, and its
 * callback passes on only the motif list. The scroll listener is installed in performCreate, so
 * scroll-driven paging and exposure checks start only after creation.
 */
package com.taobao.taopai.business.music.tab;

import android.content.Context;
import android.view.View;

import androidx.core.widget.NestedScrollView;

import com.taobao.taopai.base.BasePresenter;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.music.tab.more.MusicMoreListPresenter;
import com.taobao.taopai.business.music.tab.songlist.MusicSongListPresenter;
import com.taobao.taopai.business.view.ObservableNestedScrollView;
import com.taobao.taopai.material.bean.MusicCategoryBean;
import com.taobao.taopai2.material.business.musicdetail.MusicItemBean;

import java.util.ArrayList;
import java.util.List;

public class MusicMainPresenter extends BasePresenter implements IMusicTabClickListener, RecommendTabModel.Callback {
    private static final int TYPE_RECOMMEND = 0;
    private static final int TYPE_LIKE = 1;
    private static final int TYPE_EXTRA = 2;

    /**
     * Holds the current tab. TYPE_EXTRA can be selected even when no extra presenter was given; in
     * that case getCurPresenter returns null.
     */
    private int mType = TYPE_RECOMMEND;

    private MusicSongListPresenter mSongListPresenter;
    private MusicMoreListPresenter mMusicMoreListPresenter;
    private MusicLikeTabPresenter mLikePresenter;
    /**
     * May be null; every call on it, and on getCurPresenter, is null-checked.
     */
    private BasePresenter mExtraPresenter;

    private MusicMainView mView;

    private RecommendTabModel mRecommendTabModel;

    public MusicMainPresenter(Context context, TaopaiParams params, ArrayList<MusicItemBean> selectedList, BasePresenter extraPresenter) {
        super(context);

        mExtraPresenter = extraPresenter;

        mSongListPresenter = new MusicSongListPresenter(context, params);
        //各种音乐列表
        mMusicMoreListPresenter = new MusicMoreListPresenter(context, params, selectedList);
        // 喜欢列表
        mLikePresenter = new MusicLikeTabPresenter(mContext, params);
        // 喜欢变化监听，喜欢列表。
        mLikePresenter.setMusicLikeListener(mMusicMoreListPresenter);

        // The model reports back to this presenter. Loading is started at the end of the
        // constructor, after every child exists, so onSuccess can hand data straight to the song
        // list.
        mRecommendTabModel = new RecommendTabModel(this);

        mView = new MusicMainView(context,
                mSongListPresenter.getView(),
                mMusicMoreListPresenter.getView(),
                mLikePresenter.getView(),
                extraPresenter != null ? extraPresenter.getView() : null, this);
        mRecommendTabModel.loadData(params.bizLine, params.bizScene);
    }

    final void checkExposure() {
        // Nothing is checked and no page is loaded while the extra tab is selected.
        if (mType == TYPE_RECOMMEND) {
            mMusicMoreListPresenter.checkExposure();
        } else if (mType == TYPE_LIKE) {
            mLikePresenter.checkExposure();
        }
    }

    /**
     * Maps mType to its child; any value other than recommend or like yields mExtraPresenter,
     * which may be null.
     */
    private BasePresenter getCurPresenter() {
        if (mType == TYPE_RECOMMEND) {
            return mMusicMoreListPresenter;
        } else if (mType == TYPE_LIKE) {
            return mLikePresenter;
        } else {
            return mExtraPresenter;
        }
    }

    final void onScrollToBottom() {
        if (mType == TYPE_RECOMMEND) {
            mMusicMoreListPresenter.onScrollToBottom();
        } else if (mType == TYPE_LIKE) {
            mLikePresenter.onScrollToBottom();
        }
    }

    @Override
    public View getView() {
        return mView;
    }

    // 本次会话是否有喜欢变化
    public boolean isLikeChanged() {
        return mMusicMoreListPresenter.isLikeChanged()
                || mLikePresenter.isLikeChanged();
    }

    @Override
    public void onExtraClick() {
        // Each click handler ignores a click on the tab already shown. It exits the old child
        // before changing mType, because getCurPresenter reads mType, then shows the new tab and
        // enters its child.
        if (mType != TYPE_EXTRA) {
            if (getCurPresenter() != null) {
                getCurPresenter().performExitScope();
            }
            mType = TYPE_EXTRA;
            mView.showExtra();
            if (mExtraPresenter != null) {
                mExtraPresenter.performEnterScope();
            }
        }
    }

    @Override
    public void onLikeClick() {
        if (mType != TYPE_LIKE) {
            if (getCurPresenter() != null) {
                getCurPresenter().performExitScope();
            }
            mType = TYPE_LIKE;
            mView.showLike();
            // The like list is reloaded on each switch to it, so likes made in the other lists
            // appear.
            mLikePresenter.onTabClick();
            mLikePresenter.performEnterScope();
        }
    }

    @Override
    public void onRecommendClick() {
        if (mType != TYPE_RECOMMEND) {
            if (getCurPresenter() != null) {
                getCurPresenter().performExitScope();
            }
            mType = TYPE_RECOMMEND;
            mView.showRecommend();
            mMusicMoreListPresenter.performEnterScope();
        }
    }

    // presenter callback.
    @Override
    public void performCreate() {
        super.performCreate();
        mSongListPresenter.performCreate();
        mMusicMoreListPresenter.performCreate();
        mLikePresenter.performCreate();
        if (mExtraPresenter != null) {
            mExtraPresenter.performCreate();
        }
        // The listener is attached only here, so no scroll-to-bottom paging or exposure check
        // happens before performCreate.
        mView.setOnScrollListener(new ObservableNestedScrollView.OnScrollListener() {
            @Override
            public void onScroll(NestedScrollView nestedScrollView, int l, int t, int oldl, int oldt) {
                // Same bottom test as elsewhere: the offset must equal the content height minus
                // the viewport height exactly.
                if (t == (nestedScrollView.getChildAt(0).getMeasuredHeight() - nestedScrollView.getMeasuredHeight())) {
                    onScrollToBottom();
                }
            }

            @Override
            public void onScrollStateChanged(NestedScrollView nestedScrollView, int newState) {
                // 0: scrolling has stopped
                if (newState == 0) {
                    checkExposure();
                }
            }
        });
    }

    @Override
    public void performDestroy() {
        super.performDestroy();
        mSongListPresenter.performDestroy();
        mMusicMoreListPresenter.performDestroy();
        mLikePresenter.performDestroy();
        if (mExtraPresenter != null) {
            mExtraPresenter.performDestroy();
        }
    }

    @Override
    public void performEnterScope() {
        super.performEnterScope();
        // The song-list strip stays visible above the tabs, so it follows the page's scope
        // together with the current tab's child only.
        mSongListPresenter.performEnterScope();
        if (getCurPresenter() != null) {
            getCurPresenter().performEnterScope();
        }
    }

    @Override
    public void performExitScope() {
        super.performExitScope();
        mSongListPresenter.performExitScope();
        if (getCurPresenter() != null) {
            getCurPresenter().performExitScope();
        }
    }

    @Override
    public void onSuccess(int musicTopicId, List<MusicCategoryBean> motifList, List<MusicCategoryBean> categoryList) {
        // Only the motifs are used here; the sticky id and the category list are dropped.
        mSongListPresenter.setData(motifList);
    }

    /**
     * A failure leaves the song list without data, and no retry is offered from this presenter.
     */
    @Override
    public void onFail(String code, String msg) {
    }
}
