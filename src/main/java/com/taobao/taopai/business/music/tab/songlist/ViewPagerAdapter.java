/*
 * Splits a flat list of music categories into pages of six for a ViewPager, each shown as two rows
 * of three cells. Each page view is built fresh in instantiateItem from a slice of the list and is
 * given the page index. Cells therefore bind and report indices into the whole list, not into the
 * page. callItemVisible walks the same slice to report each item on a page to the exposure
 * listener, and setData replaces the list and then reports the first page.
 */
package com.taobao.taopai.business.music.tab.songlist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.taobao.taopai.business.util.ScreenUtils;
import com.taobao.taopai.business.view.ExposureDetectRecyclerView;
import com.taobao.taopai.material.bean.MusicCategoryBean;
import com.taobao.taopai.ui.UIConst;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {

    public static final int COLUMN_SIZE = 3;
    private static final int SPACE = UIConst.dp24;
    /**
     * Items per page; with COLUMN_SIZE of 3 this gives two rows.
     */
    private static final int PAGE_SIZE = 6;

    private List<MusicCategoryBean> mList = new ArrayList<>();

    private ISongListItemClickListener mListener;
    private ExposureDetectRecyclerView.OnItemExposureListener mItemExposureListener;

    public ViewPagerAdapter(ISongListItemClickListener listener,
                            ExposureDetectRecyclerView.OnItemExposureListener exposureListener) {
        mListener = listener;
        mItemExposureListener = exposureListener;
    }

    private List<MusicCategoryBean> buildList(int page) {
        List<MusicCategoryBean> categoryBeans = new ArrayList<>();
        // Takes indices from page*6 up to the next page or the end of the list; with 13 items,
        // page 2 holds only index 12.
        for (int i = page * PAGE_SIZE; i < (page + 1) * PAGE_SIZE && i < mList.size(); i++) {
            categoryBeans.add(mList.get(i));
        }
        return categoryBeans;
    }

    public void callItemVisible(int pageIndex) {
        if (mItemExposureListener == null) {
            return;
        }
        for (int i = pageIndex * PAGE_SIZE; i < (pageIndex + 1) * PAGE_SIZE && i < mList.size(); i++) {
            // Reports absolute indices, so page 1 reports 6 to 11, which the listener resolves
            // through getItem.
            mItemExposureListener.onItemVisible(i);
        }
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // Ceiling of size / 6: 12 items give 2 pages, 13 give 3, and an empty list gives 0.
        return mList.size() / PAGE_SIZE + ((mList.size() % PAGE_SIZE == 0) ? 0 : 1);
    }

    public MusicCategoryBean getItem(int position) {
        if (position >= 0 && position < mList.size()) {
            return mList.get(position);
        }
        return null;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        PageItemView view = new PageItemView(container.getContext(), buildList(position), position, mListener);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    public void setData(List<MusicCategoryBean> musicCategoryBeans) {
        // A null list is ignored and the previous items stay.
        if (musicCategoryBeans == null) {
            return;
        }

        mList.clear();
        mList.addAll(musicCategoryBeans);
        // getItemPosition returns POSITION_NONE, so pages that already exist are rebuilt with the
        // new list.
        notifyDataSetChanged();
        // The first page is reported here because the pager's page-change listener reports a page
        // only when the selection changes.
        callItemVisible(0);
    }

    private class PageItemView extends FrameLayout {

        public PageItemView(Context context, List<MusicCategoryBean> list, int pageIndex, ISongListItemClickListener listener) {
            super(context);
            // Four gaps of SPACE are taken from the screen width, two at the edges and two between
            // the three columns; a 1080 px screen with SPACE of 72 px gives cells 264 px wide.
            int itemWidth = (ScreenUtils.getScreenWidth(getContext()) - SPACE * 4) / 3;
            for (int i = 0; i < list.size(); i++) {
                int row = i / COLUMN_SIZE;
                int col = i % COLUMN_SIZE;
                MusicSongItemView itemView = new MusicSongItemView(getContext(), itemWidth, listener);
                itemView.bindData(pageIndex * PAGE_SIZE + i, list.get(i));
                // Each cell is dp24 taller than it is wide, and rows are placed that height plus
                // dp20 apart; for i = 4 the cell lands in row 1, column 1.
                LayoutParams params = new LayoutParams(itemWidth, itemWidth + UIConst.dp24);
                params.topMargin = row * (params.height + UIConst.dp20);
                params.leftMargin = SPACE + col * (itemWidth + SPACE);
                addView(itemView, params);
            }
        }
    }
}
