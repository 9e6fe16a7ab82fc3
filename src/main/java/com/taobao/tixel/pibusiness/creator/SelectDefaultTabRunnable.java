/*
 * Hides the recommend banner and moves both the pager and the tab strip to position 3 without
 * animation. It skips any part that is null.
 */
package com.taobao.tixel.pibusiness.creator;

import androidx.viewpager.widget.ViewPager;

import com.taobao.tixel.pibusiness.creator.banner.TemplateRecommendBanner;

final class SelectDefaultTabRunnable implements Runnable {
    final RecommendBannerCallback owner;

    SelectDefaultTabRunnable(RecommendBannerCallback recommendBannerCallback) {
        this.owner = recommendBannerCallback;
    }

    @Override
    public final void run() {
        TemplateRecommendBanner templateRecommendBanner = owner.getPresenter().getRecommendBanner();
        if (templateRecommendBanner != null) {
            // 8 is View.GONE, so the banner also gives up its layout space.
            templateRecommendBanner.setVisibility(8);
        }
        ViewPager viewPager = owner.getPresenter().getViewPager();
        if (viewPager != null) {
            viewPager.setCurrentItem(3, false);
        }
        TabStrip tabManager = owner.getPresenter().getTabManager();
        if (tabManager != null) {
            // This goes through the strip's interceptor. An ImageLimitInterceptor that is
            // installed blocks position 3 and shows its toast.
            tabManager.selectTab(3, false);
        }
    }
}
