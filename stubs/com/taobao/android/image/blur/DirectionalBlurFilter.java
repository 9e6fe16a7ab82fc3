// Stand-in for outside code: the GL image kit's one-direction blur pass (9 taps along an offset).
package com.taobao.android.image.blur;

import android.opengl.GLES20;

import com.taobao.android.image.filter.GlFilter;

public class DirectionalBlurFilter extends GlFilter {
    private static final String VERTEX = "attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n"
            + "uniform mat4 positionMatrix;\nvarying vec2 textureCoordinate;\n"
            + "void main() {\n    gl_Position = positionMatrix * position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}";
    private static final String FRAGMENT = "precision mediump float;\nvarying vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\nuniform vec2 offset;\n"
            + "void main() {\n    vec4 sum = vec4(0.0);\n"
            + "    for (int i = -4; i <= 4; i++) {\n        sum += texture2D(inputImageTexture, textureCoordinate + offset * float(i));\n    }\n"
            + "    gl_FragColor = sum / 9.0;\n}";

    private float offsetX;
    private float offsetY;
    private int offsetUniform = -1;

    public DirectionalBlurFilter() {
        super(VERTEX, FRAGMENT);
    }

    /** The step between taps before the program exists. */
    public void initOffsets(float x, float y) {
        offsetX = x;
        offsetY = y;
    }

    public void setOffsets(float x, float y) {
        offsetX = x;
        offsetY = y;
        runOnDraw(new OffsetUniform(this));
    }

    @Override
    protected void initProgram() {
        super.initProgram();
        offsetUniform = GLES20.glGetUniformLocation(program, "offset");
        runOnDraw(new OffsetUniform(this));
    }

    static final class OffsetUniform implements Runnable {
        final DirectionalBlurFilter filter;

        OffsetUniform(DirectionalBlurFilter filter) {
            this.filter = filter;
        }

        @Override
        public void run() {
            if (filter.offsetUniform >= 0) {
                GLES20.glUniform2f(filter.offsetUniform, filter.offsetX, filter.offsetY);
            }
        }
    }
}
