/*
 * Handles the navigation render outcome. Success stores the container's engine as navEngine and
 * then calls onRenderReady with the same container; failure reports a render-failure event
 * carrying the page name and the fragment's page url.
 */
package com.taobao.tixel.pibusiness.comment.dialog;

import com.taobao.tao.flexbox.layoutmanager.core.TNodeView;
import com.taobao.tao.flexbox.layoutmanager.core.LayoutNode;
import com.taobao.tixel.pibusiness.comment.util.Stats;

class NavRenderCallback implements TNodeView.b {
    final BaseCmtFragment fragment;

    NavRenderCallback(BaseCmtFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(LayoutNode container) {
        fragment.navEngine = container.getEngine();
        fragment.onRenderReady(container);
    }

    @Override
    public void TS() {
        Stats.onEvent("Page_commentNav", "tnodeRenderFailed_" + fragment.getPageName(), "error", fragment.pageUrl);
    }
}
