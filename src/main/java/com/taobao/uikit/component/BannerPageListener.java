/*
 * Listens to page changes on a looping pager and keeps the banner's indicator in step; scroll
 * offset and scroll state events are ignored.
 */
package com.taobao.uikit.component;

/*-***********************************************
   Package Scope Class: BannerPageListener
*************************************************-*/
class BannerPageListener implements LoopViewPager.OnPageChangeListener {
    final Banner banner;

    BannerPageListener(Banner banner) {
        this.banner = banner;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {
        // Forwards the new position unchanged to the indicator.
        banner.mIndicator.setIndex(position);
    }
}
