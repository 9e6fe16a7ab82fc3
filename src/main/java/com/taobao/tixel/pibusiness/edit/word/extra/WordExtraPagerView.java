/*
 * Hosts one CommonViewPager that fills the frame and wires it to the adapter and page listener
 * given at construction.
 */
package com.taobao.tixel.pibusiness.edit.word.extra;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.taobao.tixel.piuikit.common.CommonViewPager;

/**
 * 承载扩展面板ViewPager的容器View
 */

class WordExtraPagerView extends FrameLayout {
    private CommonViewPager pager;

    WordExtraPagerView(@NonNull Context context, PagerAdapter pagerAdapter, ViewPager.OnPageChangeListener listener) {
        super(context);

        setupPager(pagerAdapter, listener);
    }

    private void setupPager(PagerAdapter pagerAdapter, ViewPager.OnPageChangeListener listener) {
        pager = new CommonViewPager(getContext(), false);
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(listener);
        // The limit equals the page count read at this moment, so ViewPager keeps every created
        // page alive instead of destroying pages far from the current one.
        pager.setOffscreenPageLimit(pagerAdapter.getCount());

        addView(pager, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    void setCurrentItem(int item) {
        pager.setCurrentItem(item);
    }
}
