/*
 * Connects the paged song-list view to navigation and statistics. It creates the adapter and the
 * view and passes itself to the adapter as both the item click listener and the exposure listener,
 * so the adapter reports taps and visible item indices back here. A tap opens the sub music page
 * with the chosen category and the enter params, then logs the click. Each visible index is looked
 * up in the adapter and logged as an exposure, and setData decides whether the whole view is
 * shown.
 */
package com.taobao.taopai.business.music.tab.songlist;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.taobao.taopai.base.BasePresenter;
import com.taobao.taopai.business.bizrouter.TPControllerInstance;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.music.stat.MusicStat;
import com.taobao.taopai.business.music.stat.MusicStatHelper;
import com.taobao.taopai.business.util.PageUrlConstants;
import com.taobao.taopai.business.view.ExposureDetectRecyclerView;
import com.taobao.taopai.material.bean.MusicCategoryBean;

import java.util.List;

public class MusicSongListPresenter extends BasePresenter implements ISongListItemClickListener,
        ExposureDetectRecyclerView.OnItemExposureListener {

    private MusicSongListView mSongListView;
    private ViewPagerAdapter mMusicListAdapter;
    private TaopaiParams mParams;

    public MusicSongListPresenter(Context context, TaopaiParams params) {
        super(context);
        this.mParams = params;
        mMusicListAdapter = new ViewPagerAdapter(this, this);
        mSongListView = new MusicSongListView(context, mMusicListAdapter);
    }

    @Override
    public View getView() {
        return mSongListView;
    }

    @Override
    public void onItemClick(int position, MusicCategoryBean musicCategoryBean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("tp_music_category", musicCategoryBean);
        bundle.putSerializable("taopai_enter_param", mParams);
        // mContext must be an Activity here, or the cast throws ClassCastException.
        TPControllerInstance.getInstance((Activity) mContext).nextTo(PageUrlConstants.SUB_MUSIC_PAGE_URL, bundle,
                5, "musicCategory");
        MusicStat.musicTypeClick("Page_VideoMusic", position, mParams, "Playlist_Selected", musicCategoryBean);
    }


    @Override
    public void onItemVisible(int position) {
        // position is an absolute index into the full list, not a page number, and getItem returns
        // null when it is out of range, so such calls are skipped.
        MusicCategoryBean bean = mMusicListAdapter.getItem(position);
        if (bean == null) {
            return;
        }
        MusicStat.musicSongListExposure(position, MusicStatHelper.getCategoryExtra(bean), mParams);
    }


    public void setData(List<MusicCategoryBean> musicCategoryBeans) {
        // On null or empty input the view is only hidden, and the adapter keeps its earlier items.
        if (musicCategoryBeans == null || musicCategoryBeans.isEmpty()) {
            mSongListView.setVisibility(View.GONE);
        } else {
            mSongListView.setVisibility(View.VISIBLE);
            mMusicListAdapter.setData(musicCategoryBeans);
            // The adapter is filled first so that getCount reflects the new list; for example, 13
            // items give 3 indicator dots.
            mSongListView.setPageCount(mMusicListAdapter.getCount());
        }
    }

}
