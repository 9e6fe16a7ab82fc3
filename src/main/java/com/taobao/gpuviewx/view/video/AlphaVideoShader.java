/*
 * Shader for videos that carry their alpha beside the colour. The left half of each frame holds
 * RGB and the right half holds an alpha mask.
 */
package com.taobao.gpuviewx.view.video;

import com.taobao.gpuviewx.internal.shader.ExternalTextureShader;

public class AlphaVideoShader extends ExternalTextureShader {

    @Override
    public String getVertexSource() {
        // x is halved to sample the left half and offset by 0.5 for the matching mask pixel. Alpha
        // is the mask's luma-weighted sum: white gives 0.2989 + 0.5866 + 0.1145 = 1.0, black gives
        // 0. u_alpha scales only the colour channels.
        return "" +
                "#extension GL_OES_EGL_image_external : require                                    \n" +
                "precision mediump float;                                                          \n" +
                "uniform float u_alpha;                                                            \n" +
                "uniform samplerExternalOES u_texture;                                             \n" +
                "varying vec2 v_tcd;                                                               \n" +
                "                                                                                  \n" +
                "void main() {                                                                     \n" +
                "    lowp vec4 origin = texture2D(u_texture, vec2(v_tcd.x / 2.0,v_tcd.y)) * u_alpha;                                                                              \n"+
                "    lowp vec4 alphaLay = texture2D(u_texture, vec2(v_tcd.x / 2.0 + 0.5,v_tcd.y));                                                                              \n"+
                "    lowp float a = 0.2989 * alphaLay.r + 0.5866 * alphaLay.g + 0.1145 * alphaLay.b;                                                                              \n"+
                "                                                                                  \n" +
                "    gl_FragColor = vec4(origin.r, origin.g, origin.b, a);                         \n" +
                "}                                                                                 \n";

    }
}
