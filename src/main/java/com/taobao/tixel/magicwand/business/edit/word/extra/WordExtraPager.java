/*
 * Hosts the editing pages in a full-size view pager on a dark background, wiring in the given
 * adapter and page-change listener when it is constructed.
 */
package com.taobao.tixel.magicwand.business.edit.word.extra;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.magicwand.common.view.CommonViewPager;

class WordExtraPager extends FrameLayout {
    private CommonViewPager viewPager;

    WordExtraPager(@NonNull Context context, PagerAdapter adapter, ViewPager.OnPageChangeListener pageChangeListener) {
        super(context);
        setBackgroundColor(ThemeConstants.color0F121D);
        setupPager(adapter, pageChangeListener);
    }

    private void setupPager(PagerAdapter adapter, ViewPager.OnPageChangeListener pageChangeListener) {
        viewPager = new CommonViewPager(getContext(), false);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(pageChangeListener);
        // The offscreen limit equals the page count, so once a page is created it stays alive
        // instead of being rebuilt on each swipe.
        viewPager.setOffscreenPageLimit(adapter.getCount());
        // -1 for width and height is MATCH_PARENT, so the pager fills this frame.
        addView(viewPager, -1, -1);
    }

    void setCurrentItem(int item) {
        viewPager.setCurrentItem(item);
    }
}
