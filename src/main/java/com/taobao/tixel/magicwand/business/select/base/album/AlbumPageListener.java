/*
 * Page-change listener that moves the tab scope from the old page to the new one and records the
 * new index in the container.
 */
package com.taobao.tixel.magicwand.business.select.base.album;

import androidx.viewpager.widget.ViewPager;

import com.taobao.tixel.magicwand.business.select.base.album.tab.AlbumTabController;

class AlbumPageListener implements ViewPager.OnPageChangeListener {
    final AlbumContainer container;

    AlbumPageListener(AlbumContainer albumContainer) {
        this.container = albumContainer;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The old index must be read before currentPos is overwritten. For example, moving from
        // page 0 to 1 exits tab 0, sets currentPos to 1, then enters tab 1.
        final int lastIdx = container.currentPos;
        ((AlbumTabController) container.pagerAdapter.getPresenter(lastIdx)).performExitScope();
        container.currentPos = position;
        ((AlbumTabController) container.pagerAdapter.getPresenter(container.currentPos)).performEnterScope();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
