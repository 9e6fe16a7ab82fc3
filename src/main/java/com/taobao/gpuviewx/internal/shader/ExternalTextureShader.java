/*
 * Variant of TextureShader for external OES textures. It inherits the vertex stage and all uniform
 * and attribute names, and swaps only the name and the fragment source.
 */
package com.taobao.gpuviewx.internal.shader;

public class ExternalTextureShader extends TextureShader {
    public static final String NAME = "com.taobao.gpuviewx.internal.a.b.d";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public String getFragmentSource() {
        // The #extension directive has to precede the other code, and the sampler must be
        // samplerExternalOES because an external texture can't be read through a plain sampler2D.
        // As in the base shader, u_alpha scales every channel of the sample.
        return ""
                + "#extension GL_OES_EGL_image_external : require                                    \n"
                + "precision mediump float;                                                          \n"
                + "uniform float u_alpha;                                                            \n"
                + "uniform samplerExternalOES u_texture;                                             \n"
                + "varying vec2 v_tcd;                                                               \n"
                + "                                                                                  \n"
                + "void main() {                                                                     \n"
                + "    gl_FragColor = texture2D(u_texture, v_tcd) * u_alpha;                         \n"
                + "}                                                                                 \n"
                + "";
    }
}
