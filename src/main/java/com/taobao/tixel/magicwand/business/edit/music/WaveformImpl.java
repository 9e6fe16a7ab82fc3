/*
 * Draws a waveform as two filled blue shapes mirrored about the vertical middle of the given
 * height, spreading the samples evenly between startX and endX.
 */
package com.taobao.tixel.magicwand.business.edit.music;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.taobao.tixel.magicwand.common.constdef.UIConst;

public class WaveformImpl {
    private Paint mPaint = new Paint();

    public WaveformImpl() {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
    }

    public void draw(Canvas canvas, float[] waveformData, int startX, int endX, int height) {
        // Fewer than two samples draw nothing.
        if (waveformData == null || waveformData.length < 2) {
            return;
        }
        mPaint.setColor(UIConst.color_0091FF);
        float oneWaveWidth = (endX - startX) * 1.0f / waveformData.length;

        Path path = new Path();
        path.moveTo(startX, height / 2);
        // Each sample v becomes a point at the right edge of its slot, v × height/2 above the
        // middle, so a value of 1 reaches the top; the second path repeats the shape below the
        // middle.
        for (int i = 0; i < waveformData.length; i++) {
            path.lineTo(startX + oneWaveWidth * (i + 1),
                    (1 - waveformData[i]) * height / 2);
        }
        path.lineTo(startX + oneWaveWidth * (waveformData.length), height / 2);
        path.lineTo(startX, height / 2);
        canvas.drawPath(path, mPaint);

        path.reset();
        path.moveTo(startX, height / 2);
        for (int i = 0; i < waveformData.length; i++) {
            path.lineTo(startX + oneWaveWidth * (i + 1),
                    (waveformData[i] + 1) * height / 2);
        }
        path.lineTo(startX + oneWaveWidth * (waveformData.length), height / 2);
        path.lineTo(startX, height / 2);
        canvas.drawPath(path, mPaint);
    }
}
