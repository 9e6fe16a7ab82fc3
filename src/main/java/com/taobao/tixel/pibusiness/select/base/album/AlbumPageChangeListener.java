/*
 * Keeps the controller's current position in step with the pager and moves the enter and exit
 * scope between the tab presenters as pages change. Each page selection also sends an exposure
 * event named after the newly selected tab.
 */
package com.taobao.tixel.pibusiness.select.base.album;

import androidx.viewpager.widget.ViewPager;

import com.taobao.tixel.pibusiness.common.track.TrackUtils;
import com.taobao.tixel.pibusiness.select.base.album.tab.AlbumTabPresenter;

class AlbumPageChangeListener implements ViewPager.OnPageChangeListener {
    final AlbumTabController controller;

    AlbumPageChangeListener(AlbumTabController controller) {
        this.controller = controller;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The old position must be read before it is overwritten, so that the tab being left is
        // exited before the new one is entered.
        int lastPos = controller.currentPos;
        ((AlbumTabPresenter) controller.pagerAdapter.getItemAt(lastPos)).performExitScope();
        this.controller.currentPos = position;
        ((AlbumTabPresenter) controller.pagerAdapter.getItemAt(controller.currentPos)).performEnterScope();

        // Position 0 is reported as the video tab and any other position as the picture tab.
        TrackUtils.sendHomeExposure(controller.currentPos == 0 ? "tab_video" : "tab_picture", null);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
