/*
 * Chrome client that drives the presenter's progress bar and title view from page loading
 * callbacks. While the title view is empty it shows a loading placeholder, which is removed once
 * progress reaches 100. The page's own title is shown only while the view still holds nothing or
 * the placeholder. At 100 it also runs the presenter's optional JavaScript string in the page.
 */
package com.taobao.tixel.pibusiness.webview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.taobao.tixel.pibusiness.common.webview.QinpaiWebView;
import com.uc.webview.export.WebView;

class ProgressChromeClient extends QinpaiWebView.QinpaiChromeClient {

    // Shown while a page without a given title loads; the page's title replaces it.
    private static final String LOADING = "加载中...";

    final WebViewPresenter presenter;

    ProgressChromeClient(WebViewPresenter presenter, final Context context, final QinpaiWebView webView) {
        super(context, webView);
        this.presenter = presenter;
    }

    @Override
    public void onProgressChanged(final WebView webView, int progress) {
        presenter.mProgressBar.setVisibility(View.VISIBLE);
        presenter.mProgressBar.setProgress(progress);
        // At 100 the placeholder is cleared to empty rather than left in place, so a page title
        // arriving later can still fill the view.
        if (progress == 100) {
            presenter.mProgressBar.setVisibility(View.GONE);
            if (TextUtils.equals(presenter.titleView.getText(), LOADING)) {
                presenter.titleView.setText("");
            }
        } else if (TextUtils.isEmpty(presenter.titleView.getText())) {
            presenter.titleView.setText(LOADING);
        }
        if (progress == 100) {
            // This runs on every callback that reports 100, so a page that reaches 100 more than
            // once gets the script each time.
            if (!TextUtils.isEmpty(presenter.jsFunctionString)) {
                mWebView.evaluateJavascript(presenter.jsFunctionString, null);
            }
        }
    }

    @Override
    public void onReceivedTitle(WebView webView, String s) {
        super.onReceivedTitle(webView, s);
        CharSequence shown = presenter.titleView.getText();
        if ((TextUtils.isEmpty(shown) || TextUtils.equals(shown, LOADING)) && !TextUtils.isEmpty(s)) {
            // Titles of 20 or more characters are ignored, leaving the view as it was.
            if (s.length() < 20) {
                presenter.titleView.setText(s);
            }
        }
    }
}
