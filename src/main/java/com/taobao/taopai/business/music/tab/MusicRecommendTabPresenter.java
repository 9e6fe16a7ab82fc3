/*
 * Composes the recommend tab from four child presenters: a recommendation strip, a song-list
 * strip, a category list and a paged music list, stacked in MusicRecommendView. RecommendTabModel
 * is loaded during setup. On success it fills the strips and categories and starts the sticky
 * recommendation load; on failure an error view appears whose retry reloads the same model.
 * Lifecycle calls fan out to all four children, and like changes reported from elsewhere are
 * forwarded to the two lists that show like state.
 */
package com.taobao.taopai.business.music.tab;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.taobao.taopai.base.BasePresenter;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.music.tab.more.MusicMoreListPresenter;
import com.taobao.taopai.business.music.tab.recommend.MusicVideoRecommendPresenter;
import com.taobao.taopai.business.music.tab.songlist.MusicSongListPresenter;
import com.taobao.taopai.business.music.type.MusicCategoryListPresenter;
import com.taobao.taopai.material.bean.MusicCategoryBean;

import java.util.List;

/**
 * 推荐界面
 */
public class MusicRecommendTabPresenter extends BasePresenter implements IMusicLikeListener, RecommendTabModel.Callback {

    /**
     * Kept so the retry in onFail can reload with the same business line and scene.
     */
    private TaopaiParams mTaopaiParams;
    private MusicRecommendView mRecommendView;

    private MusicVideoRecommendPresenter mRecommendPresenter;
    private MusicSongListPresenter mSongListPresenter;
    private MusicCategoryListPresenter mCategoryListPresenter;

    private RecommendTabModel mRecommendTabModel;

    private MusicMoreListPresenter mMusicMoreListPresenter;

    public MusicRecommendTabPresenter(Context context, TaopaiParams params, Intent intent) {
        super(context);
        initView(params, intent);
    }

    private void initView(TaopaiParams params, Intent intent) {
        mTaopaiParams = params;

        mRecommendTabModel = new RecommendTabModel(this);

        mRecommendPresenter = new MusicVideoRecommendPresenter(mContext, params, intent);
        mSongListPresenter = new MusicSongListPresenter(mContext, params);
        mCategoryListPresenter = new MusicCategoryListPresenter(mContext, params);
        // No pre-selected list is passed for this tab.
        mMusicMoreListPresenter = new MusicMoreListPresenter(mContext, params, null);

        mRecommendView = new MusicRecommendView(mContext,
                mRecommendPresenter.getView(),
                mSongListPresenter.getView(),
                mCategoryListPresenter.getView(),
                mMusicMoreListPresenter.getView());
        // Loading starts only after the view exists, since both callbacks touch mRecommendView.
        mRecommendTabModel.loadData(mTaopaiParams.bizLine, mTaopaiParams.bizScene);
    }

    public void checkExposure() {
        // Only the paged music list is checked for exposure.
        mMusicMoreListPresenter.checkExposure();
    }

    // 本次会话是否有喜欢变化
    public boolean isLikeChanged() {
        // Counts the paged list and the recommendation presenter; the song-list and category
        // children are not consulted.
        return mMusicMoreListPresenter.isLikeChanged()
                || mRecommendPresenter.isLikeChanged();
    }

    @Override
    public void onMusicLikeChanged(String musicId, boolean hasLike) {
        // Forwarded to both lists that can show the changed item, so its like state matches the
        // like tab.
        mMusicMoreListPresenter.onMusicLikeChanged(musicId, hasLike);
        mRecommendPresenter.onMusicLikeChanged(musicId, hasLike);
    }

    @Override
    public View getView() {
        return mRecommendView;
    }

    public void onScrollToBottom() {
        // Paging applies only to the paged list at the bottom of the stack.
        mMusicMoreListPresenter.onScrollToBottom();
    }

    // presenter callback.
    @Override
    public void performCreate() {
        // Creation fans out to every child, and enter, exit and destroy reach the same four
        // children in the same order.
        mMusicMoreListPresenter.performCreate();
        mRecommendPresenter.performCreate();
        mSongListPresenter.performCreate();
        mCategoryListPresenter.performCreate();
    }

    @Override
    public void performEnterScope() {
        mMusicMoreListPresenter.performEnterScope();
        mRecommendPresenter.performEnterScope();
        mSongListPresenter.performEnterScope();
        mCategoryListPresenter.performEnterScope();
    }

    @Override
    public void performExitScope() {
        mMusicMoreListPresenter.performExitScope();
        mRecommendPresenter.performExitScope();
        mSongListPresenter.performExitScope();
        mCategoryListPresenter.performExitScope();
    }

    @Override
    public void performDestroy() {
        mMusicMoreListPresenter.performDestroy();
        mRecommendPresenter.performDestroy();
        mSongListPresenter.performDestroy();
        mCategoryListPresenter.performDestroy();
    }

    @Override
    public void onSuccess(int musicTopicId, List<MusicCategoryBean> motifList, List<MusicCategoryBean> categoryList) {
        // Showing content first also hides an error view left by an earlier failed attempt.
        mRecommendView.showContentView();
        // The id is -1 when the response had no sticky entry.
        mRecommendPresenter.loadRecommendStickyData(musicTopicId);
        mSongListPresenter.setData(motifList);
        mCategoryListPresenter.setData(categoryList);
    }

    @Override
    public void onFail(String code, String msg) {
        // Retry calls the model again with the stored params; a later success restores the content
        // view.
        mRecommendView.showErrorView(v -> mRecommendTabModel.loadData(mTaopaiParams.bizLine, mTaopaiParams.bizScene));
    }
}
