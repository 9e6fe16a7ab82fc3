/*
 * Loads an image into an ImageView with Glide, skipping the request once the view's activity is
 * destroyed and tying the request to the view so it is cleared when the view detaches.
 */
package com.taobao.tixel.magicwand.common.imageloader;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.model.GlideUrl;
import com.taobao.tixel.util.system.SystemUtil;

import java.io.File;

public class GlideLoader {
    public static void load(ImageView imageView, String url){
        if (SystemUtil.isActivityDestroyed(imageView.getContext())){
            return;
        }
        RequestManager requestManager = Glide.with(imageView.getContext());

        Object target ;
        // Any string starting with "http" (which also covers "https") is loaded as a GlideUrl;
        // anything else is treated as a local file path.
        if (url.startsWith("http")){
            target = new GlideUrl(url);
        } else {
            target = new File(url);
        }

        requestManager.load(target).into(imageView).clearOnDetach();
    }
}
