package com.taobao.tixel.magicwand.common.tabviewpager;

import androidx.viewpager.widget.ViewPager;

import com.taobao.tixel.pifoundation.arch.BasePresenter2;

/**
 * Follows the pager of a tab presenter: the page that was shown leaves scope and the selected one
 * becomes the current page and enters it.
 */
final class PresenterPageListener extends ViewPager.SimpleOnPageChangeListener {
    final TabViewPagerPresenter host;

    PresenterPageListener(TabViewPagerPresenter host) {
        this.host = host;
    }

    @Override
    public void onPageSelected(int position) {
        BasePresenter2 previous = host.getCurrentPresenter();
        host.setCurrentIndex(position);
        BasePresenter2 current = host.getCurrentPresenter();
        if (previous != null && previous != current) {
            previous.performExitScope();
        }
        if (current != null && current != previous) {
            current.performEnterScope();
        }
    }
}
