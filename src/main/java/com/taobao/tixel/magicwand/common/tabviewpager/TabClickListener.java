/*
 * Click handler for one tab. It first reports the clicked position to the owning adapter's tab
 * view presenter, then moves that view's pager to the same position with smooth scrolling.
 */
package com.taobao.tixel.magicwand.common.tabviewpager;

import android.view.View;

import kotlin.Metadata;

@Metadata
final class TabClickListener implements View.OnClickListener {
    final TabViewPagerNavigatorAdapter owner;

    final int position;

    TabClickListener(TabViewPagerNavigatorAdapter tabViewPagerNavigatorAdapter, int i) {
        owner = tabViewPagerNavigatorAdapter;
        position = i;
    }

    @Override
    public final void onClick(View view) {
        TabViewPagerView.getPresenter(owner.tabView).onTabClick(position);
        TabViewPagerView.getViewPager(owner.tabView).setCurrentItem(position, true);
    }
}
