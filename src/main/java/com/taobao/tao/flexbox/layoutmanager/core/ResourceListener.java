/*
 * Resource callback: when non-empty content arrives and loading has not started, it marks loading
 * as started and shows the placeholder. The url and md5 are ignored.
 */
package com.taobao.tao.flexbox.layoutmanager.core;

import android.text.TextUtils;

import com.taobao.tao.flexbox.layoutmanager.util.UrlUtils;

class ResourceListener implements UrlUtils.Callback {
    final TNodeView view;

    ResourceListener(final TNodeView view) {
        this.view = view;
    }

    public void onResult(String url, String md5, String content) {
        if (!TextUtils.isEmpty(content) && !view.loadStarted) {
            view.loadStarted = true;
            view.showPlaceholder();
        }
    }
}
