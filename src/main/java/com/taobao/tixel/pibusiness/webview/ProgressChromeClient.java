package com.taobao.tixel.pibusiness.webview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.taobao.tixel.pibusiness.common.webview.QinpaiWebView;
import com.uc.webview.export.WebView;

class ProgressChromeClient extends QinpaiWebView.QinpaiChromeClient {

    final WebViewPresenter presenter;

    ProgressChromeClient(WebViewPresenter presenter, final Context context, final QinpaiWebView webView) {
        super(context, webView);
        this.presenter = presenter;
    }

    @Override
    public void onProgressChanged(final WebView webView, int progress) {
        presenter.mProgressBar.setVisibility(View.VISIBLE);
        presenter.mProgressBar.setProgress(progress);
        if (progress == 100) {
            presenter.mProgressBar.setVisibility(View.GONE);
        } else if (presenter.titleView.getText() == null) {
            presenter.titleView.setText("加载中...");
        }
        if (progress == 100) {
            if (!TextUtils.isEmpty(presenter.jsFunctionString)) {
                mWebView.evaluateJavascript(presenter.jsFunctionString, null);
            }
        }
    }

    @Override
    public void onReceivedTitle(WebView webView, String s) {
        super.onReceivedTitle(webView, s);
        if (TextUtils.isEmpty(presenter.titleView.getText().toString()) && !TextUtils.isEmpty(s)) {
            if (s.length() < 20) {
                presenter.titleView.setText(s);
            }
        }
    }
}
