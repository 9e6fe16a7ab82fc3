/*
 * Pairs a texture unit with a texture and a sampler uniform location. bindTexture records the
 * pair, and bind() activates the unit, binds the texture on its own target and points the uniform
 * at the unit's index.
 */
package com.taobao.gpuviewx.render.texture;

import android.opengl.GLES20;

public final class TextureBinder {

    private final TextureUnit unit;

    private Texture2 texture;
    private int uniformLocation;

    public TextureBinder(TextureUnit unit) {

        this.unit = unit;
    }

    public final TextureBinder bindTexture(Texture2 texture, int uniformLocation) {
        this.texture = texture;
        this.uniformLocation = uniformLocation;
        return this;
    }

    /**
     * bindTexture must be called first. The program that owns uniformLocation must be in use for
     * glUniform1i to take effect.
     */
    public final void bind() {
        GLES20.glActiveTexture(unit.value);
        GLES20.glBindTexture(texture.getTextureTarget(), texture.getHandle());
        GLES20.glUniform1i(uniformLocation, unit.index);
    }
}
