/*
 * Presents the user's liked music as one tab. It pages the like list from the shared model and
 * tags each received item as coming from the collect source before the base class handles it. An
 * item is dropped from the adapter as soon as it is unliked.
 */
package com.taobao.taopai.business.music.tab;

import android.content.Context;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.music.list.AbstractMusicListPresenter;
import com.taobao.taopai.business.music2.request.list.MusicInfo;

import java.util.List;

class MusicLikeTabPresenter extends AbstractMusicListPresenter {

    public MusicLikeTabPresenter(Context context, TaopaiParams params) {
        super(context, params);
    }

    /**
     * The loading state is shown only when the adapter is empty, so a tab that already has items
     * keeps them visible while page one is fetched again.
     */
    public void onTabClick() {
        if (mMusicAdapter.getItemCount() == 0) {
            mMusicListView.showLoading();
        }

        reloadData();
    }

    private void reloadData() {
        // Resetting to page 1 restarts paging from the first page, whereas loadData requests
        // whatever page mCurrentPage currently holds.
        mCurrentPage = 1;
        mModel.requestLikeList(mCurrentPage, this);
    }

    @Override
    protected String getUtPageName() {
        return "Page_VideoMusic";
    }

    @Override
    protected void loadData() {
        mModel.requestLikeList(mCurrentPage, this);
    }

    @Override
    protected void appendData(List<MusicInfo> list) {
        mMusicAdapter.addDataListWithSetChanged(list);
    }

    @Override
    public void onSuccess(int pageNo, int imageTotalCount, List<MusicInfo> list) {
        if (list != null && !list.isEmpty()) {
            for (MusicInfo info : list) {
                // Each item is tagged before the base class sees the list; a null or empty list
                // passes through untouched.
                info.dataFrom = "collect";
            }
        }
        super.onSuccess(pageNo, imageTotalCount, list);
    }

    @Override
    protected void onLikeClick(int index, MusicInfo musicInfo) {
        // The flag is toggled locally. An item that ends up unliked is removed at once, and the
        // empty state replaces the list when the last item goes.
        musicInfo.hasLike = !musicInfo.hasLike;
        /* 从喜欢列表取消喜欢，删除该音乐 */
        if (!musicInfo.hasLike) {
            mMusicAdapter.removeMusic(musicInfo);

            if (mMusicAdapter.getItemCount() == 0) {
                mMusicListView.showEmpty();
            }
        }
    }
}
