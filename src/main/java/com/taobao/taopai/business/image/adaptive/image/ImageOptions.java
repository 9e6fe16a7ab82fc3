/*
 * Immutable display options for ImageLoader, assembled through the nested Builder and copied field
 * by field in the constructor. Changing a Builder after build() therefore leaves options already
 * built unchanged. Unset values default to false and 0, except the placeholder, which starts as
 * the module's own placeholder drawable.
 */
package com.taobao.taopai.business.image.adaptive.image;

import android.content.Context;
import android.content.res.Resources;

import androidx.annotation.DimenRes;

import com.taobao.taopai.business.R;

public class ImageOptions {

    public final boolean autoScale;

    public final int placeholderResId;

    public final boolean cropCircle;

    public final int borderRadius;

    public final boolean thumbnail;

    public final int maxWidth;
    public final int maxHeight;

    /**
     * Public, so options can be made from any Builder passed in; the Builder is only read, not
     * kept.
     */
    public ImageOptions(Builder builder) {
        this.placeholderResId = builder.placeholderResId;
        this.thumbnail = builder.thumbnail;
        this.borderRadius = builder.borderRadius;
        this.autoScale = builder.autoScale;
        this.cropCircle = builder.cropCircle;
        this.maxWidth = builder.maxWidth;
        this.maxHeight = builder.maxHeight;
    }

    public static class Builder {
        private int placeholderResId = R.drawable.taopai_pissarro_placeholder;

        boolean autoScale;

        int borderRadius;

        boolean cropCircle;

        private boolean thumbnail;

        int maxWidth;
        int maxHeight;

        public Builder() {
        }

        public Builder setAutoScale(boolean b) {
            autoScale = b;
            return this;
        }

        public Builder setBorderRadius(int i) {
            borderRadius = i;
            return this;
        }

        public Builder setBorderRadius(Context context, int dimensionId) {
            return setBorderRadius(context.getResources(), dimensionId);
        }

        /**
         * getDimensionPixelSize rounds the dimension to whole pixels, giving at least 1 for a
         * nonzero size; a 4dp radius at density 2.0 gives 8.
         */
        public Builder setBorderRadius(Resources resources, int dimensionId) {
            int borderRadius = resources.getDimensionPixelSize(dimensionId);
            return setBorderRadius(borderRadius);
        }

        public Builder setCropCircle(boolean b) {
            cropCircle = b;
            return this;
        }

        public Builder setSizeLimit(int maxWidth, int maxHeight) {
            this.maxWidth = maxWidth;
            this.maxHeight = maxHeight;
            return this;
        }

        /**
         * One dimension sets both limits, so a 48px dimen yields a 48 by 48 limit.
         */
        public Builder setSizeLimit(Resources res, @DimenRes int dimenId) {
            final int size = res.getDimensionPixelSize(dimenId);
            return setSizeLimit(size, size);
        }

        /**
         * Only sets the thumbnail flag; the Builder has no way to clear it again.
         */
        public Builder asThembnail() {
            this.thumbnail = true;
            return this;
        }

        public Builder placeholder(int placeholderId) {
            this.placeholderResId = placeholderId;
            return this;
        }

        public ImageOptions build() {
            return new ImageOptions(this);
        }

        /**
         * Sets the same two limits as setSizeLimit(width, height).
         */
        @Deprecated
        public Builder override(int width, int height) {
            return setSizeLimit(width, height);
        }

    }
}
