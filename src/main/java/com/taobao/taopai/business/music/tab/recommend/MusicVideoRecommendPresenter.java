/*
 * Drives the "recommended for you" strip. It builds its own adapter and view, and takes its data
 * from MusicVideoRecommendModel rather than from the inherited paging. Callers start loads through
 * loadRecommendStickyData, and results arrive in onSuccess or onFail. Those callbacks append to
 * the adapter and show or hide the whole view depending on whether it holds any items. Exposure
 * checks start and stop with the scope.
 */
package com.taobao.taopai.business.music.tab.recommend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.music.list.AbstractMusicListPresenter;
import com.taobao.taopai.business.music.list.IMusicListView;
import com.taobao.taopai.business.music.list.MusicListAdapter;
import com.taobao.taopai.business.music.model.MusicBeanHelper;
import com.taobao.taopai.business.music2.request.list.MusicInfo;
import com.taobao.taopai.business.share.imgpicker.utils.Utils;
import com.taobao.taopai.material.bean.MusicListBean;
import com.taobao.taopai.material.request.musiclist.IMusicListListener;

import java.util.List;

public class MusicVideoRecommendPresenter extends AbstractMusicListPresenter implements IMusicListListener {
    private MusicVideoRecommendView mVideoRecommendView;
    private MusicVideoRecommendModel mRecommendModel;

    public MusicVideoRecommendPresenter(Context context, TaopaiParams taopaiParams, Intent intent) {
        super(context, taopaiParams);
        // The model may deliver the Intent list back into onSuccess while it is still being
        // constructed, before mRecommendModel is assigned.
        mRecommendModel = new MusicVideoRecommendModel(intent, this);
    }

    @Override
    protected String getUtPageName() {
        return "Page_VideoMusic";
    }

    @Override
    public View getView() {
        return mVideoRecommendView;
    }

    @Override
    protected IMusicListView initView() {
        int choosePadding = (int) mContext.getResources().getDimension(R.dimen.taopai_music_recommend_right_padding);
        // mContext is cast to Activity, so the presenter needs an Activity context. Item width is
        // the screen width minus the recommend padding.
        mMusicAdapter = new MusicListAdapter(Utils.getScreenWidth((Activity) mContext) - choosePadding, mOnMusicSelectListener, mLikeClickListener);
        mVideoRecommendView = new MusicVideoRecommendView(mContext, mMusicAdapter, this);
        mMusicListView = mVideoRecommendView;
        return mMusicListView;
    }

    // for super class
    @Override
    protected void loadData() {

    }

    /**
     * 加载推荐数据
     *
     * @param from
     */
    public void loadRecommendStickyData(int from) {
        // A negative from loads nothing and only syncs visibility with the adapter: the strip is
        // hidden when the adapter is empty and shown otherwise.
        if (from < 0) {
            if (mMusicAdapter.getItemCount() == 0) {
                mVideoRecommendView.setVisibility(View.GONE);
            } else {
                mVideoRecommendView.setVisibility(View.VISIBLE);
            }
            return;
        }

        // The loading state is shown only when nothing is listed yet, so later loads keep the
        // existing items on screen.
        if (mMusicAdapter.getItemCount() == 0) {
            mVideoRecommendView.showLoading();
        }
        mRecommendModel.loadData(from);
    }

    @Override
    public void onFail(String id, String info) {
        // A failure keeps already loaded items visible and hides the strip only if it is empty.
        mVideoRecommendView.setVisibility(mMusicAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onLikeClick(int position, MusicInfo musicItem) {
        musicItem.hasLike = !musicItem.hasLike;
        mMusicAdapter.notifyItemChanged(position);
    }

    @Override
    public void onSuccess(MusicListBean musicList) {
        List<MusicInfo> musicInfoList = MusicBeanHelper.covert(musicList.module);
        // An empty result hides the strip only if nothing was added before; earlier items stay.
        if (musicInfoList == null || musicInfoList.isEmpty()) {
            // 没数据时没有填坑
            if (mMusicAdapter.getItemCount() == 0) {
                mVideoRecommendView.setVisibility(View.GONE);
            }
            return;
        }

        mVideoRecommendView.setVisibility(View.VISIBLE);
        mVideoRecommendView.showContent();
        // 不分页，直接添加
        mMusicAdapter.addDataList(musicInfoList);
    }

    @Override
    public void performEnterScope() {
        super.performEnterScope();
        mVideoRecommendView.checkExposure();
    }

    @Override
    public void performExitScope() {
        super.performExitScope();
        mVideoRecommendView.cancelCheckExposure();
    }
}
