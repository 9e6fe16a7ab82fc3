/*
 * Coordinates the music selection page. It owns a main-tab presenter and a search presenter, puts
 * their views into one MusicSelectView, and passes each lifecycle call to both children after its
 * own. It keeps two pieces of state: whether the user cleared the current music, and whether any
 * like status changed. On close, both are packed into the activity result. The constructor must
 * run init before checkUsingMusic, because the latter uses mSelectView.
 */
package com.taobao.taopai.business.music.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.taobao.taopai.base.BasePresenter;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.music.play.MusicPlayManager;
import com.taobao.taopai.business.music.search.MusicSearchPresenter;
import com.taobao.taopai.business.music.tab.MusicMainPresenter;
import com.taobao.taopai.business.ut.MusicPageTracker;
import com.taobao.taopai.material.MaterialCenter;
import com.taobao.taopai2.material.business.musicdetail.MusicItemBean;

import java.util.ArrayList;

public class MusicSelectPresenter extends BasePresenter implements MusicSelectView.IViewCallback,
        MusicSearchPresenter.ISearchWindowCloseListener {
    private final TaopaiParams mParams;
    private MusicMainPresenter mMainPresenter;
    private MusicSearchPresenter mSearchPresenter;
    private MusicSelectView mSelectView;
    private boolean mIsLikeChanged;
    /**
     * Only ever assigned string literals ("none" or "clear"), so the == checks below compare
     * identical interned constants.
     */
    private String mReturnActionType = "none";
    private MusicPageTracker mTracker;

    public MusicSelectPresenter(Context context, TaopaiParams params, ArrayList<MusicItemBean> list, BasePresenter dependency) {
        super(context);
        mParams = params;
        init(dependency, list);
        checkUsingMusic();
    }

    private void checkUsingMusic() {
        // A null or empty name hides the "using music" bar entirely.
        if (!TextUtils.isEmpty(mParams.mUsingMusicName)) {
            mSelectView.setUsingMusic(mParams.mUsingMusicName);
        } else {
            mSelectView.hideUsingMusic();
        }
    }

    private void init(BasePresenter dependency, ArrayList<MusicItemBean> recommendList) {
        MaterialCenter.init(mContext, mParams.bizLine, mParams.bizScene);
        mTracker = new MusicPageTracker("Page_VideoMusic", "new", "a211fk.10471557");
        mMainPresenter = new MusicMainPresenter(mContext, mParams, recommendList, dependency);
        mSearchPresenter = new MusicSearchPresenter(mContext, mParams, this);
        // Both child presenters must exist first, since their views are passed into the composite
        // view's constructor.
        mSelectView = new MusicSelectView(mContext,
                mMainPresenter.getView(),
                mSearchPresenter.getView(),
                this);
    }

    @Override
    public View getView() {
        return mSelectView;
    }

    @Override
    public void performCreate() {
        super.performCreate();
        mMainPresenter.performCreate();
        mSearchPresenter.performCreate();
    }

    @Override
    public void performEnterScope() {
        super.performEnterScope();
        mMainPresenter.performEnterScope();
        mSearchPresenter.performEnterScope();
        mTracker.onActivityResume(((Activity)mContext), mParams);
    }

    @Override
    public void performExitScope() {
        super.performExitScope();
        mMainPresenter.performExitScope();
        mSearchPresenter.performExitScope();
        // Detaches the shared player's listener when the page leaves scope.
        MusicPlayManager.getInstance().setAudioPlayListener(null);
        mTracker.onActivityPause(((Activity)mContext));
    }

    @Override
    public void performDestroy() {
        super.performDestroy();
        mMainPresenter.performDestroy();
        mSearchPresenter.performDestroy();
        // Releases the shared MusicPlayManager instance when the page is destroyed.
        MusicPlayManager.getInstance().release();
    }

    @Override
    public void onCloseBtnClick() {
        // If the search page is open, a close or back action only dismisses the search and leaves
        // the activity running.
        if (mSearchPresenter.isShow()) {
            mSearchPresenter.onCancelSearch();
            return;
        }
        // Merges all sources. For example, if the activity earlier reported true but both children
        // report false, the result still carries true.
        mIsLikeChanged = mIsLikeChanged || mMainPresenter.isLikeChanged()
                || mSearchPresenter.isLikeChanged();
        // The result is RESULT_CANCELED while the action is still "none", and RESULT_OK once the
        // user has cleared the music. Both extras are sent in either case.
        Intent intent = new Intent();
        intent.putExtra("action_type", mReturnActionType);
        intent.putExtra("like_change", mIsLikeChanged);
        ((Activity)mContext).setResult(mReturnActionType == "none" ? Activity.RESULT_CANCELED : Activity.RESULT_OK, intent);
        ((Activity)mContext).finish();
    }

    @Override
    public void onSearchClose() {
        mSelectView.showMusicSearchButton();
        String usingMusic = mParams.mUsingMusicName;
        // The bar is restored only if a music name exists and the user has not cleared it. After
        // "clear", it stays hidden.
        if (!TextUtils.isEmpty(usingMusic)
                && mReturnActionType == "none") {
            mSelectView.showUsingMusic();
        }
    }

    @Override
    public void onSearchBtnClick() {
        // Opening search hides the home page, the search button and the bottom bar. onSearchClose
        // restores them.
        mSearchPresenter.showSearchView();
        mSelectView.hideUsingMusic();
        mSelectView.hideMusicSearchButton();
    }

    @Override
    public void onCancelUseBtnClick() {
        // Only records the choice and hides the bar. The caller sees "clear" when the page is
        // closed.
        mReturnActionType = "clear";
        mSelectView.hideUsingMusic();
    }

    /**
     * ORs into the stored flag rather than overwriting it. The close path merges it with the
     * child presenters' flags.
     */
    public void setLikeChanged(boolean likeChanged) {
        mIsLikeChanged = mIsLikeChanged || likeChanged;
    }
}
