package com.taobao.phenix.cache.memory;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.NinePatchDrawable;

/**
 * Bitmap drawable wrapper class which holds URL key, width, height of a {@link android.graphics.Bitmap}
 * <p>
 */
public class CacheDrawable extends BitmapDrawable {
    private String key;
    private String url;
    private int width;
    private int height;
    private Rect padding;

    /**
     * These are plain state flags set by callers; nothing in this class changes them on its own.
     */
    private boolean recycled;
    private boolean stored;
    private boolean ninePatch;
    private boolean decodedFully;

    /**
     * Construct a bitmap drawable with android {@link Resources}, {@link Bitmap}
     *
     * @param res        may be null
     * @param bitmap     holding bitmap for drawable
     * @param padding    nine patch drawable padding
     * @param key        key for finding a bitmap
     * @param url        URL of the bitmap
     * @param width      width of bitmap
     * @param height     height of bitmap
     */
    public CacheDrawable(Resources res, Bitmap bitmap, Rect padding, String key, String url, int width, int height) {
        super(res, bitmap);
        this.padding = padding;
        // This is decided once, at construction: the bitmap needs a nine-patch chunk, and that
        // chunk must also pass validation.
        this.ninePatch = (bitmap != null && bitmap.getNinePatchChunk() != null && NinePatch.isNinePatchChunk(bitmap.getNinePatchChunk()));
        init(key, url, width, height);
    }

    /**
     * There is no bitmap or padding here, so this drawable is never a nine-patch and
     * toNinePatchDrawable returns null.
     */
    public CacheDrawable(String key, String url, int containerWidth, int containerHeight) {
        init(key, url, containerWidth, containerHeight);
    }

    private void init(String key, String url, int width, int height) {
        this.key = key;
        this.url = url;
        this.width = width;
        this.height = height;
    }

    /**
     * Get key for finding a bitmap
     *
     * @return  Key of the bitmap
     */
    public String getKey() {
        return key;
    }

    /**
     * Returns null unless a valid chunk was found; otherwise each call builds a new drawable
     * sharing this bitmap.
     */
    public NinePatchDrawable toNinePatchDrawable() {
        if (ninePatch) {
            Bitmap bitmap = getBitmap();
            // Missing padding becomes an empty Rect, which is zero on every side.
            Rect padding = null == this.padding ? new Rect() : this.padding;
            return new NinePatchDrawable(bitmap, bitmap.getNinePatchChunk(), padding, null);
        }
        return null;
    }

    /**
     * Whether the drawable is marked as stored
     *
     * @return true if marked as stored, false otherwise
     */
    public boolean isStored() {
        return stored;
    }

    /**
     * Whether the wrapped bitmap is marked as decoded completely
     *
     * @return  true if decoded complete, false otherwise
     */
    public boolean isDecodedFully() {
        return decodedFully;
    }

    public boolean isRecycled() {
        return recycled;
    }

    /**
     * Update recycled state of drawable
     *
     * @param recycled drawable has been recycled
     */
    public void setRecycled(boolean recycled) {
        this.recycled = recycled;
    }

    /**
     * Update store state of drawable
     *
     * @param stored updated store state
     */
    public void setStored(boolean stored) {
        this.stored = stored;
    }

    /**
     * Update decode state of this drawable
     *
     * @param decodedFully decoded completely if true, partially otherwise
     */
    public void setDecodedFully(boolean decodedFully) {
        this.decodedFully = decodedFully;
    }

    @Override
    public String toString() {
        // The hex hash code tells apart drawables that share one key.
        return getClass().getSimpleName() + "(" + Integer.toHexString(hashCode()) + ", key@" + key + ")";
    }
}
