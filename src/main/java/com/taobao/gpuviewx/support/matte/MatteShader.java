/*
 * Provides shader source for the matte composite, chosen by the blend mode set before the program
 * is built. For MATTE_DST_IN, the returned source keeps the base texture only where the overlay
 * has alpha. For example, base (0.8, 0.4, 0.2, 1.0) with overlay alpha 0.5 and u_alpha 1.0 gives
 * (0.4, 0.2, 0.1, 0.5). A null mode or any other mode uses the parent's source unchanged.
 */
package com.taobao.gpuviewx.support.matte;

import com.taobao.gpuviewx.internal.shader.TextureShader;
import com.taobao.gpuviewx.support.BlendMode;

public class MatteShader extends TextureShader {
    public static final String NAME = "com.taobao.gpuviewx.support.matte.a";
    private BlendMode blendMode;

    public void setBlendMode(BlendMode blendMode) {
        this.blendMode = blendMode;
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public String getVertexSource() {
        if (blendMode == null) {
            return super.getVertexSource();
        }
        switch (blendMode) {
            case MATTE_DST_IN:
                return "precision highp float;                                                            \n" +
                        "uniform sampler2D u_texture;                                                      \n" +
                        "uniform sampler2D u_texture_overlay;                                              \n" +
                        "uniform float u_alpha;                                                            \n" +
                        "varying vec2 v_tcd;                                                               \n" +
                        "void main()                                                                       \n" +
                        "{                                                                                 \n" +
                        "  vec4 base = texture2D(u_texture, v_tcd);                                        \n" +
                        "  vec4 overlay = texture2D(u_texture_overlay, v_tcd);                             \n" +
                        "  gl_FragColor = base * overlay.a * u_alpha;                                      \n" +
                        "}";
            default:
                return super.getVertexSource();
        }
    }

    /**
     * Must match the overlay sampler name in the MATTE_DST_IN source. GPUMatteViewGroup uses it to
     * find the uniform location when binding overlayFrame.
     */
    public String getOverlayUniformName() {
        return "u_texture_overlay";
    }
}
