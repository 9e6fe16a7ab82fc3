/*
 * The bitmap from setBitmap is kept until the next onDraw, where it becomes the image texture that
 * the base GlFilter draws instead of the incoming textureId, so setBitmap does no GL work of its
 * own. Vertex x and y are multiplied by scale before positionMatrix, so with scale 2 a vertex at
 * (0.5, -0.5) lands at (1, -1).
 */
package com.taobao.android.image.filter;

import android.content.Context;
import android.graphics.Bitmap;

import com.taobao.android.image.gl.GlUtils;

import java.nio.FloatBuffer;

/**
 * Draws a still image of the small kind as the input of the chain: the bitmap set last becomes a
 * texture on the next draw, scaled by the factor given.
 */
public class SmallImageFilter extends GlFilter {
    private static final String VERTEX = "attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n"
            + "uniform mat4 positionMatrix;\nuniform float scale;\nvarying vec2 textureCoordinate;\n"
            + "void main() {\n    gl_Position = positionMatrix * vec4(position.xy * scale, position.zw);\n"
            + "    textureCoordinate = inputTextureCoordinate.xy;\n}";
    private static final String FRAGMENT = "precision mediump float;\nvarying vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "void main() {\n    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}";

    private final float scale;
    private Bitmap pending;
    private int imageTexture = -1;

    public SmallImageFilter(Context context, float scale) {
        super(context, VERTEX, FRAGMENT);
        this.scale = scale;
    }

    public void setBitmap(Bitmap bitmap) {
        pending = bitmap;
    }

    @Override
    protected void initProgram() {
        super.initProgram();
        // scale is set once, when the program is set up, so every draw uses the constructor's
        // value.
        setFloatUniform(android.opengl.GLES20.glGetUniformLocation(program, "scale"), scale);
    }

    @Override
    public void onDraw(int textureId, FloatBuffer vertexBuffer) {
        if (pending != null) {
            GlUtils.deleteGLTexture(imageTexture);
            imageTexture = GlUtils.loadTexture(pending);
            // Cleared once loaded, so later draws reuse imageTexture until another bitmap is set.
            pending = null;
        }
        // Until a bitmap has been loaded, imageTexture is -1 and the caller's texture is drawn
        // instead.
        super.onDraw(imageTexture >= 0 ? imageTexture : textureId, vertexBuffer);
    }
}
