/*
 * Forwards a click on the banner to the callback that TemplateRecommendBanner exposes through its
 * static getCallback accessor, reporting it as a template click.
 */
package com.taobao.tixel.pibusiness.creator.banner;

import android.view.View;

final class BannerClickListener implements View.OnClickListener {
    final TemplateRecommendBanner banner;

    BannerClickListener(TemplateRecommendBanner templateRecommendBanner) {
        this.banner = templateRecommendBanner;
    }

    @Override
    public final void onClick(View view) {
        TemplateRecommendBanner.getCallback(this.banner).onTemplateClicked();
    }
}
