/*
 * Loads images with Glide, either into an ImageView or as a BitmapDrawable delivered by an RxJava
 * Single. The setImage methods all funnel into load, which falls back to options stored on the
 * view's tag and rewrites string models with toModel; getImageBitmap applies the same rewrite off
 * the main thread. toRequestOptions is where ImageOptions become Glide RequestOptions, so both
 * paths share the placeholder, size, corner and downsample rules. The thumbnail helpers only build
 * media store content uris from row ids.
 */
package com.taobao.taopai.embed;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.taobao.taopai.business.image.adaptive.image.ImageOptions;
import com.taobao.tixel.magicwand.base.MagicWandApplication;

import java.io.File;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

/**
 * Image loading of the recorder and editor pages: urls, local paths, resources and media store
 * thumbnails into ImageViews, or as a bitmap for drawing.
 */
public class ImageSupport {

    /**
     * View tag key under which setImageOptions stores defaults; using a resource id keeps it apart
     * from other tags on the view.
     */
    private static final int TAG_OPTIONS = com.taobao.taopai.business.R.id.taopai_image_options;

    public static void setImageUrl(ImageView view, String url) {
        load(view, url, null);
    }

    public static void setImageUrl(ImageView view, String url, ImageOptions options) {
        load(view, url, options);
    }

    public static void setImageUri(ImageView view, Uri uri) {
        load(view, uri, null);
    }

    public static void setImagePath(ImageView view, String path) {
        // A null path stays null rather than becoming a File.
        load(view, path == null ? null : new File(path), null);
    }

    public static void setImageResource(ImageView view, int resId) {
        load(view, resId, null);
    }

    /**
     * Options kept on the view for its later loads that pass none.
     */
    public static void setImageOptions(ImageView view, ImageOptions options) {
        view.setTag(TAG_OPTIONS, options);
    }

    public static Single<BitmapDrawable> getImageBitmap(String url) {
        return getImageBitmap(url, null);
    }

    public static Single<BitmapDrawable> getImageBitmap(Uri uri, ImageOptions options) {
        return getImageBitmap(uri.toString(), options);
    }

    /**
     * Decodes on an io thread; the size limits of the options bound the bitmap.
     */
    public static Single<BitmapDrawable> getImageBitmap(final String url, final ImageOptions options) {
        // fromCallable defers the blocking Glide get until subscription, and subscribeOn moves it
        // to the io scheduler. An exception from the load reaches the subscriber as an error.
        return Single.fromCallable(() -> {
            Context context = MagicWandApplication.getContext();
            RequestBuilder<Drawable> builder = Glide.with(context).load(toModel(url))
                    .apply(toRequestOptions(options));
            Drawable drawable;
            // Both limits must be positive to size the request; otherwise the image is requested
            // at its original size.
            if (options != null && options.maxWidth > 0 && options.maxHeight > 0) {
                drawable = builder.submit(options.maxWidth, options.maxHeight).get();
            } else {
                drawable = builder.submit().get();
            }
            if (drawable instanceof BitmapDrawable) {
                return (BitmapDrawable) drawable;
            }
            // Non-bitmap drawables are drawn into a new ARGB bitmap at their intrinsic size. Each
            // side is clamped to at least 1, because drawables without a size report -1 and
            // createBitmap rejects sizes below 1.
            android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(
                    Math.max(1, drawable.getIntrinsicWidth()), Math.max(1, drawable.getIntrinsicHeight()),
                    android.graphics.Bitmap.Config.ARGB_8888);
            android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return new BitmapDrawable(context.getResources(), bitmap);
        }).subscribeOn(Schedulers.io());
    }

    /**
     * Both thumbnail helpers return the media item's own content uri, with the id appended to the
     * external collection; the context is not used.
     */
    public static Uri getImageThumbnailUri(Context context, long imageId) {
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageId);
    }

    public static Uri getVideoThumbnailUri(Context context, long videoId) {
        return ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoId);
    }

    private static Object toModel(String url) {
        // A leading slash is taken as a local file path; for example, "/sdcard/a.jpg" is loaded as
        // a File.
        if (url != null && url.startsWith("/")) {
            return new File(url);
        }
        if (url != null && url.startsWith("//")) {
            return "https:" + url;
        }
        return url;
    }

    private static void load(ImageView view, Object model, ImageOptions options) {
        // Explicit options win; the options stored by setImageOptions apply only when none are
        // passed.
        if (options == null) {
            Object kept = view.getTag(TAG_OPTIONS);
            if (kept instanceof ImageOptions) {
                options = (ImageOptions) kept;
            }
        }
        // Only strings are rewritten, so Uri, File and resource-id models go to Glide as they are.
        if (model instanceof String) {
            model = toModel((String) model);
        }
        Glide.with(view.getContext()).load(model).apply(toRequestOptions(options)).into(view);
    }

    private static RequestOptions toRequestOptions(ImageOptions options) {
        RequestOptions ro = new RequestOptions();
        if (options == null) {
            return ro;
        }
        // The placeholder also serves as the error image.
        if (options.placeholderResId != 0) {
            ro = ro.placeholder(options.placeholderResId).error(options.placeholderResId);
        }
        if (options.maxWidth > 0 && options.maxHeight > 0) {
            ro = ro.override(options.maxWidth, options.maxHeight);
        }
        // Rounded corners take precedence: with borderRadius above 0, cropCircle is ignored.
        if (options.borderRadius > 0) {
            ro = ro.transform(new RoundedCorners(options.borderRadius));
        } else if (options.cropCircle) {
            ro = ro.transform(new CircleCrop());
        }
        // Thumbnail requests use Glide's AT_MOST downsampling, which favours a decoded size no
        // larger than the target.
        if (options.thumbnail) {
            ro = ro.downsample(com.bumptech.glide.load.resource.bitmap.DownsampleStrategy.AT_MOST);
        }
        return ro;
    }
}
