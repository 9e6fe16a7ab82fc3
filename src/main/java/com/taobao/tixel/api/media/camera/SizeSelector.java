/*
 * Deprecated base whose chooseSize ignores the supported sizes and the hint, returning defaultSize
 * unless a subclass overrides it.
 */
package com.taobao.tixel.api.media.camera;

import androidx.annotation.NonNull;

@Deprecated
public abstract class SizeSelector {

    @NonNull
    public int[] chooseSize(@NonNull int[][] supportedSizes, @NonNull int[] defaultSize, int hint) {
        return defaultSize;
    }

}
