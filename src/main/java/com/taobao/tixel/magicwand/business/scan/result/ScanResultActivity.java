/*
 * Shows the page for a scan result in a WindVane UC web view under a title bar. onCreate inflates
 * the layout, then initView configures the web view and its clients, then initData reads the
 * "title" and "url" extras from the launching intent. Back presses, activity results and pause,
 * resume and destroy events reach the web view before the activity, so its history and state
 * follow the activity.
 */
package com.taobao.tixel.magicwand.business.scan.result;

import android.content.Intent;
import android.os.Bundle;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.pifoundation.arch.BaseActivity;
import com.uc.webview.export.WebSettings;

public class ScanResultActivity extends BaseActivity {
    private WVUCWebView mWebView = null;
    private TextView titleView;

    private void onBackClicked(View view) {
        finish();
    }

    private void initData() {
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        String url = intent.getStringExtra("url");
        titleView = (TextView) findViewById(R.id.scan_webview_title);
        titleView.setText(title);
        // A null or empty url leaves the web view blank, and only the title shows.
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    private void initView() {
        mWebView = findViewById(R.id.scan_qp_webview);
        // setting for webview
        WebSettings settings = mWebView.getSettings();
        settings.setSupportZoom(false);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true); // enable DOM storage
        // The marker is appended to the existing user agent rather than replacing it, so pages see
        // the default string plus this suffix.
        String userAgent = settings.getUserAgentString();
        userAgent += "@qinpai";
        settings.setUserAgentString(userAgent);
        WVUCWebView.setWebContentsDebuggingEnabled(false);
        mWebView.setWebChromeClient(new ScanResultChromeClient(this, this));
        mWebView.setWebViewClient(new ScanResultWebViewClient(this, this));
        findViewById(R.id.scan_webview_back).setOnClickListener(v -> onBackClicked(v));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        mWebView.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // When the web view can step back in its own history it consumes the press, and only when
        // it cannot does the activity close.
        if (mWebView.back()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan_webview_layout);
        // initView must run first, because initData calls loadUrl on mWebView, which stays null
        // until initView looks it up.
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        mWebView.destroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        mWebView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mWebView.onResume();
        super.onResume();
    }
}
