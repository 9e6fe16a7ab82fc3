/*
 * Presents the "more" music list. It first seeds the adapter with a recommended list passed to the
 * constructor, then pages in further items through the inherited model. Each loaded item is tagged
 * with dataFrom "feeds" before the superclass handles it. The view returned is the inherited list
 * view itself.
 */
package com.taobao.taopai.business.music.tab.more;

import android.content.Context;
import android.view.View;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.music.list.AbstractMusicListPresenter;
import com.taobao.taopai.business.music.model.MusicBeanHelper;
import com.taobao.taopai.business.music2.request.list.MusicInfo;
import com.taobao.taopai.material.bean.MusicListBean;
import com.taobao.taopai2.material.business.musicdetail.MusicItemBean;

import java.util.ArrayList;
import java.util.List;

public class MusicMoreListPresenter extends AbstractMusicListPresenter {
    private static final int RECOMMEND_CATEGORY = 0;

    public MusicMoreListPresenter(Context context, TaopaiParams taopaiParams, ArrayList<MusicItemBean> recommendMusicList) {
        super(context, taopaiParams);
        // This runs after the superclass constructor, so it relies on mMusicListView and
        // mMusicAdapter already being set by then.
        showRecommendList(recommendMusicList);
    }

    @Override
    protected void appendData(List<MusicInfo> musicInfoList) {
        mMusicAdapter.addDataListWithSetChanged(musicInfoList);
    }

    private void showRecommendList(ArrayList<MusicItemBean> recommendMusicList) {
        // A null or empty list adds nothing and skips showContent, leaving the view as the
        // superclass left it.
        if (recommendMusicList == null || recommendMusicList.isEmpty()) {
            return;
        }
        mMusicListView.showContent();

        MusicListBean musicListBean = new MusicListBean();
        // The list is wrapped in a MusicListBean only so that its module can be passed to
        // MusicBeanHelper.covert.
        musicListBean.module = recommendMusicList;
        appendData(MusicBeanHelper.covert(musicListBean.module));
    }

    @Override
    protected String getUtPageName() {
        return "Page_VideoMusic";
    }


    @Override
    public View getView() {
        return (View) mMusicListView;
    }

    @Override
    protected void loadData() {
        // Asks for category 0 at the current page, with 200 as the size argument.
        mModel.requestNormalMusicList(RECOMMEND_CATEGORY, mCurrentPage, 200, this);
    }

    @Override
    protected void onLikeClick(int position, MusicInfo musicItem) {
        musicItem.hasLike = !musicItem.hasLike;
        mMusicAdapter.notifyItemChanged(position);
    }

    @Override
    public void onSuccess(int from, int size, List<MusicInfo> musicList) {
        if (musicList != null && !musicList.isEmpty()) {
            // 通过 dataFrom 来识别数据来源，更多页面的所有数据均来自于 feeds 页
            for (MusicInfo musicItem : musicList) {
                musicItem.dataFrom = "feeds";
            }
        }

        super.onSuccess(from, size, musicList);
    }
}
