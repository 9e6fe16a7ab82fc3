/*
 * Adapts TransformEffect to an EffectRenderer: the colour matrix becomes the intensities of the
 * renderer's transform filter, and enabling toggles the primary chain that runs it.
 */
package com.taobao.android.pipeline;

import com.taobao.tixel.api.camera.effect.TransformEffect;

class TextureMatrixLayer
        implements TransformEffect {
    final EffectRenderer renderer;

    TextureMatrixLayer(EffectRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public void setColorMatrix(float[] matrix) {
        if (this.renderer.transformFilter != null) {
            this.renderer.transformFilter.setIntensities(matrix);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        if(renderer.primaryChain != null){
            renderer.primaryChain.setEnabled(enabled);
        }
    }
}
