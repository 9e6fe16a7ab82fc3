package com.taobao.uikit.extend.feature.view;

import android.view.View;

import com.taobao.phenix.g.a.a;
import com.taobao.phenix.g.a.b;

/**
 * Keeps the pager item whose views it updates; that item's progressBar and errorView must be set
 * before a load result arrives.
 */
class FailureHandler implements b<a> {
    final TZoomPagerItem pagerItem;

    FailureHandler(TZoomPagerItem item) {
        this.pagerItem = item;
    }

    /**
     * On image load failure: hides the progress view and shows the error view.
     *
     * @return always false
     */
    @Override
    public boolean onHappen(a event) {
        pagerItem.progressBar.setVisibility(View.GONE);

        // The progress drawable may be absent, so it is stopped only when present.
        if (pagerItem.progressDrawable != null) {
            pagerItem.progressDrawable.stop();
        }

        pagerItem.errorView.setVisibility(View.VISIBLE);
        return false;
    }
}
