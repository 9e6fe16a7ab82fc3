/*
 * Contract for blur back ends: blur may return null, and getConfig sets the bitmap format.
 */
package com.alibaba.aliweex.adapter.module.blur;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface BlurStrategy {

    @Nullable
    Bitmap blur(Bitmap src, int blurRadius);

    @NonNull
    Bitmap.Config getConfig();
}
