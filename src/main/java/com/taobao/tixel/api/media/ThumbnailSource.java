/*
 * Turns one ThumbnailRequest into a Single that emits a Bitmap.
 */
package com.taobao.tixel.api.media;

import android.graphics.Bitmap;

import io.reactivex.Single;

public interface ThumbnailSource {

    Single<Bitmap> requestThumbnail(ThumbnailRequest request);

}
