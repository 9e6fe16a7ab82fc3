/*
 * Hosts the song-list ViewPager with a row of page dots laid over its bottom centre. When a page
 * is selected, it asks the adapter to report that page's items as visible and moves the
 * highlighted dot. setPageCount sizes the row of dots once the page count is known.
 */
package com.taobao.taopai.business.music.tab.songlist;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.taobao.taopai.ui.UIConst;

public class MusicSongListView extends FrameLayout {

    ViewPagerIndicator mIndicator;

    public MusicSongListView(Context context, ViewPagerAdapter adapter) {
        super(context);
        initView(adapter);
    }


    private void initView(ViewPagerAdapter adapter) {
        initViewPager(adapter);
        initViewPagerIndicator();

    }

    private void initViewPager(ViewPagerAdapter adapter) {
        ViewPager viewPager = new ViewPager(getContext());
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                adapter.callItemVisible(position);
                mIndicator.setCurPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        addView(viewPager);
    }

    private void initViewPagerIndicator() {
        mIndicator = new ViewPagerIndicator(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, UIConst.dp8);
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // Added after the pager, so FrameLayout draws the dots on top of it.
        addView(mIndicator, params);

    }

    void setPageCount(int count) {
        mIndicator.setCount(count);
        // Dots are UIConst.dp20 apart and each is as wide as the row is tall, so the width is one
        // dot plus one step for each extra page; with 3 pages it is dp8 + 2 × dp20.
        mIndicator.getLayoutParams().width = mIndicator.getLayoutParams().height + UIConst.dp20 * (count - 1);
        mIndicator.requestLayout();
    }
}
