/*
 * Draws an external OES texture into the offscreen texture that GlFilter sets up. The vertex
 * shader transforms positions by positionMatrix and texture coordinates by textureMatrix, and the
 * fragment shader samples the external texture. Setting textureExternal makes GlFilter bind the
 * input to the external target.
 */
package com.taobao.android.image.filter;

import android.opengl.GLES20;

import java.nio.FloatBuffer;

/**
 * 外部数据源
 **/
public class ExternalOesFilter extends GlFilter {
    private int textureMatrixLocation = -1;

    public ExternalOesFilter() {
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nuniform mat4 positionMatrix;\nuniform mat4 textureMatrix;\nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = positionMatrix * position;\n    textureCoordinate = (textureMatrix*inputTextureCoordinate).xy;\n}", "#extension GL_OES_EGL_image_external : require\nprecision mediump float;\nvarying vec2 textureCoordinate;\nuniform samplerExternalOES inputImageTexture;\nvoid main() {\n    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}");
        this.textureExternal = true;
    }

    @Override
    public void initProgram() {
        super.initProgram();
        this.textureMatrixLocation = GLES20.glGetUniformLocation(this.program, "textureMatrix");
    }

    @Override
    protected void onBindBuffer(FloatBuffer vertexBuffer) {
        // Uploads the current texture matrix on every draw. The location is looked up in
        // initProgram once the program is linked.
        GLES20.glUniformMatrix4fv(this.textureMatrixLocation, 1, false, this.getTextureMatrix(), 0);
    }
}
