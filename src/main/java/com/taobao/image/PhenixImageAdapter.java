/*
 * Implements the image adapter on top of Phenix. Requests built through buildRequest carry the
 * shared EXIF rotate processor. For views that are not TUrlImageView, each setImage call cancels
 * the handle left in the view's tag by an earlier load, then stores the new handle there.
 * getImageBitmap wraps a fetch in a reactive source fed by PhenixJob.
 */
package com.taobao.image;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.phenix.a.c;
import com.taobao.phenix.compat.effects.RoundedCornersBitmapProcessor;
import com.taobao.phenix.g.a.g;
import com.taobao.phenix.request.d;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.image.adaptive.image.ImageOptions;
import com.taobao.taopai.common.ITPImageAdapter;
import com.taobao.taopai.common.Options;
import com.taobao.taopai.embed.phenix.ThumbnailHandler;
import com.taobao.taopai.reactive.android.PhenixJob;
import com.taobao.uikit.extend.feature.image.h;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import io.reactivex.w;
import io.reactivex.x;

import java.util.Objects;

public class PhenixImageAdapter implements ITPImageAdapter {
    /**
     * A single static instance is shared by every adapter and request; it keeps no state.
     */
    static final c rotateProcessor = new ExifRotateProcessor();
    private final com.taobao.phenix.g.b phenix;

    public PhenixImageAdapter() {
        // The constructor registers a ThumbnailHandler built with the context obtained from ajD()
        // on the instance from ajz().
        phenix = com.taobao.phenix.g.b.ajz();
        Context context = phenix.ajD();
        phenix.a(new ThumbnailHandler(context));
    }

    @Override
    public w<BitmapDrawable> getImageBitmap(String path, ImageOptions options) {
        // The emitter from the reactive source is passed into loadBitmap, and the emitted value is
        // mapped through g::ajW.
        return w.a(
                x -> {
                    loadBitmap(path, options, x);
                }
        ).e(
                (g::ajW)
        );
    }

    @NonNull
    @Override
    public Uri getImageThumbnailUri(@NonNull Context context,long imageId, int kind) {
        return ThumbnailHandler.getImageThumbnailUri(imageId, kind);
    }

    @NonNull
    @Override
    public Uri getVideoThumbnailUri(@NonNull Context context, long videoId, int kind) {
        return ThumbnailHandler.getVideoThumbnailUri(videoId,kind);
    }

    private com.taobao.phenix.g.c buildRequest(String path, View view, @Nullable ImageOptions options) {
        com.taobao.phenix.g.c builder = com.taobao.phenix.g.b.ajz().qp(path);
        // The rotate processor is attached before the null-options return, so even a plain request
        // is EXIF-rotated.
        builder.a(rotateProcessor);
        if (options == null) {
            return builder;
        }
        if (options.thumbnail) {
            builder.l(1, true);
        }
        // Both limits must be positive; maxWidth 200 with maxHeight 0 skips the sizing call here.
        if (options.maxWidth > 0 && options.maxHeight > 0) {
            builder.d(view, options.maxWidth, options.maxHeight);
        }
        if (options.placeholderResId != 0) {
            builder.gg(options.placeholderResId);
        }
        return builder;
    }

    private h buildPhenixOptions(ImageOptions options) {
        if (options == null) {
            return null;
        }
        h phenixOptions = new h();
        // A positive border radius wins over cropCircle; radius 8 with cropCircle true gives
        // rounded corners only.
        if (options.borderRadius > 0) {
            phenixOptions.c(new RoundedCornersBitmapProcessor(options.borderRadius, 0));
        } else if (options.cropCircle) {
            phenixOptions.c(new com.taobao.phenix.compat.effects.b());
        }
        phenixOptions.lL(options.autoScale);
        if (options.thumbnail) {
            phenixOptions.D(1, true);
        }
        return phenixOptions;
    }

    private void loadBitmap(String path, ImageOptions options, x emitter) {
        // No view is available for a bitmap fetch, so buildRequest receives null for it.
        com.taobao.phenix.g.c builder = buildRequest(path, null, options);
        builder.fx(true);
        new PhenixJob(emitter).fetch(builder);
    }

