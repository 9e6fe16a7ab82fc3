/*
 * Supplies GLSL for drawing a solid colour. The vertex stage transforms a_position by u_ver_trans
 * and forwards the u_color uniform as a varying. The fragment stage multiplies that colour by
 * u_alpha.
 */
package com.taobao.gpuviewx.internal.shader;

import com.taobao.gpuviewx.render.binding.ProgramSource;

public class ColorShader implements ProgramSource {
    public static final String NAME = "com.taobao.gpuviewx.internal.a.b.b";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public String getFragmentSource() {
        // u_alpha scales all four channels, so with alpha 0.5 the colour (1,0,0,1) becomes
        // (0.5,0,0,0.5), a premultiplied result.
        return ""
                + "precision mediump float;                                                          \n"
                + "uniform float u_alpha;                                                            \n"
                + "varying vec4 v_color;                                                             \n"
                + "                                                                                  \n"
                + "void main() {                                                                     \n"
                + "    gl_FragColor = v_color * u_alpha;                                             \n"
                + "}                                                                                 \n"
                + "";
    }

    @Override
    public String getVertexSource() {
        // Every vertex gets the same u_color, so the varying is constant across the primitive.
        return ""
                + "attribute vec4 a_position;                                                        \n"
                + "uniform mat4 u_ver_trans;                                                         \n"
                + "uniform vec4 u_color;                                                             \n"
                + "varying vec4 v_color;                                                             \n"
                + "void main() {                                                                     \n"
                + "   gl_Position = u_ver_trans * a_position;                                        \n"
                + "   v_color = u_color;                                                             \n"
                + "}                                                                                 \n"
                + "";
    }

    @Override
    public String getDefines() {
        // Returns the name of the transform matrix uniform, not preprocessor text.
        return "u_ver_trans";
    }

    @Override
    public String getUniformNames() {
        // u_alpha is the only uniform the fragment stage reads.
        return "u_alpha";
    }

    @Override
    public String getAttributeNames() {
        // This is the single vertex attribute; the program uses no texture coordinates.
        return "a_position";
    }

    public String getColorUniform() {
        // Gives callers the colour uniform's name, which none of the ProgramSource getters return.
        return "u_color";
    }
}
