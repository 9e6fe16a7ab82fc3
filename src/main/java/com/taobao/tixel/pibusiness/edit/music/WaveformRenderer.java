/*
 * Draws a sample array as a filled waveform mirrored about the vertical centre of the given
 * height. The same Paint is reused for every call. Each half is a closed Path that runs along the
 * samples and back along the centre line.
 */
package com.taobao.tixel.pibusiness.edit.music;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.taobao.tixel.pifoundation.util.style.UiStyles;

public class WaveformRenderer {
    private Paint mPaint;


    public WaveformRenderer() {
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
    }

    public void drawWaveform(Canvas canvas, float[] samples, int left, int right, int height) {
        drawWaveform(canvas, samples, samples.length, left, right, height);
    }

    public void drawWaveform(Canvas canvas, float[] samples, int nActualSamplesLength, int left, int right, int height) {
        // Fewer than two samples, or a length longer than the array, draws nothing.
        if (null == samples || nActualSamplesLength < 2) {
            return;
        }

        if (nActualSamplesLength > samples.length) {
            return;
        }

        mPaint.setColor(UiStyles.colorHex0091FF);
        // Horizontal step per sample. For example, with left 0, right 200 and 100 samples the step
        // is 2, so sample i ends at x = 2(i+1) and the last one lands on right.
        float divider = (right - left) * 1.0f / nActualSamplesLength;

        Path waveFormPath = new Path();
        waveFormPath.moveTo(left, height / 2);
        for (int i = 0; i < nActualSamplesLength; i++) {
            // With height 100 and sample 0.5, the upper edge is at y 25 and the lower edge (below)
            // at y 75.
            waveFormPath.lineTo(left + (i + 1) * divider, height / 2.0f * (1 - samples[i]));
        }
        waveFormPath.lineTo(left + nActualSamplesLength * divider, height / 2);
        waveFormPath.lineTo(left, height / 2);
        canvas.drawPath(waveFormPath, mPaint);

        waveFormPath.reset();

        waveFormPath.moveTo(left, height / 2);
        for (int i = 0; i < nActualSamplesLength; i++) {
            waveFormPath.lineTo(left + (i + 1) * divider, height / 2.0f * (1 + samples[i]));
        }
        waveFormPath.lineTo(left + nActualSamplesLength * divider, height / 2);
        waveFormPath.lineTo(left, height / 2);
        canvas.drawPath(waveFormPath, mPaint);
    }
}
