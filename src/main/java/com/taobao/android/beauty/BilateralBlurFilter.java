/*
 * Runs a full-resolution skin-smoothing pass over three textures: the chain input as a variance
 * map on unit 0, the original image on unit 1 and its local mean on unit 2. The shader mixes the
 * original toward the mean by a weight from variance, red brightness and blurAlpha, then adds back
 * the detail removed by a small 17-tap blur. Uniform values are cached in fields so setters work
 * before the GL program exists, and onInit pushes them once it does. setExtraTextures must be
 * called before each draw that needs new extra textures.
 */
package com.taobao.android.beauty;

import android.opengl.GLES20;

import com.taobao.android.image.filter.GlFilter;

import java.nio.FloatBuffer;

public class BilateralBlurFilter extends GlFilter {
    private static final String VERTEX_SHADER = "attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nuniform mat4 positionMatrix;\nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = positionMatrix * position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}";

    /**
     * p ramps from 0 to 1 as min(red, mean red − 0.1) goes from 0.2 to 0.45; for example red 0.5
     * and mean red 0.5 give (0.4 − 0.2) × 4 = 0.8. The mix weight falls with variance: meanVar 0
     * gives 1.1 and meanVar 0.1 gives 0.55 − 0.04 = 0.51, each then scaled by p and blurAlpha. The
     * kernel has a centre tap plus eight taps at one step and eight at two steps. Dividing by
     * scale ≈ 2.792 normalizes it, so the final colour is the mixed colour plus the original minus
     * its blurred value.
     */
    private static final String BILATERAL_SHADER = ""
            + "precision highp float;\n \n"
            + " varying highp vec2 textureCoordinate;\n"
            + " uniform sampler2D inputImageTexture;\n"
            + " uniform sampler2D inputImageTexture2;\n"

            + " uniform sampler2D inputImageTexture3;\n"
            + " uniform lowp float blurAlpha;\n"
            + " uniform highp float widthOffset;\n"
            + " uniform highp float heightOffset;\n"
            + " \n"
            + " void main()\n"
            + " {\n"
            + "     lowp vec4 iColor = texture2D(inputImageTexture2, textureCoordinate);\n"
            + "     lowp vec4 meanColor = texture2D(inputImageTexture3, textureCoordinate);\n"
            + "     lowp vec4 varColor = texture2D(inputImageTexture, textureCoordinate);\n"
            + "     mediump float p = clamp((min(iColor.r, meanColor.r - 0.1) - 0.2) * 4.0, 0.0, 1.0);\n"
            + "     mediump float meanVar = (varColor.r + varColor.g + varColor.b) / 3.0;\n"
            + "     mediump float kMin;\n"
            + "     lowp vec3 resultColor;\n"
            + "     kMin = (0.11 / (meanVar + 0.1) - meanVar * 0.4) * p * blurAlpha;\n"
            + "     resultColor = mix(iColor.rgb, meanColor.rgb, kMin);\n"
            + "     \n"
            + "     mediump vec2 myOffset1 = vec2(widthOffset, 0);\n"
            + "     mediump vec2 myOffset2 = vec2(0, heightOffset);\n"
            + "     mediump vec4 sum = vec4(0.0);\n"
            + "     \n"
            + "     mediump float Guass[3];\n"
            + "     Guass[0] = 0.05448868;\n"
            + "     Guass[1] = 0.24420134;\n"
            + "     Guass[2] = 0.40261995;\n"
            + "     \n"
            + "     float scale = 8.0 * Guass[0] + 8.0 * Guass[1] + Guass[2];\n"
            + "     \n"
            + "     sum += texture2D(inputImageTexture2, textureCoordinate) * Guass[2];\n"
            + "     \n"
            + "     sum += texture2D(inputImageTexture2, textureCoordinate + (-1.0 * vec2(widthOffset, 0))) * Guass[1];\n"
            + "     sum += texture2D(inputImageTexture2, textureCoordinate + (1.0 * vec2(widthOffset, 0))) * Guass[1];\n"
            + "     \n"
            + "     sum += texture2D(inputImageTexture2, textureCoordinate + (-1.0 * vec2(0, heightOffset))) * Guass[1];\n"
            + "     sum += texture2D(inputImageTexture2, textureCoordinate + (1.0 * vec2(0, heightOffset))) * Guass[1];\n"
            + "     \n"
            + "     sum += texture2D(inputImageTexture2, textureCoordinate + (-1.0 * vec2(widthOffset, heightOffset))) * Guass[1];\n"
            + "     sum += texture2D(inputImageTexture2, textureCoordinate + (1.0 * vec2(widthOffset, heightOffset))) * Guass[1];\n"
            + "     \n"
            + "     sum += texture2D(inputImageTexture2, textureCoordinate + (vec2(-1.0, 1.0) * vec2(widthOffset, heightOffset))) * Guass[1];\n"
            + "     sum += texture2D(inputImageTexture2, textureCoordinate + (vec2(1.0, -1.0) * vec2(widthOffset, heightOffset))) * Guass[1];\n"
            + "     \n"
            + "     sum += texture2D(inputImageTexture2, textureCoordinate + (-2.0 * vec2(widthOffset, 0))) * Guass[0];\n"
            + "     sum += texture2D(inputImageTexture2, textureCoordinate + (2.0 * vec2(widthOffset, 0))) * Guass[0];\n"
            + "     \n"
            + "     sum += texture2D(inputImageTexture2, textureCoordinate + (-2.0 * vec2(0, heightOffset))) * Guass[0];\n"
            + "     sum += texture2D(inputImageTexture2, textureCoordinate + (2.0 * vec2(0, heightOffset))) * Guass[0];\n"
            + "     \n"
            + "     sum += texture2D(inputImageTexture2, textureCoordinate + (-2.0 * vec2(widthOffset, heightOffset))) * Guass[0];\n"
            + "     sum += texture2D(inputImageTexture2, textureCoordinate + (2.0 * vec2(widthOffset, heightOffset))) * Guass[0];\n"
            + "     \n"
            + "     sum += texture2D(inputImageTexture2, textureCoordinate + (vec2(-2.0, 2.0) * vec2(widthOffset, heightOffset))) * Guass[0];\n"
            + "     sum += texture2D(inputImageTexture2, textureCoordinate + (vec2(2.0, -2.0) * vec2(widthOffset, heightOffset))) * Guass[0];\n"
            + "     \n"
            + "     \n"
            + "     resultColor = resultColor.rgb + iColor.rgb - sum.rgb / scale;\n"
            + "     \n"
            + "     gl_FragColor = vec4(resultColor, 1.0);\n"
            + "}";


