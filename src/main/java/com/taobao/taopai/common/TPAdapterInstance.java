/*
 * Static, mutable holders through which the code reaches the host's adapters. Any of the three
 * fields can be replaced at run time, and readers see whatever was assigned last. Navigation
 * defaults to TBNavAdapterImpl and images to an adapter that forwards every call to ImageSupport.
 */
package com.taobao.taopai.common;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import com.taobao.taopai.TBNavAdapterImpl;
import com.taobao.taopai.business.image.adaptive.image.ImageOptions;
import com.taobao.taopai.embed.ImageSupport;

import io.reactivex.Single;

/**
 * The host app's adapters: navigation, image loading and sign-in. Sign-in has none until the
 * host sets one.
 */
public class TPAdapterInstance {

    public static ITPNavAdapter mNavAdapter = new TBNavAdapterImpl();

    /**
     * Stays null until assigned, so callers must check it before use.
     */
    public static ITPLoginAdapter mLoginAdapter;

    /** Loads through ImageSupport. */
    public static ITPImageAdapter mImageAdapter = new ITPImageAdapter() {
        @Override
        public Single<BitmapDrawable> getImageBitmap(String path, ImageOptions options) {
            return ImageSupport.getImageBitmap(path, options);
        }

        @Override
        public Uri getImageThumbnailUri(Context context, long imageId, int kind) {
            return ImageSupport.getImageThumbnailUri(context, imageId);
        }

        @Override
        public Uri getVideoThumbnailUri(Context context, long videoId, int kind) {
            return ImageSupport.getVideoThumbnailUri(context, videoId);
        }

        @Override
        public void setImage(ImageView view, String path, ImageOptions options) {
            ImageSupport.setImageUrl(view, path, options);
        }

        @Override
        public void setImage(String url, ImageView imageView) {
            ImageSupport.setImageUrl(imageView, url);
        }

        @Override
        public void setImage(String url, ImageView imageView, Options options) {
            // Converts the simple Options into ImageOptions. When options are given, the
            // placeholder is always set, 0 included, and a size limit is added only when a decode
            // size is present; null options build default ImageOptions.
            ImageOptions.Builder builder = new ImageOptions.Builder();
            if (options != null) {
                builder.placeholder(options.placeholderResId);
                if (options.decodeImageSize != null) {
                    builder.setSizeLimit(options.decodeImageSize.width, options.decodeImageSize.height);
                }
            }
            ImageSupport.setImageUrl(imageView, url, builder.build());
        }

        @Override
        public void setImageOptions(ImageView view, ImageOptions options) {
            ImageSupport.setImageOptions(view, options);
        }

        @Override
        public void setImagePath(ImageView view, String path) {
            ImageSupport.setImagePath(view, path);
        }

        @Override
        public void setImageResource(ImageView view, int resId) {
            ImageSupport.setImageResource(view, resId);
        }
    };
}
