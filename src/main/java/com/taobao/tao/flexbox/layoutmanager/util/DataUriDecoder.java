/*
 * Every pixel conversion runs through getScale, which reads the display metrics of the given
 * context, else of the engine's app context, else of a blank metrics object. The data uri cache is
 * static and shared by all callers, guarded by locking the map itself, and only clean() empties
 * it. Name lookups go through getIdentifier and give 0 when nothing matches.
 */
package com.taobao.tao.flexbox.layoutmanager.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;

import com.taobao.tao.flexbox.layoutmanager.core.RenderManager;

import java.util.HashMap;

/**
 * Screen sizes and unit conversions of the layout engine (a size in the page description is in
 * dp and becomes pixels here), "data:" image uris, and resource lookups by name.
 */
public class DataUriDecoder {
    private static final HashMap<String, Bitmap> dataUriCache = new HashMap<String, Bitmap>();

    private static DisplayMetrics metrics(Context context) {
        Context ctx = context != null ? context : RenderManager.getAppContext();
        return ctx != null ? ctx.getResources().getDisplayMetrics() : new DisplayMetrics();
    }

    /**
     * A density of 0 or less becomes 1, which keeps pxToDp from dividing by zero and leaves sizes
     * unscaled when no context supplies real metrics.
     */
    public static float getScale(Context context) {
        float density = metrics(context).density;
        return density > 0 ? density : 1f;
    }

    /**
     * Rounds to the nearest pixel: at density 2.75, 10 dp is 27.5 and becomes 28.
     */
    public static int dp2px(Context context, int dp) {
        return Math.round(dp * getScale(context));
    }

    /**
     * Delegates to dp2px; each int overload down to toPixels(Context, int) gives the same result.
     */
    public static int dip2px(Context context, int dp) {
        return dp2px(context, dp);
    }

    public static int dipToPixel(Context context, int dp) {
        return dp2px(context, dp);
    }

    public static int dpToPx(Context context, int dp) {
        return dp2px(context, dp);
    }

    public static int dp(Context context, int dp) {
        return dp2px(context, dp);
    }

    public static int toPixelSize(Context context, int size) {
        return dp2px(context, size);
    }

    public static int sizeToPixel(Context context, int size) {
        return dp2px(context, size);
    }

    public static int toPixels(Context context, int size) {
        return dp2px(context, size);
    }

    /** "12", "12dp" and "12px" (already pixels); anything unreadable is 0. */
    public static int toPixels(Context context, String size) {
        return parseDimension(context, size);
    }

    /**
     * The px suffix is checked first, so "12.6px" is rounded to 13 without scaling, while " 12dp "
     * is trimmed to "12" and gives 24 at density 2. Null, empty or unparsable text such as "12em"
     * yields 0.
     */
    public static int parseDimension(Context context, String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        String v = value.trim();
        try {
            if (v.endsWith("px")) {
                return Math.round(Float.parseFloat(v.substring(0, v.length() - 2).trim()));
            }
            if (v.endsWith("dp") || v.endsWith("ap")) {
                v = v.substring(0, v.length() - 2).trim();
            }
            return Math.round(Float.parseFloat(v) * getScale(context));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Inverse of dp2px, also rounded: 28 px at density 2.75 is about 10.18, so 10.
     */
    public static int pxToDp(Context context, int px) {
        return Math.round(px / getScale(context));
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    public static int getScreenHeight() {
        return getScreenHeight(null);
    }

    /**
     * Reads the platform's own status_bar_height dimension; getIdentifier answers 0 when that
     * resource is absent, and then so does this method, as it does without any context.
     */
    public static int getStatusBarHeight(Context context) {
        Context ctx = context != null ? context : RenderManager.getAppContext();
        if (ctx == null) {
            return 0;
        }
        int id = ctx.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? ctx.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getStatusBarHeight(Activity activity) {
        return getStatusBarHeight((Context) activity);
    }

    /**
     * The context must be non-null here, since there is no app-context fallback as in
     * getStatusBarHeight.
     */
    public static int getNavigationBarHeight(Context context) {
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** Decodes a "data:image/...;base64,..." uri; decoded bitmaps are kept until clean(). */
    public static Bitmap decodeDataUri(String uri) {
        if (uri == null || !uri.startsWith("data:")) {
            return null;
        }
        synchronized (dataUriCache) {
            Bitmap cached = dataUriCache.get(uri);
            if (cached != null) {
                return cached;
            }
        }
        // Everything before the first comma, such as the mime type, is ignored; only the payload
        // after it is decoded.
        int comma = uri.indexOf(',');
        if (comma < 0) {
            return null;
        }
        try {
            byte[] bytes = Base64.decode(uri.substring(comma + 1), Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            // A payload BitmapFactory cannot decode yields null and is not cached, so it is
            // decoded again on every call.
            if (bitmap != null) {
                synchronized (dataUriCache) {
                    dataUriCache.put(uri, bitmap);
                }
            }
            return bitmap;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static void clean() {
        synchronized (dataUriCache) {
            dataUriCache.clear();
        }
    }

    public static View createEmptyView(Context context) {
        return new View(context);
    }

    /** Blends from into to; ratio 0 gives from, 1 gives to. */
    public static int blendColor(int from, int to, float ratio) {
        // Each channel is mixed linearly and truncated: black to white at 0.5 gives 127.5 per
        // colour, so 127, with alpha staying 255.
        float inverse = 1f - ratio;
        int a = (int) (Color.alpha(from) * inverse + Color.alpha(to) * ratio);
        int r = (int) (Color.red(from) * inverse + Color.red(to) * ratio);
        int g = (int) (Color.green(from) * inverse + Color.green(to) * ratio);
        int b = (int) (Color.blue(from) * inverse + Color.blue(to) * ratio);
        return Color.argb(a, r, g, b);
    }

    /** A resource name, with or without a "@drawable/" prefix, looked up among the app's drawables. */
    public static int getResourceId(Context context, String name) {
        return getDrawableResId(context, name);
    }

    public static int getDrawableResId(Context context, String name) {
        if (context == null || TextUtils.isEmpty(name)) {
            return 0;
        }
        String n = name;
        int slash = n.lastIndexOf('/');
        if (slash >= 0) {
            n = n.substring(slash + 1);
        }
        if (n.startsWith("@")) {
            n = n.substring(1);
        }
        return context.getResources().getIdentifier(n, "drawable", context.getPackageName());
    }

    /** "@icon-name" names the string resource "name" of the icon font. */
    public static int getIconResId(Context context, String text) {
        if (context == null || text == null || !text.startsWith("@icon-")) {
            return 0;
        }
        // Hyphens become underscores, so "@icon-arrow-left" looks up the string resource
        // "arrow_left".
        String n = text.substring("@icon-".length()).replace('-', '_');
        return context.getResources().getIdentifier(n, "string", context.getPackageName());
    }
}
