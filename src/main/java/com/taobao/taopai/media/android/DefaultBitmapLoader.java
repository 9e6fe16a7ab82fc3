/*
 * Loads image files as Android bitmaps behind the BitmapLoader interface. Bitmaps are handed out
 * as plain Objects, which getBitmap casts back and releaseBitmap recycles, and one shared instance
 * is created lazily.
 */
package com.taobao.taopai.media.android;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.NonNull;

import com.taobao.tixel.api.bitmap.BitmapLoader;

import io.reactivex.Single;

public class DefaultBitmapLoader implements BitmapLoader {
    private static DefaultBitmapLoader sInstance;

    DefaultBitmapLoader() {
    }

    public synchronized static DefaultBitmapLoader getInstance(){
        if (sInstance == null){
            sInstance = new DefaultBitmapLoader();
        }
        return sInstance;
    }

    @Override
    public Single<Object> loadBitmap(@NonNull String path) {
        // Decoding happens on subscription, on the subscriber's scheduler; if decodeFile returns
        // null, the Single fails instead of emitting.
        return Single.fromCallable(() -> BitmapFactory.decodeFile(path));
    }

    @Override
    public Bitmap getBitmap(Object o) {
        return (Bitmap) o;
    }

    @Override
    public void releaseBitmap(Object o) {
        ((Bitmap)o).recycle();
    }
}
