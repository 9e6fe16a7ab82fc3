/*
 * Handles the outcome of a layout pass on the fragment. Success records the container's engine as
 * detailEngine; failure logs and reports a render-failure event tagged with the page name and url.
 */
package com.taobao.tixel.pibusiness.comment.dialog;

import android.util.Log;

import com.taobao.tao.flexbox.layoutmanager.core.TNodeView;
import com.taobao.tao.flexbox.layoutmanager.core.LayoutNode;
import com.taobao.tixel.pibusiness.comment.util.Stats;

class LayoutCallback implements TNodeView.b {
    final BaseCmtFragment fragment;

    LayoutCallback(BaseCmtFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(LayoutNode container) {
        Log.i("CommentPanel", "onLayoutCompleted");
        if (container != null) {
            fragment.detailEngine = container.getEngine();
        }
    }

    @Override
    public void TS() {
        Log.e("CommentPanel", "onLayoutError");
        // The event name embeds the page name, e.g. a page name "detail" gives
        // "tnodeRenderFailed_detail".
        Stats.onEvent("Page_commentNav", "tnodeRenderFailed_" + fragment.getPageName(), "error", fragment.pageUrl);
    }
}
