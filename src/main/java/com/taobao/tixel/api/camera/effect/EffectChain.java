/*
 * Chain of effects with an initialize/release lifecycle, view sizing and a non-null effect lookup.
 */
package com.taobao.tixel.api.camera.effect;

import androidx.annotation.NonNull;

public interface EffectChain {

    void initialize(int maxWidth, int maxHeight);

    void release();

    void setViewSize(int width, int height);

    @NonNull
    EffectLookup getLookup();
}
