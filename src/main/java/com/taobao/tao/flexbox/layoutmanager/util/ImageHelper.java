package com.taobao.tao.flexbox.layoutmanager.util;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.taobao.tao.flexbox.layoutmanager.adapter.AdapterHub;
import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.ImageLoader2;
import com.taobao.tao.flexbox.layoutmanager.core.RenderManager;

/**
 * Loads an image of a page (a background, a cover) through the host's image loader, at the size it
 * is shown, and answers with the drawable or a failure; the tag comes back with the answer.
 */
public class ImageHelper {
    /** Failure code when the loader could not give the image. */
    public static final int ERROR_LOAD_FAILED = -1;

    public interface Callback {
        void onLoaded(Object tag, Drawable drawable);

        void onFailed(Object tag, int errorCode);
    }

    public static void load(final Object tag, RenderManager engine, String url, int width, int height,
                            ImageLoader2.ImageStyle style, String option, boolean trackMeasure, final Callback callback) {
        ImageLoader2 loader = AdapterHub.getInstance().getImageLoader();
        Context context = engine != null && engine.getContext() != null ? engine.getContext() : RenderManager.getAppContext();
        if (loader == null || url == null || context == null) {
            callback.onFailed(tag, ERROR_LOAD_FAILED);
            return;
        }
        String transformed = loader.transformUrl(url, width, height, style);
        ImageLoader2.ImageLoadParams params = new ImageLoader2.ImageLoadParams(engine, context, url, transformed,
                width, height, style, trackMeasure);
        loader.copy().loadWithParams(params, new ImageLoader2.ImageCallback() {
            @Override
            public void onImageLoaded(BitmapDrawable drawable) {
                callback.onLoaded(tag, drawable);
            }

            @Override
            public void onImageLoadFailed() {
                callback.onFailed(tag, ERROR_LOAD_FAILED);
            }
        });
    }
}
