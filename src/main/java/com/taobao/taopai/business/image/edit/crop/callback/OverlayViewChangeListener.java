package com.taobao.taopai.business.image.edit.crop.callback;

import android.graphics.RectF;

import androidx.annotation.NonNull;

/**
 * Told by the crop overlay when its crop frame moved or was resized.
 */
public interface OverlayViewChangeListener {
    void onCropRectUpdated(@NonNull RectF cropRect);
}
