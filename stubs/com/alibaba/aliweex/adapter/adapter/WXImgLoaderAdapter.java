// Stand-in for outside code: the weex container's image loader, on Glide, written from its callers.
package com.alibaba.aliweex.adapter.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.taobao.weex.dom.WXImageQuality;

/** Loads the pictures of weex pages into image views. */
public class WXImgLoaderAdapter {

    public void setImage(String url, ImageView view, WXImageQuality quality, Object strategy) {
        if (view == null) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            view.setImageDrawable(null);
            return;
        }
        Glide.with(view).load(url.startsWith("//") ? "https:" + url : url).into(view);
    }
}
