package com.taobao.gpuviewx.internal;

import android.opengl.GLES20;

/**
 * GL blend factors used while drawing; Renderer keeps a stack of them and applies each on set and
 * restore.
 */
public enum BlendFunc {
    /** Premultiplied content drawn over what is already there. */
    NORMAL(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA),
    /** Straight (non-premultiplied) alpha. */
    ALPHA_BLEND(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA),
    /** Keeps the target only where the drawn mask is transparent, erasing it where the mask is opaque. */
    ERASE_WITH_COLOR(GLES20.GL_ZERO, GLES20.GL_ONE_MINUS_SRC_ALPHA);

    private final int srcFactor;
    private final int dstFactor;

    BlendFunc(int srcFactor, int dstFactor) {
        this.srcFactor = srcFactor;
        this.dstFactor = dstFactor;
    }

    public void apply() {
        GLES20.glBlendFunc(srcFactor, dstFactor);
    }
}
