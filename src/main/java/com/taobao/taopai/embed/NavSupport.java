/*
 * Static pass-throughs to the nav adapter held in TPAdapterInstance.mNavAdapter. That field must
 * be set before any call, since it is dereferenced directly.
 */
package com.taobao.taopai.embed;

import android.app.Activity;
import android.content.Context;

import com.taobao.taopai.common.ITPNavAdapter;
import com.taobao.taopai.common.TPAdapterInstance;

/**
 * Page navigation of the recorder and editor through the host's nav adapter.
 */
public class NavSupport {

    public static ITPNavAdapter navigation(Context context) {
        return TPAdapterInstance.mNavAdapter.navigation(context);
    }

    public static void openPage(Context context, String url) {
        TPAdapterInstance.mNavAdapter.openPage(context, url);
    }

    public static void openPageForResult(Activity activity, String url, int requestCode) {
        TPAdapterInstance.mNavAdapter.openPageForResult(activity, url, requestCode);
    }
}
