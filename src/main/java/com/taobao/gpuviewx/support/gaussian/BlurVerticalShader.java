/*
 * Fragment stage for the vertical pass of the separable Gaussian blur, the counterpart of
 * BlurHorizontalShader along y. Each output pixel is a weighted sum of 17 texels in its column.
 * Run after the horizontal pass, the two 1-D kernels give a 2-D blur with 34 samples per pixel
 * instead of 289.
 */
package com.taobao.gpuviewx.support.gaussian;

import com.taobao.gpuviewx.internal.shader.TextureShader;

/**
 * Reuses TextureShader's vertex stage and uniform names; only the name and the fragment source
 * differ.
 */
public class BlurVerticalShader extends TextureShader {
    public static final String NAME = "com.taobao.gpuviewx.support.gaussian.b";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public String getFragmentSource() {
        // The walk starts at v_tcd.y - 8·dy and moves up the column. Taps -8 to -1 take gua1.x
        // through gua2.w. The single coord.y += dy jumps over the centre, which was counted first
        // with weight 0.070009. Taps +1 to +8 use the weights mirrored. Because the 17 weights
        // total about 1.000003, uniform regions come out unchanged. dy equals u_pixsize.y ×
        // u_intensity: for a target 576 texels tall and intensity 1, dy = 1/576 ≈ 0.00174, so the
        // kernel spans 8 texels above and below. Multiplying by u_alpha last fades the blurred
        // result as a whole.
        return ""
                + "precision highp float;                                                            \n"
                + "uniform vec2 u_pixsize;                                                           \n"
                + "uniform float u_alpha;                                                            \n"
                + "uniform float u_intensity;                                                        \n"
                + "uniform sampler2D u_texture;                                                      \n"
                + "varying vec2 v_tcd;                                                               \n"
                + "                                                                                  \n"
                + "const vec4 gua1 = vec4(0.042463, 0.047742, 0.052846, 0.057588);                   \n"
                + "const vec4 gua2 = vec4(0.061783, 0.065256, 0.067855, 0.069464);                   \n"
                + "const float center = 0.070009;                                                    \n"
                + "                                                                                  \n"
                + "void main() {                                                                     \n"
                + "    float dy = u_pixsize.y * u_intensity;                                         \n"
                + "    vec2 coord = vec2(v_tcd.x, v_tcd.y - dy * 8.0);                               \n"
                + "    vec4 color = texture2D(u_texture, v_tcd) * center;                            \n"
                + "                                                                                  \n"
                + "    color += texture2D(u_texture, coord) * gua1.x; coord.y += dy;                 \n"
                + "    color += texture2D(u_texture, coord) * gua1.y; coord.y += dy;                 \n"
                + "    color += texture2D(u_texture, coord) * gua1.z; coord.y += dy;                 \n"
                + "    color += texture2D(u_texture, coord) * gua1.w; coord.y += dy;                 \n"
                + "    color += texture2D(u_texture, coord) * gua2.x; coord.y += dy;                 \n"
                + "    color += texture2D(u_texture, coord) * gua2.y; coord.y += dy;                 \n"
                + "    color += texture2D(u_texture, coord) * gua2.z; coord.y += dy;                 \n"
                + "    color += texture2D(u_texture, coord) * gua2.w; coord.y += dy;                 \n"
                + "    coord.y += dy;                                                                \n"
                + "    color += texture2D(u_texture, coord) * gua2.w; coord.y += dy;                 \n"
                + "    color += texture2D(u_texture, coord) * gua2.z; coord.y += dy;                 \n"
                + "    color += texture2D(u_texture, coord) * gua2.y; coord.y += dy;                 \n"
                + "    color += texture2D(u_texture, coord) * gua2.x; coord.y += dy;                 \n"
                + "    color += texture2D(u_texture, coord) * gua1.w; coord.y += dy;                 \n"
                + "    color += texture2D(u_texture, coord) * gua1.z; coord.y += dy;                 \n"
                + "    color += texture2D(u_texture, coord) * gua1.y; coord.y += dy;                 \n"
                + "    color += texture2D(u_texture, coord) * gua1.x; coord.y += dy;                 \n"
                + "    gl_FragColor = color * u_alpha;                                               \n"
                + "}";
    }
}
