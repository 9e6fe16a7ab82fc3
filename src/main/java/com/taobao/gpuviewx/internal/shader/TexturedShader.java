/*
 * Abstract base for multi-texture programs. It provides the same vertex stage and uniform names as
 * TextureShader and names up to eight sampler uniforms by index. The fragment source is left to
 * subclasses.
 */
package com.taobao.gpuviewx.internal.shader;

import com.taobao.gpuviewx.render.binding.ShaderSourceIndexed;

public abstract class TexturedShader implements ShaderSourceIndexed {
    /**
     * Set to the fully qualified class name, so every subclass that doesn't override getName
     * reports this same name.
     */
    public static final String NAME = TexturedShader.class.getName();

    /**
     * Index i maps to the sampler uniform u_texture_i, for i from 0 through 7.
     */
    private static final String[] textureUnitNames = {
            "u_texture_0",
            "u_texture_1",
            "u_texture_2",
            "u_texture_3",
            "u_texture_4",
            "u_texture_5",
            "u_texture_6",
            "u_texture_7"};

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public String getCommonSource() {
        return "a_texcoord";
    }

    @Override
    public String getVertexSource() {
        // Same vertex stage as TextureShader, so texture coordinates pass through u_tex_trans in
        // the same way.
        return "" +
                "uniform mat4 u_tex_trans;                                                         \n"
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
    public String getSourceAt(int index) {
        // An index outside 0 to 7 throws ArrayIndexOutOfBoundsException rather than returning
        // null.
        return textureUnitNames[index];
    }

    public String getTexTransUniform() {
        return "u_tex_trans";
    }
}
