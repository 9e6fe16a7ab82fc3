package com.taobao.tixel.magicwand.business.select.base.tab;

import androidx.viewpager.widget.ViewPager;

/**
 * Keeps the tab indicator on the page the pager shows, whether the page changed by a swipe or a
 * tab tap.
 */
final class TabPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    final TabPickView view;

    TabPageChangeListener(TabPickView view) {
        this.view = view;
    }

    @Override
    public void onPageSelected(int position) {
        view.tabIndicator.setSelectedItem(position);
    }
}
