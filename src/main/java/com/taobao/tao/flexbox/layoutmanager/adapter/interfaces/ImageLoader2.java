/*
 * Base for pluggable image loaders. Subclasses load a bitmap for a URL at a target size and report
 * through ImageCallback. The richer ImageResultCallback adds progress and drawn events.
 * ImageLoadParams bundles the inputs for one request, and ImageStyle carries the styling handed to
 * transformUrl. The base class supplies only request-id and measure-flag state plus an identity
 * transformUrl; loading, reloading and copying are left abstract.
 */
package com.taobao.tao.flexbox.layoutmanager.adapter.interfaces;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;

import com.taobao.tao.flexbox.layoutmanager.FeatureFlags;
import com.taobao.tao.flexbox.layoutmanager.core.RenderManager;

public abstract class ImageLoader2 {
    protected String mUrl;
    /**
     * Starts at -1 until something assigns it. The field is public, so callers can read or write
     * it directly as well as through getRequestId.
     */
    public int requestId = -1;
    /**
     * Off by default; the only code here that changes it is setMeasureEnabled.
     */
    protected boolean measureEnabled = false;

    public interface ImageResultCallback extends ImageCallback {
        void onProgress(int progress);
        void onImageDrawn(String url, BitmapDrawable bitmapDrawable);
    }

    public interface ImageCallback {
        void onImageLoaded(BitmapDrawable bitmapDrawable);
        void onImageLoadFailed();
    }

    public abstract void load(Context context, String url, int width, int height, ImageCallback callback);

    public abstract void loadWithParams(ImageLoadParams params, ImageCallback callback);

    public abstract ImageLoader2 copy();

    public int getRequestId() {
        return requestId;
    }

    public void setMeasureEnabled(boolean enabled) {
        measureEnabled = enabled;
    }

    /**
     * Hook for rewriting a URL from size and style. The base version returns the input exactly as
     * given, null included, and ignores width, height and style.
     */
    public String transformUrl(String url, int width, int height, ImageStyle style) {
        return url;
    }

    public abstract void reload();

    public static class ImageLoadParams {
        public RenderManager element;
        public Context context;
        public String originUrl;
        public String url;
        public int width;
        public int height;
        public ImageStyle style;
        // Whether image measure tracking is on for this load
        public boolean trackMeasure;

        public ImageLoadParams(RenderManager element, Context context, String originUrl,
                             String url, int width, int height, ImageStyle style, boolean trackMeasure) {
            this.element = element;
            this.context = context;
            this.originUrl = originUrl;
            this.url = url;
            this.width = width;
            this.height = height;
            this.style = style;
            // Tracking is on only when the caller asks for it and the tnode_tracker_image_measure
            // config is also true. For example, passing true while the config reads false stores
            // false.
            this.trackMeasure = trackMeasure && FeatureFlags.getBoolConfig("tnode_tracker_image_measure");
        }
    }

    public static class ImageStyle {
        public int mode;
        public String styleKey;
        public String styleValue;
        // 可能为空
        public String type;

        /**
         * The constructor is private, so instances come only from the three static factories
         * below.
         */
        private ImageStyle(int mode, String styleKey, String styleValue, String type) {
            this.mode = mode;
            this.styleKey = styleKey;
            this.styleValue = styleValue;
            this.type = type;
        }

        /**
         * Sets mode to 0 and all three strings to empty strings rather than null.
         */
        public static ImageStyle empty() {
            return new ImageStyle(0, "", "", "");
        }

        public static ImageStyle create(int mode, String styleKey, String styleValue, String type) {
            return new ImageStyle(mode, styleKey, styleValue, type);
        }

        /**
         * Same as create, but with type set to an empty string; create itself can still be passed
         * a null type.
         */
        public static ImageStyle createWithoutType(int mode, String styleKey, String styleValue) {
            return new ImageStyle(mode, styleKey, styleValue, "");
        }
    }
}
