/*
 * Adapts the TextureEffect interface to an EffectRenderer: each setter writes straight into the
 * renderer's package-visible fields, which the renderer's next render reads to build its input
 * frame, so nothing is drawn here.
 */
package com.taobao.android.pipeline;

import androidx.annotation.Nullable;

import com.taobao.tixel.api.camera.effect.TextureEffect;

class BackgroundTextureLayer
        implements TextureEffect {
    final EffectRenderer renderer;

    BackgroundTextureLayer(EffectRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public void setEnabled(boolean enabled) {
    }

    @Override
    public void setSize(int width, int height) {
        this.renderer.inputWidth = width;
        this.renderer.inputHeight = height;
    }

    @Override
    public void setTexture(int textureId, int target, @Nullable float[] transform) {
        this.renderer.backgroundTextureId = textureId;
        this.renderer.backgroundTextureTarget = target;
        // The transform may be null and is kept by reference, not copied.
        this.renderer.backgroundTransform = transform;
    }
}
