/*
 * Fragment stage for the horizontal pass of a separable Gaussian blur. Each output pixel is a
 * weighted sum of 17 texels along x, with weights symmetric about the centre. It reads u_pixsize
 * and u_intensity, which BlurUniformBinder sets.
 */
package com.taobao.gpuviewx.support.gaussian;

import com.taobao.gpuviewx.internal.shader.TextureShader;

/**
 * Only the name and fragment source change; the uniform and attribute names used for lookup come
 * from TextureShader.
 */
public class BlurHorizontalShader extends TextureShader {
    public static final String NAME = "com.taobao.gpuviewx.support.gaussian.a";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public String getFragmentSource() {
        // Sampling starts 8 steps left of v_tcd and moves right one dx at a time. Offsets -8 to -1
        // use gua1.x through gua2.w. The extra coord.x += dx skips offset 0, which the centre
        // weight already covered. Offsets +1 to +8 use the same weights in reverse. The weights
        // total 2 × 0.464997 + 0.070009 ≈ 1.000003, so a flat colour keeps its brightness. dx
        // equals u_pixsize.x × u_intensity: with a target 300 texels wide and intensity 2, dx =
        // 2/300 ≈ 0.00667, so the kernel reaches 16 texels on each side. An intensity of 0 puts
        // every tap on v_tcd and returns the unblurred colour.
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
                + "    float dx = u_pixsize.x * u_intensity;                                         \n"
                + "    vec2 coord = vec2(v_tcd.x - dx * 8.0, v_tcd.y);                               \n"
                + "    vec4 color = texture2D(u_texture, v_tcd) * center;                            \n"
                + "                                                                                  \n"
                + "    color += texture2D(u_texture, coord) * gua1.x; coord.x += dx;                 \n"
                + "    color += texture2D(u_texture, coord) * gua1.y; coord.x += dx;                 \n"
                + "    color += texture2D(u_texture, coord) * gua1.z; coord.x += dx;                 \n"
                + "    color += texture2D(u_texture, coord) * gua1.w; coord.x += dx;                 \n"
                + "    color += texture2D(u_texture, coord) * gua2.x; coord.x += dx;                 \n"
                + "    color += texture2D(u_texture, coord) * gua2.y; coord.x += dx;                 \n"
                + "    color += texture2D(u_texture, coord) * gua2.z; coord.x += dx;                 \n"
                + "    color += texture2D(u_texture, coord) * gua2.w; coord.x += dx;                 \n"
                + "    coord.x += dx;                                                                \n"
                + "    color += texture2D(u_texture, coord) * gua2.w; coord.x += dx;                 \n"
                + "    color += texture2D(u_texture, coord) * gua2.z; coord.x += dx;                 \n"
                + "    color += texture2D(u_texture, coord) * gua2.y; coord.x += dx;                 \n"
                + "    color += texture2D(u_texture, coord) * gua2.x; coord.x += dx;                 \n"
                + "    color += texture2D(u_texture, coord) * gua1.w; coord.x += dx;                 \n"
                + "    color += texture2D(u_texture, coord) * gua1.z; coord.x += dx;                 \n"
                + "    color += texture2D(u_texture, coord) * gua1.y; coord.x += dx;                 \n"
                + "    color += texture2D(u_texture, coord) * gua1.x; coord.x += dx;                 \n"
                + "    gl_FragColor = color * u_alpha;                                               \n"
                + "}";
    }
}
