/*
 * Advances the banner's pager one page per run, wrapping at the end.
 */
package com.taobao.uikit.component;

/*-***********************************************
   Package Scope Class: BannerAutoScroll
*************************************************-*/
class BannerAutoScroll implements Runnable {
    final Banner banner;

    BannerAutoScroll(Banner banner) {
        this.banner = banner;
    }

    @Override
    public void run() {
        if (banner.viewPager != null && banner.viewPager.getAdapter() != null) {
            int len = banner.viewPager.getAdapter().getCount();
            if (len != 0) {
                // The modulo wraps the index, so with 4 pages item 3 moves to 0; the len check
                // above avoids dividing by zero when the adapter is empty.
                banner.viewPager.setCurrentItem((banner.viewPager.getCurrentItem() + 1) % len, true);
            }
        }
    }
}
