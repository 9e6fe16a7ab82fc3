/*
 * Produces a per-channel variance estimate. The chain input (the blurred mean, unit 0) is
 * subtracted from the original image (unit 1), scaled by 7.07, squared and clamped to 1. The
 * original's texture id must be set with setInputTextureId before each draw, and a value of -1
 * skips binding unit 1.
 */
package com.taobao.android.beauty;

import android.opengl.GLES20;

import com.taobao.android.image.filter.GlFilter;

import java.nio.FloatBuffer;

public class DiffFilter extends GlFilter {
    private static final String VERTEX_SHADER = "attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nuniform mat4 positionMatrix;\nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = positionMatrix * position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}";

    /**
     * The scale makes a channel difference of 0.1 give 0.707² ≈ 0.5. Any difference of about
     * 0.1414 or more saturates at 1, and the output alpha is always 1.
     */
    private static final String DIFF_SHADER = "" +
            "precision mediump float;\n" +
            "varying vec2 textureCoordinate;\n" +
            "uniform sampler2D inputImageTexture;\n" +
            "uniform sampler2D inputImageTexture2;\n" +

            "void main()\n" +
            "{\n" +
            "    lowp vec3 iColor = texture2D(inputImageTexture2, textureCoordinate).rgb;\n" +
            "    lowp vec3 meanColor = texture2D(inputImageTexture, textureCoordinate).rgb;\n" +
            "\n" +
            "    highp vec3 diffColor = (iColor - meanColor) * 7.07;\n" +
            "    diffColor = min(diffColor * diffColor, 1.0);\n" +
            "\n" +
            "    mediump float var = (diffColor.r + diffColor.g + diffColor.b) * 0.333;\n" +
            "\n" +
            "    gl_FragColor = vec4(diffColor, 1.0);\n" +
            "}";


    protected int texture2Location;


    /**
     * Starts at 0 until setInputTextureId is called.
     */
    protected int inputTextureId2;

    public DiffFilter() {
        super(VERTEX_SHADER, DIFF_SHADER);
    }


    @Override
    public void initProgram() {
        super.initProgram();
        texture2Location = GLES20.glGetUniformLocation(program, "inputImageTexture2");
    }


    @Override
    protected void onDrawFinished() {
        super.onDrawFinished();
        // Unbinds the original image from unit 1 after the draw.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }


    @Override
    public void onDraw(final int textureId, final FloatBuffer vertexBuffer) {
        inputTextureId = textureId;
        super.onDraw(textureId, vertexBuffer);
    }


    @Override
    protected void onBindBuffer(FloatBuffer vertexBuffer) {
        // The sampler uniform is pointed at unit 1 to match the bind, before the base class binds
        // the vertex data.
        if (inputTextureId2 != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, inputTextureId2);
            GLES20.glUniform1i(texture2Location, 1);
        }

        super.onBindBuffer(vertexBuffer);
    }

    /**
     * Only stores the id, and onBindBuffer binds it on the next draw.
     */
    public void setInputTextureId(int textureId) {
        this.inputTextureId2 = textureId;
    }
}
