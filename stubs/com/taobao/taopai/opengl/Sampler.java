// Stand-in for the GL layer (GL is a device here): texture filtering and wrapping of one binding.
package com.taobao.taopai.opengl;

import android.opengl.GLES20;

public class Sampler {
    public static final Sampler NEAREST_CLAMP_TO_EDGE = new Sampler(GLES20.GL_NEAREST, GLES20.GL_NEAREST);
    public static final Sampler LINEAR_CLAMP_TO_EDGE = new Sampler(GLES20.GL_LINEAR, GLES20.GL_LINEAR);

    public Sampler() {
    }

    public Sampler(int minFilter, int magFilter) {
        this.minFilter = minFilter;
        this.magFilter = magFilter;
    }

    public int minFilter = GLES20.GL_LINEAR;
    public int magFilter = GLES20.GL_LINEAR;
    public int wrapS = GLES20.GL_CLAMP_TO_EDGE;
    public int wrapT = GLES20.GL_CLAMP_TO_EDGE;
}
