/*
 * Abstracts image loading: pages can load bitmaps asynchronously as an RxJava Single, look up
 * thumbnail uris for image and video ids, and bind images into an ImageView by url, path, resource
 * id or options. TPAdapterInstance holds the implementation in use.
 */
package com.taobao.taopai.common;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.taobao.taopai.business.image.adaptive.image.ImageOptions;

import io.reactivex.Single;

/**
 * Image loading of the host app.
 */
public interface ITPImageAdapter {

    Single<BitmapDrawable> getImageBitmap(String path, ImageOptions options);

    Uri getImageThumbnailUri(Context context, long imageId, int kind);

    Uri getVideoThumbnailUri(Context context, long videoId, int kind);

    void setImage(ImageView view, String path, ImageOptions options);

    void setImage(String url, ImageView imageView);

    void setImage(String url, ImageView imageView, Options options);

    void setImageOptions(ImageView view, ImageOptions options);

    void setImagePath(ImageView view, String path);

    void setImageResource(ImageView view, int resId);
}
