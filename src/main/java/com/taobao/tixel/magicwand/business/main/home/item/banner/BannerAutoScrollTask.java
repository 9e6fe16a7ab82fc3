package com.taobao.tixel.magicwand.business.main.home.item.banner;

/** Moves the banner to the next page, wrapping around to the first. */
class BannerAutoScrollTask implements Runnable {
    final BannerView host;

    BannerAutoScrollTask(BannerView host) {
        this.host = host;
    }

    @Override
    public void run() {
        // Does nothing while the adapter is empty, which also keeps the modulo from dividing by
        // zero.
        if (host.adapter.getCount() > 0) {
            // Wraps to the first page. For example, with 3 cards, page 2 becomes (2 + 1) % 3 = 0.
            int cur = (host.mViewPager.getCurrentItem() + 1) % host.adapter.getCount();
            host.mViewPager.setCurrentItem(cur);
            host.refreshIndicators();
        }
    }
}
