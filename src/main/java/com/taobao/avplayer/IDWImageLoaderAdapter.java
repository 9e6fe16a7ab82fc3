package com.taobao.avplayer;

import android.graphics.drawable.Drawable;
import android.view.View;

/** The host's image loader: fetches the picture at a URL as a drawable sized for a view. */
public interface IDWImageLoaderAdapter {
    /** Reports the loaded drawable to the success callback, or a failure to the fail callback. */
    void fetchDrawable(String url, View target, Callback successCallback, Callback failCallback);

    interface Callback {
        /** True when the result was taken. */
        boolean callback(ImageResult result);
    }

    /** A load's outcome: the drawable, null when loading failed. */
    class ImageResult {
        public Drawable drawable;
        public String url;
    }
}
