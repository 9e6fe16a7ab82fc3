/*
 * A ViewPager listener for the tab bar that reacts only to page selection. On each selected page
 * it requests a new layout of the current fragment's view, and does nothing when there is no
 * current fragment or that fragment has no view. Scroll position and scroll-state callbacks are
 * left empty.
 */
package com.taobao.tao.flexbox.layoutmanager.resolver;

import androidx.viewpager.widget.ViewPager;

class TabPageChangeListener implements ViewPager.OnPageChangeListener {

    final TabbarResolver resolver;
    final TabbarResolver.CurrentFragmentProvider tabHolder;
    TabPageChangeListener(TabbarResolver resolver, TabbarResolver.CurrentFragmentProvider tabHolder) {
        this.resolver = resolver;
        this.tabHolder = tabHolder;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        if (tabHolder.getCurrentFragment() != null && tabHolder.getCurrentFragment().getView() != null) {
            tabHolder.getCurrentFragment().getView().requestLayout();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
