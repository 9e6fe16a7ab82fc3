/*
 * A fallback image loader backed by Glide. load remembers its last arguments so that reload can
 * repeat the request, and it hands Glide a BitmapTarget that wraps each decoded bitmap in a
 * BitmapDrawable for the callback. loadWithParams funnels into load, and copy returns a new loader
 * with nothing remembered.
 */
package com.taobao.tao.flexbox.layoutmanager.adapter.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.ImageLoader2;

/**
 * The image loader pages use when the host sets none: Glide loads the url (scaled to the size asked
 * for, when one is given) and the callback gets the bitmap.
 */
public class GlideImageLoader extends ImageLoader2 {
    /**
     * The last request's arguments, overwritten by each load; reload replays them together with
     * the inherited mUrl.
     */
    private Context lastContext;
    private int lastWidth;
    private int lastHeight;
    private ImageCallback lastCallback;

    @Override
    public void load(Context context, String url, int width, int height, ImageCallback callback) {
        mUrl = url;
        lastContext = context;
        lastWidth = width;
        lastHeight = height;
        lastCallback = callback;
        // Glide gets the application context, while the caller's context is kept for the
        // drawable's resources.
        RequestBuilder<Bitmap> request = Glide.with(context.getApplicationContext()).asBitmap().load(url);
        // Resizing applies only when both sides are positive; for example, 200×0 loads at Glide's
        // own size.
        if (width > 0 && height > 0) {
            request = request.override(width, height);
        }
        request.into(new BitmapTarget(context, callback));
    }

    @Override
    public void loadWithParams(ImageLoadParams params, ImageCallback callback) {
        // url is used when present; otherwise originUrl is loaded.
        load(params.context, params.url != null ? params.url : params.originUrl, params.width, params.height, callback);
    }

    @Override
    public ImageLoader2 copy() {
        return new GlideImageLoader();
    }

    @Override
    public void reload() {
        // Does nothing until a load has run. The remembered callback may be null, which
        // BitmapTarget checks for.
        if (lastContext != null && mUrl != null) {
            load(lastContext, mUrl, lastWidth, lastHeight, lastCallback);
        }
    }

    static final class BitmapTarget extends CustomTarget<Bitmap> {
        final Context context;
        final ImageCallback callback;

        BitmapTarget(Context context, ImageCallback callback) {
            this.context = context;
            this.callback = callback;
        }

        @Override
        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
            if (callback != null) {
                callback.onImageLoaded(new BitmapDrawable(context.getResources(), resource));
            }
        }

        @Override
        public void onLoadFailed(Drawable errorDrawable) {
            if (callback != null) {
                callback.onImageLoadFailed();
            }
        }

        @Override
        public void onLoadCleared(Drawable placeholder) {
        }
    }
}
