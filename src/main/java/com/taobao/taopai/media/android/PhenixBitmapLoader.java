package com.taobao.taopai.media.android;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import androidx.annotation.NonNull;

import com.taobao.tixel.api.bitmap.BitmapLoader;

import io.reactivex.Single;

/**
 * Loads the bitmaps that renderers ask for through the image library's memory cache: a bitmap
 * decoded once is handed out again while it stays in the cache, and the cache, not the caller,
 * frees it.
 */
public class PhenixBitmapLoader implements BitmapLoader {
    private static final int CACHE_BYTES = 16 * 1024 * 1024;

    private static PhenixBitmapLoader sInstance;

    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(CACHE_BYTES) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    PhenixBitmapLoader() {
    }

    public synchronized static PhenixBitmapLoader getInstance() {
        if (sInstance == null) {
            sInstance = new PhenixBitmapLoader();
        }
        return sInstance;
    }

    @Override
    public Single<Object> loadBitmap(@NonNull String path) {
        return Single.fromCallable(() -> {
            Bitmap bitmap = cache.get(path);
            if (bitmap == null || bitmap.isRecycled()) {
                bitmap = BitmapFactory.decodeFile(path);
                if (bitmap == null) {
                    throw new IllegalArgumentException("cannot decode " + path);
                }
                cache.put(path, bitmap);
            }
            return bitmap;
        });
    }

    @Override
    public Bitmap getBitmap(Object handle) {
        return (Bitmap) handle;
    }

    @Override
    public void releaseBitmap(Object handle) {
        // The cache keeps the bitmap for the next request.
    }
}
