package com.taobao.tixel.api.media;

import android.graphics.Bitmap;

import io.reactivex.w;

public interface ThumbnailSource {

    /**
     * One Bitmap stream per request; the request's fields drive what comes back.
     */
    w<Bitmap> requestThumbnail(ThumbnailRequest request);

}
