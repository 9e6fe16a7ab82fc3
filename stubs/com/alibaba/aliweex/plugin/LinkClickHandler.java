// Stand-in for outside code: the weex container's link handler, written from its callers.
package com.alibaba.aliweex.plugin;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.weex.ui.component.WXComponent;

import java.util.Map;

/** Opens the address ("href") of a tapped link component with the app that handles it. */
public class LinkClickHandler {
    private final WXComponent root;

    public LinkClickHandler(WXComponent root) {
        this.root = root;
    }

    public void handleClick(WXComponent link) {
        if (link == null) {
            return;
        }
        Map<String, Object> attrs = link.getAttrs();
        Object href = attrs == null ? null : attrs.get("href");
        if (href == null || TextUtils.isEmpty(href.toString())) {
            return;
        }
        Context context = link.getContext() != null ? link.getContext() : (root == null ? null : root.getContext());
        if (context == null) {
            return;
        }
        String url = href.toString().startsWith("//") ? "https:" + href : href.toString();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w("LinkClickHandler", "no app for " + url);
        }
    }
}