    protected int blurAlphaLocation;
    protected int widthOffsetLocation;
    protected int heightOffsetLocation;

    protected float blurAlpha;
    protected float widthOffset;
    protected float heightOffset;

    protected int texture2Location;
    protected int texture3Location;

    /**
     * Bound to units 1 and 2, and a value of -1 skips binding that unit. Both fields start at 0
     * until setExtraTextures is called.
     */
    protected int texture2Id;
    protected int texture3Id;

    private boolean ready = false;

    /**
     * Outside an initialized program the values are only cached, and onInit uploads them later.
     */
    public void setBlurOffsets(float widthOffset, float heightOffset) {
        this.widthOffset = widthOffset;
        this.heightOffset = heightOffset;
        if (isInitialized()) {
            setFloatUniform(widthOffsetLocation, widthOffset);
            setFloatUniform(heightOffsetLocation, heightOffset);
        }
    }

    /**
     * Stores the ids only, and onBindBuffer binds them at the next draw.
     */
    public void setExtraTextures(int texture2Id, int texture3Id) {
        this.texture2Id = texture2Id;
        this.texture3Id = texture3Id;
    }


    public BilateralBlurFilter() {
        super(VERTEX_SHADER, BILATERAL_SHADER);
    }


    @Override
    public void initProgram() {
        // Uniform locations are looked up after the base class has built the program.
        super.initProgram();
        blurAlphaLocation = GLES20.glGetUniformLocation(program, "blurAlpha");
        widthOffsetLocation = GLES20.glGetUniformLocation(program, "widthOffset");
        heightOffsetLocation = GLES20.glGetUniformLocation(program, "heightOffset");
        texture2Location = GLES20.glGetUniformLocation(program, "inputImageTexture2");
        texture3Location = GLES20.glGetUniformLocation(program, "inputImageTexture3");

    }

    @Override
    protected void onInit() {
        super.onInit();
        // Uploads values cached earlier by setParams or the setters, which had no program to write
        // to at that time.
        setBlurAlphaValue(blurAlpha);
        setBlurOffsets(widthOffset, heightOffset);
    }

    @Override
    protected void onDrawFinished() {
        super.onDrawFinished();
        // Resets units 1 and 2 to no texture after the draw.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }


    @Override
    public void onDraw(final int textureId, final FloatBuffer vertexBuffer) {
        // Records the chain input before the base draw runs.
        inputTextureId = textureId;
        super.onDraw(textureId, vertexBuffer);
    }

    @Override
    protected void onBindBuffer(FloatBuffer vertexBuffer) {
        // Each sampler uniform is pointed at the same unit its texture was bound to, before the
        // base class binds the vertex data.
        if (texture2Id != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture2Id);
            GLES20.glUniform1i(texture2Location, 1);
        }


        if (texture3Id != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture3Id);
            GLES20.glUniform1i(texture3Location, 2);
        }
        super.onBindBuffer(vertexBuffer);
    }

    public void setBlurAlphaValue(float blurAlpha) {
        this.blurAlpha = blurAlpha;
        if (isInitialized()) {
            setFloatUniform(blurAlphaLocation, this.blurAlpha);
        }
    }

    /**
     * Caches the values without uploading them, so it is usable right after construction. onInit
     * pushes them to the shader.
     */
    public void setParams(float blurAlpha, float widthOffset, float heightOffset) {
        this.blurAlpha = blurAlpha;
        this.widthOffset = widthOffset;
        this.heightOffset = heightOffset;
    }
}
