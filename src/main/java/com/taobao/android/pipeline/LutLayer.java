/*
 * Adapts NamedEffect to an EffectRenderer: a new name is loaded into the renderer's text filter,
 * and enabling toggles the sized chain that holds that filter.
 */
package com.taobao.android.pipeline;

import com.taobao.tixel.api.camera.effect.NamedEffect;

import java.util.Objects;

class LutLayer
        implements NamedEffect {
    private String lutName;
    final EffectRenderer renderer;

    LutLayer(EffectRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public void setName(String name) {
        // Repeating the current name, including null twice, skips the reload.
        if (Objects.equals(this.lutName, name)) {
            return;
        }
        this.lutName = name;

        if (this.renderer.textFilter != null) {
            this.renderer.textFilter.loadImageFile(name);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (renderer.sizedChain != null) {
            renderer.sizedChain.setEnabled(enabled);
        }
    }
}
