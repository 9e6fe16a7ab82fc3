/*
 * Web view client that logs each intercepted request and decides, for each navigation, whether the
 * page may load the url itself. Account-security pages on one market host are reopened through
 * Navigator under the taobao scheme, one app-open url is silently dropped, and urls whose scheme
 * is in the presenter's forbiddenSchemes set are blocked. Every other url falls through to the
 * parent client.
 */
package com.taobao.tixel.pibusiness.webview;

import android.content.Context;
import android.util.Log;

import com.taobao.tixel.pibusiness.common.navigation.Navigator;
import com.taobao.tixel.pibusiness.common.webview.QinpaiWebView;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebView;

class PresenterWebViewClient extends QinpaiWebView.QinpaiWebViewClient {

    final WebViewPresenter presenter;

    PresenterWebViewClient(final WebViewPresenter presenter, final Context context, final QinpaiWebView qinpaiWebView) {
        super(context, qinpaiWebView);
        this.presenter = presenter;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        Log.d("WebViewPresenter", "shouldInterceptRequest url:" + request.getUrl().toString());
        return super.shouldInterceptRequest(view, request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // A null request or null url skips every rule and goes straight to the parent client.
        if (request != null && request.getUrl() != null) {
            String url = request.getUrl().toString();
            Log.d("WebViewPresenter", "shouldOverrideUrlLoading url:" + url);
            if (url.contains("market.m.taobao.com/app/vip/member4weex/pages/account_securty")) {
                url = WebViewPresenter.replaceScheme(url, "taobao");
                Navigator.instance.openUrl(view.getContext(), url);
                return true;
            } else if (url.startsWith("tbopen://m.taobao.com/tbopen/index.html")) {
                return true;
            } else if (presenter.forbiddenSchemes.size() > 0) {
                String scheme = request.getUrl().getScheme();
                if (presenter.forbiddenSchemes.contains(scheme)) {
                    return true;
                }
            }
        }
        return super.shouldOverrideUrlLoading(view, request);
    }
}
