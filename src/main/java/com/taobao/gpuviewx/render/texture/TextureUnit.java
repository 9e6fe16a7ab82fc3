/*
 * Hands out texture units with increasing indices from a static counter, where each value is
 * GL_TEXTURE0 plus its index.
 */
package com.taobao.gpuviewx.render.texture;

import android.opengl.GLES20;

public final class TextureUnit {
    protected final int index;
    protected final int value;
    /**
     * Shared by every caller, so units obtained anywhere share one sequence: 0, 1, 2 and so on.
     */
    private static int nextIndex = 0;

    TextureUnit(int index) {
        this.index = index;
        this.value = GLES20.GL_TEXTURE0 + index;
    }

    public static TextureUnit obtain() {
        return new TextureUnit(nextIndex++);
    }

    /**
     * Restarts numbering at 0, so units obtained after the reset can reuse indices held by earlier
     * units.
     */
    public static void resetIndices() {
        nextIndex = 0;
    }
}
