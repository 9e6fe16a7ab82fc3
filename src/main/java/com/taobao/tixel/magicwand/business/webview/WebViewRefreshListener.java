/*
 * Swipe-to-refresh callback that reloads the web view of the container given at construction.
 * getWebView is called fresh on every refresh rather than cached.
 */
package com.taobao.tixel.magicwand.business.webview;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import kotlin.Metadata;

@Metadata
final class WebViewRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final QinpaiWebViewPresenter.QinpaiWebViewContainer container;

    WebViewRefreshListener(QinpaiWebViewPresenter.QinpaiWebViewContainer qinpaiWebViewContainer) {
        this.container = qinpaiWebViewContainer;
    }

    @Override
    public final void onRefresh() {
        this.container.getWebView().reload();
    }
}
