/*
 * A texture on the OES external target that has no content to load, so attaching only generates
 * and configures the handle.
 */
package com.taobao.gpuviewx.render.texture;

import android.opengl.GLES11Ext;

import com.taobao.gpuviewx.image.Size2;

public class ExternalTexture extends Texture2 {

    public ExternalTexture() {
        // The shared Size2.ZERO_INT instance becomes this texture's size, so any write to its
        // fields would affect every holder of that instance.
        super(Size2.ZERO_INT);
    }

    @Override
    protected boolean loadContent() {
        return true;
    }

    @Override
    public int getTextureTarget() {
        return GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
    }
}
