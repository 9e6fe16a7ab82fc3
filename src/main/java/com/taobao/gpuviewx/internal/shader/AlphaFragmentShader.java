/*
 * Fragment stage that outputs opaque white RGB with its alpha taken from the texture's red
 * channel. This makes a single-channel texture usable as a mask.
 */
package com.taobao.gpuviewx.internal.shader;

/**
 * Inherits TextureShader's vertex stage and names, and replaces only the name and the fragment
 * source.
 */
public final class AlphaFragmentShader extends TextureShader {
    private static final String NAME = "com.taobao.gpuviewx.internal.a.b.a";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public String getFragmentSource() {
        return ""
                + "precision mediump float;                                                          \n"
                + "uniform float u_alpha;                                                            \n"
                + "uniform sampler2D u_texture;                                                      \n"
                + "varying vec2 v_tcd;                                                               \n"
                + "void main() {                                                                     \n"
                + "    gl_FragColor = vec4(1.0, 1.0, 1.0, texture2D(u_texture, v_tcd).r);            \n"
                + "}";
    }
}
