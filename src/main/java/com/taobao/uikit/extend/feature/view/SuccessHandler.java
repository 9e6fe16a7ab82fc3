package com.taobao.uikit.extend.feature.view;

import android.view.View;

import com.taobao.phenix.g.a.b;
import com.taobao.phenix.g.a.g;

/**
 * Keeps the pager item whose views it updates; that item's progressBar and errorView must be set
 * before a load result arrives.
 */
class SuccessHandler implements b<g> {
    final TZoomPagerItem pagerItem;

    SuccessHandler(TZoomPagerItem item) {
        this.pagerItem = item;
    }

    /**
     * On image loaded successfully: hides the progress and error views.
     *
     * @return always false
     */
    @Override
    public boolean onHappen(g event) {
        pagerItem.progressBar.setVisibility(View.GONE);
        // The progress drawable may be absent, so it is stopped only when present.
        if (pagerItem.progressDrawable != null) {
            pagerItem.progressDrawable.stop();
        }
        pagerItem.errorView.setVisibility(View.GONE);
        return false;
    }
}
