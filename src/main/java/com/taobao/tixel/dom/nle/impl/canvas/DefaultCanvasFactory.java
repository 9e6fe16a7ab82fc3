/*
 * Builds the concrete paint and path objects behind the CanvasFactory interface. Each call returns
 * a new instance.
 */
package com.taobao.tixel.dom.nle.impl.canvas;

import androidx.annotation.ColorInt;

import com.taobao.tixel.dom.v1.canvas.CanvasFactory;
import com.taobao.tixel.dom.v1.canvas.Paint2D;
import com.taobao.tixel.dom.v1.canvas.Path2D;

public class DefaultCanvasFactory implements CanvasFactory {
    @Override
    public Paint2D createBackdropMosaic() {
        return new BackdropMosaic();
    }

    @Override
    public Path2D createTimedPointPath(final float[] organizedPoints) {
        // The array is passed through as is, so later changes by the caller show in the path.
        return new TimedPointPath2D(organizedPoints);
    }

    /**
     * Returns the concrete type so callers can reach getColor. createSolidColor goes through this
     * method.
     */
    public DefaultSolidColor createDefaultSolidColor(@ColorInt final int color) {
        return new DefaultSolidColor(color);
    }

    @Override
    public Paint2D createSolidColor(@ColorInt final int color) {
        return createDefaultSolidColor(color);
    }
}
