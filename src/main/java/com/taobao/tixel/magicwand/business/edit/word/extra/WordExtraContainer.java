/*
 * Hosts the word-extra pages in a view pager that fills a dark-backed frame. The caller supplies
 * the adapter and the page listener at construction and switches pages later with setCurrentItem.
 */
package com.taobao.tixel.magicwand.business.edit.word.extra;

import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.widget.FrameLayout;

import com.taobao.tixel.magicwand.common.constdef.UIConst;
import com.taobao.tixel.magicwand.common.view.CommonViewPager;

class WordExtraContainer extends FrameLayout {

    private CommonViewPager mViewPager;

    WordExtraContainer(Context context, PagerAdapter pagerAdapter, ViewPager.OnPageChangeListener listener) {
        super(context);
        this.setBackgroundColor(UIConst.color_0F121D);
        initView(pagerAdapter, listener);
    }

    void setCurrentItem(int position) {
        mViewPager.setCurrentItem(position);
    }

    private void initView(PagerAdapter pagerAdapter, ViewPager.OnPageChangeListener listener) {
        mViewPager = new CommonViewPager(getContext(), false);
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.addOnPageChangeListener(listener);
        // The limit equals the page count, so every page stays alive off screen and is not rebuilt
        // when the user switches tabs.
        mViewPager.setOffscreenPageLimit(pagerAdapter.getCount());

        // -1 is MATCH_PARENT for both width and height, so the pager fills the container.
        addView(mViewPager, -1, -1);
    }
}
