package com.taobao.tixel.api.bitmap;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.reactivex.w;

public interface BitmapLoader {

    Bitmap getBitmap(Object handle);

    void releaseBitmap(Object img);

    /**
     * May return null, so callers must check the result before using it.
     */
    @Nullable
    w<Object> loadBitmap(@NonNull String resource);
}
