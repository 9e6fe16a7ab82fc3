// Stand-in for outside code: the image loader's request builder, under its short name. Glide loads.
package com.taobao.phenix.g;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.taobao.phenix.g.a.a;
import com.taobao.phenix.intf.Phenix;

/** One image request: the url, its size bounds and listeners; ajO() (fetch) starts it. */
public class c {
    private final String url;
    private int maxWidth;
    private int maxHeight;
    private com.taobao.phenix.g.a.b<com.taobao.phenix.g.a.g> success;
    private com.taobao.phenix.g.a.b<a> failure;

    c(String url) {
        this.url = url;
    }

    /** limitSize(view, maxWidth, maxHeight): the decoded image fits these bounds. */
    public c d(View view, int maxWidth, int maxHeight) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        return this;
    }

    /** succListener. */
    public c b(com.taobao.phenix.g.a.b<com.taobao.phenix.g.a.g> listener) {
        this.success = listener;
        return this;
    }

    /** failListener. */
    public c a(com.taobao.phenix.g.a.b<a> listener) {
        this.failure = listener;
        return this;
    }

    /** fetch(): loads the image off the main thread and tells the listeners on it. */
    public g ajO() {
        final g ticket = new g();
        final Context context = Phenix.instance().applicationContext();
        if (context == null || url == null || url.isEmpty()) {
            new Handler(Looper.getMainLooper()).post(() -> fail(ticket));
            return ticket;
        }
        final CustomTarget<Bitmap> target = new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                if (!ticket.isCancelled() && success != null) {
                    success.onHappen(new com.taobao.phenix.g.a.g(url, new BitmapDrawable(context.getResources(), bitmap)));
                }
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                fail(ticket);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        };
        ticket.onCancel = () -> new Handler(Looper.getMainLooper()).post(() -> Glide.with(context).clear(target));
        RequestBuilder<Bitmap> request = Glide.with(context).asBitmap().load(url);
        if (maxWidth > 0 && maxHeight > 0) {
            request = request.override(maxWidth, maxHeight).downsample(DownsampleStrategy.AT_MOST);
        }
        request.into(target);
        return ticket;
    }

    private void fail(g ticket) {
        if (!ticket.isCancelled() && failure != null) {
            failure.onHappen(new a(url));
        }
    }

    /** setFadeIn: the request shows in no view here, so there is nothing to fade. */
    public c setFadeIn(boolean fadeIn) {
        return this;
    }

    /** setSuccessListener: the same as {@link #b}. */
    public c setSuccessListener(com.taobao.phenix.g.a.b<com.taobao.phenix.g.a.g> listener) {
        return b(listener);
    }

    /** setEmptyUrlListener: told when there is no url, or (here) when the image can't be loaded. */
    public c setEmptyUrlListener(com.taobao.phenix.g.a.b<a> listener) {
        return a(listener);
    }

    /** startRequest: the same as {@link #ajO()}. */
    public g startRequest() {
        return ajO();
    }
}
