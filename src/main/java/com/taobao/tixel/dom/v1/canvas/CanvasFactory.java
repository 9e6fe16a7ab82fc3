/*
 * Creates solid-color and mosaic paints and timed point paths. Each factory method is declared to
 * return a non-null result.
 */
package com.taobao.tixel.dom.v1.canvas;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

public interface CanvasFactory extends CanvasMake {
    @NonNull
    Paint2D createSolidColor(@ColorInt int color);

    @NonNull
    Paint2D createBackdropMosaic();

    @NonNull
    Path2D createTimedPointPath(@NonNull float[] organizedPoints);
}
