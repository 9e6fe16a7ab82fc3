// Stand-in for Glide's WebP integration transformation (not served here): applies a bitmap transformation's identity to WebP results, which this build never decodes.
package com.bumptech.glide.integration.webp.decoder;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;

import java.security.MessageDigest;

public class WebpDrawableTransformation implements Transformation<WebpDrawable> {
    private final Transformation<android.graphics.Bitmap> wrapped;

    public WebpDrawableTransformation(Transformation<android.graphics.Bitmap> wrapped) {
        this.wrapped = wrapped;
    }

    /**
     * Returns the resource as it is and never calls the wrapped transformation, unlike Glide,
     * which applies it to the drawable's frames.
     */
    @NonNull
    @Override
    public Resource<WebpDrawable> transform(@NonNull Context context, @NonNull Resource<WebpDrawable> resource, int outWidth, int outHeight) {
        return resource;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        wrapped.updateDiskCacheKey(messageDigest);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof WebpDrawableTransformation && wrapped.equals(((WebpDrawableTransformation) o).wrapped);
    }

    @Override
    public int hashCode() {
        return wrapped.hashCode();
    }
}
