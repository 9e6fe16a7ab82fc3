package com.taobao.tixel.magicwand.business.settings;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.pifoundation.arch.BaseActivity;

/**
 * The feedback web page: the page at the "url" extra under the "title" extra. When the page asks
 * for files to attach, the system file picker opens and its choice goes back to the page.
 */
public class FeedBackActivity extends BaseActivity {
    private static final int REQUEST_CHOOSE_FILE = 0x501;

    /** Set by the page's file request; answered once with the chosen files, or null. */
    ValueCallback<Uri[]> filePathCallback;

    private WVUCWebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView titleView = new TextView(this);
        titleView.setTextColor(ThemeConstants.colorFB393F);
        titleView.setPadding(ThemeConstants.dp5, ThemeConstants.dp5, ThemeConstants.dp5, ThemeConstants.dp5);
        titleView.setText(getIntent().getStringExtra("title"));
        root.addView(titleView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        webView = new WVUCWebView(this);
        webView.setWebChromeClient(new FileChooserChromeClient(this, this));
        root.addView(webView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(root);
        String url = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    /** Opens the system file picker for the page's file request. */
    void openFileChooser() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        startActivityForResult(Intent.createChooser(intent, null), REQUEST_CHOOSE_FILE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CHOOSE_FILE || filePathCallback == null) {
            return;
        }
        Uri[] chosen = null;
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            chosen = new Uri[]{data.getData()};
        }
        filePathCallback.onReceiveValue(chosen);
        filePathCallback = null;
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
