/*
 * Applies a color-lookup pass whose fragment shader is read from an asset. The shader samples the
 * frame on unit 0 and a table texture on unit 1, weighted by the uniAlpha uniform. initProgram
 * starts a ResourceLoader load, and its callback stores the table texture id. Until then
 * colorTableId stays -1 and unit 1 is not bound. Intensity is cached in a field and uploaded on
 * each size change.
 */
package com.taobao.android.beauty;

import android.content.Context;
import android.opengl.GLES20;

import com.taobao.android.image.filter.GlFilter;
import com.taobao.android.image.gl.GlUtils;
import com.taobao.android.image.resource.ResourceLoader;
import com.taobao.android.image.util.AssetUtils;

import java.nio.FloatBuffer;

public class ColorTableFilter extends GlFilter {
    private static final String VERTEX_SHADER = "attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nuniform mat4 positionMatrix;\nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = positionMatrix * position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}";

    protected float intensity = 0.8f;

    protected int inputTexture2Location;
    protected int uniAlphaLocation;

    protected int inputTextureId;
    /**
     * -1 means no table texture has been loaded, and onBindBuffer skips unit 1 in that case.
     */
    protected int colorTableId = -1;
    private Context context;

    public ColorTableFilter(Context context) {
        super(context,
                VERTEX_SHADER,
                AssetUtils.readAssetText(context, "alibeautycolortable.glsl"));
        this.context = context;
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        // Re-applies the cached intensity, which is how a value stored by
        // setIntensityWithoutUpdate reaches the shader once the program is initialized.
        setIntensity(intensity);
    }

    @Override
    public void initProgram() {
        super.initProgram();
        inputTexture2Location = GLES20.glGetUniformLocation(program, "inputImageTexture2");
        uniAlphaLocation = GLES20.glGetUniformLocation(program, "uniAlpha");
        final ResourceLoader loader = new ResourceLoader();
        // Each initProgram call starts a new load with a new callback bound to this filter.
        loader.load(context, new ColorTableCallback(this));
    }


    @Override
    protected void onDrawFinished() {
        super.onDrawFinished();
        // Unbinds the table from unit 1 after the draw.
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

        if (colorTableId != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, colorTableId);
            GLES20.glUniform1i(inputTexture2Location, 1);
        }

        super.onBindBuffer(vertexBuffer);
    }


    /**
     * Only uploads once the program is initialized, and otherwise the value waits for the next
     * onOutputSizeChanged.
     */
    public void setIntensity(final float intensity) {
        this.intensity = intensity;
        if (isInitialized()) {
            setFloatUniform(uniAlphaLocation, intensity);
        }
    }


    public void setIntensityWithoutUpdate(final float intensity) {
        this.intensity = intensity;
    }

    @Override
    public void onDestroy() {
        // The table texture is deleted before the base class releases its own resources.
        GlUtils.deleteGLTexture(colorTableId);
        super.onDestroy();
    }

}
