/*
 * Loads a resource into an opaque handle through a nullable Single, turns handles into Bitmaps,
 * and releases them.
 */
package com.taobao.tixel.api.bitmap;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.reactivex.Single;

public interface BitmapLoader {

    Bitmap getBitmap(Object handle);

    void releaseBitmap(Object img);

    @Nullable
    Single<Object> loadBitmap(@NonNull String resource);
}
