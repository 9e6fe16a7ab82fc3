/*
 * Shows a web page in a WebView, taking the URL and header text from the launching Intent's "url"
 * and "title" extras. initView configures the WebView and its listeners first, then initData sets
 * the header and loads the page. A page title received later fills the header only if it is still
 * empty. Links with the qinpai scheme are passed to EntranceActivity instead of being loaded.
 * Back, from either the key or the on-screen button, steps through the WebView history before
 * closing.
 */
package com.taobao.tixel.magicwand.business.settings;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.pifoundation.arch.BaseActivity;
import com.taobao.tixel.magicwand.business.entry.EntranceActivity;

public class WebViewActivity extends BaseActivity {


    protected WebView mWebView;
    private TextView mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.webview_layout);
        initView();
        initData();
    }

    private void initView() {
        mWebView = findViewById(R.id.qp_webview);
        WebSettings settings = mWebView.getSettings();
        settings.setSupportZoom(false);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Keeps the platform user agent and appends a suffix, so requests carry both.
        settings.setUserAgentString(settings.getUserAgentString() + "@qinpai");
        WebView.setWebContentsDebuggingEnabled(false);

        mWebView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Only fills an empty header, so a title passed in the Intent wins; page titles of
                // 20 or more characters are dropped, for example a 25-character title leaves the
                // header blank.
                if(TextUtils.isEmpty(mTitle.getText().toString()) && !TextUtils.isEmpty(title) && title.length() < 20) {
                    mTitle.setText(title);
                }
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                final String url = request.getUrl().toString();
                // Custom-scheme links are consumed here, since returning true stops the WebView
                // from loading them; every other URL falls through to the default handling.
                if(url != null && url.startsWith("qinpai://")) {
                    handleInnerUri(url);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, request);
            }
        });

        // The on-screen back button mirrors onBackPressed: it goes back in history while there is
        // any, otherwise it finishes the activity.
        findViewById(R.id.webview_back).setOnClickListener(v -> {
            if (mWebView != null && mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                finish();
            }
        });
    }

    /**
     * Wraps the URI as ACTION_VIEW data and targets EntranceActivity explicitly; any exception
     * while starting it is caught and reported as false.
     */
    private boolean handleInnerUri(String uri) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            intent.setClass(this, EntranceActivity.class);
            startActivity(intent);
            return true;
        } catch (Exception e){
            return false;
        }
    }

    private void initData() {
        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        String url = intent.getStringExtra("url");

        // mTitle is assigned here, before loadUrl, so onReceivedTitle finds it set.
        mTitle = (TextView)findViewById(R.id.webview_title);
        mTitle.setText(title);

        // A missing or empty url extra skips loading entirely, leaving only the header.
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
          super.onBackPressed();
        }
    }

}