    @Override
    public void setImage(ImageView view, String path, @Nullable ImageOptions options) {
        if (view instanceof TUrlImageView) {
            TUrlImageView imageView = (TUrlImageView) view;
            if (options != null) {
                // One resource serves as both the placeholder and the error image.
                imageView.setErrorImageResId(options.placeholderResId);
                imageView.setPlaceHoldImageResId(options.placeholderResId);
                if (options.maxWidth != 0 && options.maxHeight != 0) {
                    imageView.setMaxHeight(options.maxHeight);
                    imageView.setMaxWidth(options.maxWidth);
                }
            }
            imageView.setImageUrl(path, buildPhenixOptions(options));
        } else {
            Object tag = view.getTag();
            // Cancelling the previous handle keeps an earlier, slower load from landing in a
            // reused view.
            if (tag instanceof com.taobao.phenix.g.g) {
                ((com.taobao.phenix.g.g)tag).cancel();
            }
            com.taobao.phenix.g.c builder = buildRequest(path, view, options);
            int imageWidth = options != null ? options.maxWidth : 0;
            int imageHeight = options != null ? options.maxHeight : 0;
            // Unlike buildRequest, one nonzero side is enough here; maxWidth 300 and maxHeight 0
            // takes the sized call with (300, 0).
            boolean shouldRequestScaledSize = options != null && (options.maxWidth != 0 || options.maxHeight != 0);
            com.taobao.phenix.g.g handle = shouldRequestScaledSize ? builder.a(view, options.maxWidth, options.maxHeight) : builder.b(view);
            view.setTag(handle);
        }
    }

    @Override
    public void setImage(String url, ImageView imageView) {
        if (imageView instanceof TUrlImageView) {
            TUrlImageView urlImageView = (TUrlImageView) imageView;
            String imageUrl = urlImageView.getImageUrl();
            // The view reloads only when the URL changed; Objects.equals also covers a null
            // current URL.
            if (!Objects.equals(imageUrl, url)) {
                urlImageView.setImageUrl(url);
            }
        } else {
            final Options options = new Options();
            // Plain ImageViews get a default placeholder because this overload takes no options.
            options.placeholderResId = R.drawable.taopai_ic_ww_default_pic_left;
            setImage(url, imageView, options);
        }
    }

    @Override
    public void setImage(String url, ImageView imageView, Options options) {
        Object tag = imageView.getTag();
        if (tag instanceof com.taobao.phenix.g.g) {
            ((com.taobao.phenix.g.g) tag).cancel();
        }

        // The request comes straight from phenix.qp, so the rotate processor is not attached on
        // this path.
        com.taobao.phenix.g.c request = phenix.qp(url);
        int width = 0, height = 0;
        if (options != null) {
            if (options.placeholderResId != 0) {
                request.gg(options.placeholderResId);
            }
            Options.ImageSize decodeImageSize = options.decodeImageSize;
            if (decodeImageSize != null) {
                width = decodeImageSize.width;
                height = decodeImageSize.height;
            }
        }

        // With no decode size, or a 0x0 size, the view-bound call without dimensions is used.
        com.taobao.phenix.g.g handle = (width != 0 || height != 0) ? request.a(imageView, width, height) : request.b(imageView);
        imageView.setTag(handle);
    }

    @Override
    public void setImageOptions(ImageView view, ImageOptions options) {
        if (view instanceof TUrlImageView) {
            // Views that are not TUrlImageView ignore these options.
            h options2 = buildPhenixOptions(options);
            TUrlImageView imageView = (TUrlImageView) view;
            imageView.setPhenixOptions(options2);
        }
    }

    @Override
    public void setImagePath(ImageView view, String path) {
        // The file path is wrapped into a URL, so a TUrlImageView already showing that file is not
        // reloaded.
        String url = d.wrapFile(path);
        setImage(url, view);
    }

    @Override
    public void setImageResource(ImageView view, int resId) {
        String url = d.gu(resId);
        setImage(url, view);
    }
}
