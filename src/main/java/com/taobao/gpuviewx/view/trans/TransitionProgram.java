/*
 * Supplies shader text for one Transition to ShaderProgram. The transition's own code is appended
 * after fixed helpers that sample the from and to textures.
 */
package com.taobao.gpuviewx.view.trans;

import com.taobao.gpuviewx.render.binding.ProgramSource;

public class TransitionProgram implements ProgramSource {

    private Transition transition;

    public TransitionProgram(final Transition transition){
        this.transition = transition;
    }

    @Override
    public String getName() {
        // Every instance reports the same name, whatever transition it wraps.
        return TransitionProgram.class.getSimpleName();
    }

    @Override
    public String getVertexSource() {
        // Fragment-stage code: main writes transition(v_TextureCoordinates), and the body of
        // transition comes from getShaderSource, which returns the transition's name field.
        // getFromColor flips y. getToColor scales about the centre and then flips y. For example,
        // ratio 2 and ratio2 1 scale x by 1 and y by 0.5, mapping y into [0.25, 0.75].
        return "precision mediump float;\n" +
                "\n" +
                "uniform sampler2D u_InputTexture;\n" +
                "uniform sampler2D u_InputTexture2;\n" +
                "uniform float progress;\n" +
                "uniform float ratio;\n" +
                "uniform float ratio2;\n" +
                "\n" +
                "varying vec2 v_TextureCoordinates;\n"+
                "\n" +
                "vec4 transition (vec2 p);\n" +
                "\n" +
                "void main() {\n" +
                "    gl_FragColor = transition(v_TextureCoordinates);\n" +
                "}\n"+
                "\n" +
                "vec4 getFromColor(vec2 coordinate) {\n" +
                "    return texture2D(u_InputTexture, vec2(coordinate.x, 1.0 - coordinate.y));\n" +
                "}\n" +
                "\n" +
                "vec4 getToColor(vec2 coordinate) {\n" +
                "    vec2 adjustedCoor = 0.5 + (coordinate - 0.5) * vec2(min(ratio / ratio2, 1.0), min(ratio2 / ratio, 1.0));\n" +
                "    vec2 sampleCoor = vec2(adjustedCoor.x, 1.0 - adjustedCoor.y);\n" +
                "    return texture2D(u_InputTexture2, sampleCoor);\n" +
                "}" + transition.getShaderSource();
    }

    @Override
    public String getFragmentSource() {
        // Vertex-stage code: copies texture coordinates to the varying and multiplies the position
        // by u_MVPMatrix.
        return "attribute vec4 a_Position;\n" +
                "attribute vec2 a_TextureCoordinates;\n" +
                "uniform mat4 u_MVPMatrix; \n"+
                "varying vec2 v_TextureCoordinates;\n"+
                "\n" +
                "void main() {\n" +
                "    v_TextureCoordinates = a_TextureCoordinates;\n" +
                "    gl_Position = u_MVPMatrix * a_Position;\n" +
                "}";
    }

    @Override
    public String getDefines() {
        return "u_MVPMatrix";
    }

    @Override
    public String getUniformNames() {
        return null;
    }

    @Override
    public String getAttributeNames() {
        return "a_Position";
    }
}
