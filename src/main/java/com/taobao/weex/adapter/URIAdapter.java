package com.taobao.weex.adapter;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.taobao.weex.WXSDKInstance;

/** Turns a URI a page names into the one to load, relative to the page's bundle URL. */
public interface URIAdapter {
    String LINK = "link";
    String IMAGE = "image";
    String REQUEST = "request";
    String VIDEO = "video";
    String WEB = "web";
    String BUNDLE = "bundle";
    String FONT = "font";
    String OTHERS = "others";

    @NonNull
    Uri rewrite(WXSDKInstance instance, String type, Uri uri);

    @NonNull
    Uri rewrite(String bundleUrl, String type, Uri uri);
}
