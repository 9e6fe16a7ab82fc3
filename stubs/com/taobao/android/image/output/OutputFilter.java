// Stand-in for outside code: the GL image kit's last pass, drawing a texture into the output
// texture or framebuffer given.
package com.taobao.android.image.output;

import android.opengl.GLES20;

import com.taobao.android.shader.ShaderHelper;

import java.nio.Buffer;
import java.nio.FloatBuffer;

public class OutputFilter {
    private static final String VERTEX = "attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n"
            + "varying vec2 textureCoordinate;\n"
            + "void main() {\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}";
    private static final String FRAGMENT = "precision mediump float;\nvarying vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "void main() {\n    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}";

    private int program = -1;
    private int positionAttrib;
    private int texCoordAttrib;
    private int textureUniform;
    private int width;
    private int height;
    private final int[] framebuffer = new int[1];

    public void init() {
        program = ShaderHelper.linkProgram(VERTEX, FRAGMENT);
        positionAttrib = GLES20.glGetAttribLocation(program, "position");
        texCoordAttrib = GLES20.glGetAttribLocation(program, "inputTextureCoordinate");
        textureUniform = GLES20.glGetUniformLocation(program, "inputImageTexture");
        GLES20.glGenFramebuffers(1, framebuffer, 0);
    }

    public void resize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** Draws into the texture given, through this filter's framebuffer. */
    public void bindTexture(int width, int height, int textureId) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, textureId, 0);
        GLES20.glViewport(0, 0, width, height);
    }

    /** Draws into the framebuffer given. */
    public void bindFramebuffer(int width, int height, int framebufferId) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferId);
        GLES20.glViewport(0, 0, width, height);
    }

    public void draw(int textureId, FloatBuffer vertexBuffer) {
        GLES20.glUseProgram(program);
        ((Buffer) vertexBuffer).position(0);
        GLES20.glVertexAttribPointer(positionAttrib, 3, GLES20.GL_FLOAT, false, 20, vertexBuffer);
        GLES20.glEnableVertexAttribArray(positionAttrib);
        ((Buffer) vertexBuffer).position(3);
        GLES20.glVertexAttribPointer(texCoordAttrib, 2, GLES20.GL_FLOAT, false, 20, vertexBuffer);
        GLES20.glEnableVertexAttribArray(texCoordAttrib);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(textureUniform, 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionAttrib);
        GLES20.glDisableVertexAttribArray(texCoordAttrib);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    public void destroy() {
        if (program >= 0) {
            GLES20.glDeleteProgram(program);
            program = -1;
        }
        GLES20.glDeleteFramebuffers(1, framebuffer, 0);
    }
}
