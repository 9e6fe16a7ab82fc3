/*
 * Shows a titled web page in a plain WebView. onCreate first runs init, which inflates the layout,
 * hides the progress view and adds a WebView built in code to the container. initData then reads
 * the "title" and "url" intent extras. That order is required because initData calls mWebView,
 * which init creates. The back button walks the WebView's history before closing the activity.
 */
package com.taobao.tixel.magicwand.business.webview;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.pifoundation.arch.BaseActivity;

public class SystemWebViewActivity extends BaseActivity {
    private WebView mWebView;
    private TextView titleView;

    /**
     * Consumes back navigation inside the page history first; only when there is no history does
     * the activity finish.
     */
    private void onBackClick(View view) {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    private void init() {
        setContentView(R.layout.webview_layout);

        View back = findViewById(R.id.webview_back);
        back.setOnClickListener(this::onBackClick);
        findViewById(R.id.progress).setVisibility(View.GONE);

        // The default WebViewClient keeps link clicks inside this WebView instead of handing them
        // to another app. The -1, -1 sizes are MATCH_PARENT, so the page fills the container.
        mWebView = new WebView(this);
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient());

        FrameLayout webViewFrame = findViewById(R.id.webview_container);
        webViewFrame.addView(mWebView, -1, -1);
    }

    private void initData(){
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        String url = intent.getStringExtra("url");
        titleView = findViewById(R.id.webview_title);
        titleView.setText(title);

        // A missing or empty url leaves the WebView blank while the title still shows.
        if(!TextUtils.isEmpty(url)){
            mWebView.loadUrl(url);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        initData();
    }
}
