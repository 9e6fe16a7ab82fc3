/*
 * An element backed by a native object that applies a color palette image with a blend weight.
 * Each setter needs an undisposed element, skips the native call when the value is unchanged, and
 * otherwise stores the value and forwards it.
 */
package com.taobao.taopai.stage;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.ObjectsCompat;

import com.taobao.tixel.content.grid.GridSpec;

public class ColorPaletteElement extends Element {

    private static native long nInitialize();

    private static native void nSetColorPalettePath(long ptr, String path, int w, int h, int orientation, int index);

    private static native void nSetWeight(long ptr, float weight);

    private String colorPalettePath;

    private float weight;

    public ColorPaletteElement() {
        super();
    }

    @Override
    long doInitialize() {
        return nInitialize();
    }

    @Nullable
    public String getColorPalettePath() {
        return colorPalettePath;
    }

    public float getWeight() {
        return weight;
    }

    public void setColorPalettePath(@Nullable String path, @NonNull GridSpec colorChartSpec) {
        mutationGuard();

        // Only the path is compared, so the same path with a different GridSpec is not sent again.
        if (ObjectsCompat.equals(colorPalettePath, path)) {
            return;
        }

        this.colorPalettePath = path;

        nSetColorPalettePath(nPtr, path,
                colorChartSpec.gridWidth,
                colorChartSpec.gridHeight,
                colorChartSpec.marginLeft,
                colorChartSpec.gridIndex);
    }

    public void setWeight(float weight) {
        mutationGuard();

        // An exact float comparison; any different value, even a tiny one, reaches the native
        // side.
        if (this.weight == weight) {
            return;
        }

        this.weight = weight;

        nSetWeight(nPtr, weight);
    }
}
