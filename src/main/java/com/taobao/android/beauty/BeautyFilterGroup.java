/*
 * Builds a beauty chain on a FilterGroup from eight stages: a StorageManager stage holding the
 * input, a half-size vertical and horizontal blur, a diff pass, a second half-size blur pair, a
 * full-size BilateralBlurFilter and a color-table pass. onDraw runs the stages in the order they
 * were added, and each stage gets the texture the previous stage produced. Before the diff and
 * bilateral stages it also wires in the stored input texture and the first blur's output as extra
 * samplers. onOutputSizeChanged sizes every stage and recomputes all blur offsets from the frame
 * size, so it must run before drawing.
 */
package com.taobao.android.beauty;

import android.content.Context;

import com.taobao.android.image.blur.DirectionalBlurFilter;
import com.taobao.android.image.filter.FilterGroup;
import com.taobao.android.image.filter.ImageFilter;

import java.nio.FloatBuffer;

public class BeautyFilterGroup extends FilterGroup {
    private final ColorTableFilter colorTableFilter;
    private StorageManager textureInput = new StorageManager();

    private final BilateralBlurFilter blurFilter;
    private final DiffFilter diffFilter;

    /**
     * The first pair blurs the stored input into a local mean. The second pair, declared below,
     * blurs the diff output.
     */
    private final DirectionalBlurFilter verticalBlurBuffer = new DirectionalBlurFilter();
    private final DirectionalBlurFilter horizontalBlurBuffer = new DirectionalBlurFilter();
    private final DirectionalBlurFilter verticalBlurInput;
    private final DirectionalBlurFilter horizontalBlurInput;

    public BeautyFilterGroup(Context context) {
        super();
        // These starting offsets are replaced by onOutputSizeChanged once the real frame size is
        // known.
        verticalBlurBuffer.initOffsets(0.0f, 0.00234375f);
        horizontalBlurBuffer.initOffsets(0.004166667f, 0.0f);
        diffFilter = new DiffFilter();
        verticalBlurInput = new DirectionalBlurFilter();
        horizontalBlurInput = new DirectionalBlurFilter();
        verticalBlurInput.initOffsets(0.0f, 0.00234375f);
        horizontalBlurInput.initOffsets(0.004166667f, 0.0f);
        blurFilter = new BilateralBlurFilter();
        blurFilter.setParams(0.6f, 0.0013888889f, 0.00078125f);

        colorTableFilter = new ColorTableFilter(context);
        // Only stores the value, because no GL program exists yet.
        // ColorTableFilter.onOutputSizeChanged uploads it later.
        colorTableFilter.setIntensityWithoutUpdate(0.8f);

        // Add order is draw order. The diff stage must follow the first blur pair, and the
        // bilateral stage must follow the second pair, because each reads the previous stage's
        // texture.
        addFilter(textureInput); // 0
        addFilter(verticalBlurBuffer);
        addFilter(horizontalBlurBuffer);
        addFilter(diffFilter); // 3

        addFilter(verticalBlurInput);
        addFilter(horizontalBlurInput); // 5
        addFilter(blurFilter);
        addFilter(colorTableFilter);
    }

    @Override
    public void onOutputSizeChanged(final int width, final int height) {
        super.onOutputSizeChanged(width, height);

        textureInput.onOutputSizeChanged(width, height);
        // The blur, diff and variance stages run at half size, while the bilateral and color-table
        // passes run at full size.
        verticalBlurBuffer.onOutputSizeChanged(width / 2, height / 2);
        horizontalBlurBuffer.onOutputSizeChanged(width / 2, height / 2);
        diffFilter.onOutputSizeChanged(width / 2, height / 2);

        verticalBlurInput.onOutputSizeChanged(width / 2, height / 2);
        horizontalBlurInput.onOutputSizeChanged(width / 2, height / 2);
        blurFilter.onOutputSizeChanged(width, height);
        colorTableFilter.onOutputSizeChanged(width, height);

        // Offsets are 1.5 texels of the half-size texture. For 720x1280 the halves are 360 and
        // 640, so va1 = 1.5/360 ≈ 0.0041667 and va2 = 1.5/640 = 0.00234375. Integer division
        // floors odd sizes, and a width or height below 2 gives a zero divisor and an infinite
        // float offset.
        final float ras = 1.5f;
        final float va1 = ras / (width / 2);
        final float va2 = ras / (height / 2);

        verticalBlurBuffer.setOffsets(0.0f, va2);
        horizontalBlurBuffer.setOffsets(va1, 0.0f);

        verticalBlurInput.setOffsets(0.0f, va2);
        horizontalBlurInput.setOffsets(va1, 0.0f);

        // One texel at full resolution, used as the step of the bilateral shader's 17-tap kernel.
        blurFilter.setBlurOffsets(1.0f / width, 1.0f / height);
    }

    public void setColorTableIntensity(final float intensity) {
        if (colorTableFilter != null) {
            colorTableFilter.setIntensity(intensity);
        }
    }


    @Override
    public void onDraw(int textureId, FloatBuffer vertexBuffer) {
        this.textureId = textureId;
        // Each stage's output texture becomes the next stage's input, and the last value is left
        // unused.
        int prevTextureId = textureId;
        for (final ImageFilter filter : mFilters) {

            // the diff and bilateral passes also sample the stored input texture
            if (filter instanceof DiffFilter && textureInput != null) {
                // The diff shader samples this stored input as inputImageTexture2. The chain input
                // at this point is the blurred mean.
                diffFilter.setInputTextureId(textureInput.getTextureId());

            } else if (filter instanceof BilateralBlurFilter) {
                if (textureInput != null && horizontalBlurBuffer != null) {
                    // Order matters: the stored input becomes inputImageTexture2 (the original
                    // colour) and the first blur's output becomes inputImageTexture3 (the mean).
                    // The chain input is the blurred diff, used as the variance.
                    blurFilter.setExtraTextures(textureInput.getTextureId(), horizontalBlurBuffer.getTextureId());
                }
            }

            filter.onDraw(prevTextureId, vertexBuffer);
            prevTextureId = filter.getTextureId();
        }
    }

    public void setBlurAlpha(float blurAlpha) {
        if (blurFilter != null) {
            blurFilter.setBlurAlphaValue(blurAlpha);
        }
    }


    /**
     * Index 0 sets the color-table intensity and index 1 sets the blur alpha. An array shorter
     * than two throws ArrayIndexOutOfBoundsException, and null is ignored.
     */
    public void setIntensities(float[] intensitys) {
        if (intensitys != null) {
            setColorTableIntensity(intensitys[0]);
            setBlurAlpha(intensitys[1]);
        }
    }
}
