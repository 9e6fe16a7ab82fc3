/*
 * Base GLSL program for textured quads. Positions go through u_ver_trans, texture coordinates go
 * through u_tex_trans, and the fragment stage samples u_texture scaled by u_alpha. Each getter
 * returns one uniform or attribute name. The shown subclasses override only getName and
 * getFragmentSource and rely on these names, including u_pixsize and u_intensity, which this base
 * fragment stage does not declare.
 */
package com.taobao.gpuviewx.internal.shader;

import com.taobao.gpuviewx.render.binding.ExtendedProgramSource;

public class TextureShader implements ExtendedProgramSource {
    public static final String NAME = "com.taobao.gpuviewx.internal.a.b.e";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public String getCommonSource() {
        return "a_texcoord";
    }

    @Override
    public String getFragmentSource() {
        return ""
                + "precision mediump float;                                                          \n"
                + "uniform float u_alpha;                                                            \n"
                + "uniform sampler2D u_texture;                                                      \n"
                + "varying vec2 v_tcd;                                                               \n"
                + "                                                                                  \n"
                + "void main() {                                                                     \n"
                + "    gl_FragColor = texture2D(u_texture, v_tcd) * u_alpha;                         \n"
                + "}                                                                                 \n"
                + "";
    }

    @Override
    public String getVertexSource() {
        // Texture coordinates are extended to (s, t, 1, 1), so the matrix's third and fourth
        // columns both add to the result. With an identity matrix, (0.25, 0.75) comes out
        // unchanged.
        return ""
                + "uniform mat4 u_tex_trans;                                                         \n"
                + "uniform mat4 u_ver_trans;                                                         \n"
                + "attribute vec4 a_position;                                                        \n"
                + "attribute vec2 a_texcoord;                                                        \n"
                + "varying vec2 v_tcd;                                                               \n"
                + "void main() {                                                                     \n"
                + "   v_tcd = (u_tex_trans * vec4(a_texcoord, 1.0, 1.0)).xy;                         \n"
                + "   gl_Position = u_ver_trans * a_position;                                        \n"
                + "}";
    }

    @Override
    public String getDefines() {
        return "u_ver_trans";
    }

    @Override
    public String getUniformNames() {
        return "u_alpha";
    }

    @Override
    public String getAttributeNames() {
        return "a_position";
    }

    @Override
    public String getVaryings() {
        // Returns the sampler uniform's name.
        return "u_texture";
    }

    /**
     * BlurUniformBinder reads this as the per-texel step uniform; only the blur subclasses declare
     * it in their fragment source.
     */
    @Override
    public String getCommon() {
        return "u_pixsize";
    }

    @Override
    public String getCommonUniforms() {
        // BlurUniformBinder reads this to set the blur strength; like u_pixsize, only the blur
        // fragment stages declare it.
        return "u_intensity";
    }

    public String getTexTransUniform() {
        return "u_tex_trans";
    }
}
