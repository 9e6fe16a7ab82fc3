/*
 * A web chrome client for a FeedBackActivity page that routes the page's file-chooser request to
 * the activity's own picker.
 */
package com.taobao.tixel.magicwand.business.settings;

import android.content.Context;
import android.net.Uri;
import android.webkit.ValueCallback;

import com.uc.webview.export.WebChromeClient;
import com.uc.webview.export.WebView;

class FileChooserChromeClient extends android.taobao.windvane.extra.uc.q {

    FileChooserChromeClient(FeedBackActivity activity, Context context) {

        super(context);

        this.activity = activity;

    }

    /**
     * Stores the callback on the activity so the picked URIs can be delivered to it later.
     * Returning true tells the web view the request is being handled.
     */
    @Override
    public boolean onShowFileChooser(WebView wv, ValueCallback<Uri[]> uc, WebChromeClient.FileChooserParams fp) {

        this.activity.filePathCallback = uc;

        this.activity.openFileChooser();

        return true;

    }

    private final FeedBackActivity activity;


}
