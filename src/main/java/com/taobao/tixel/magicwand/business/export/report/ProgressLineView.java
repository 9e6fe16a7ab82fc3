/*
 * Draws the progress overlay on top of the cover. It shows a percent label, a dark shade over the
 * part not yet done and a vertical white marker line. Everything is placed from the parent's
 * mRectF and mPercent and drawn with the parent's shared paints.
 */
package com.taobao.tixel.magicwand.business.export.report;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;

class ProgressLineView extends View {

    final ExportProgressView progress;

    ProgressLineView(ExportProgressView progress, Context context) {
        super(context);
        this.progress = progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Marker x position. For example, left 90, width 900 and mPercent 0.45 give 90 + 405 =
        // 495.
        int lltX = (int) (progress.mRectF.left + progress.mPercent * progress.mRectF.width());
        // Truncates rather than rounds, so 0.456 shows "45%".
        String tip = ((int) (progress.mPercent * 100)) + "%";

        progress.mTextPaint.setStyle(Paint.Style.FILL);
        progress.mTextPaint.setColor(Color.WHITE);
        progress.mTextPaint.setTextSize(ThemeConstants.dimen16Dp);
        progress.mTextPaint.getTextBounds(tip, 0, tip.length(), progress.textBounds);

        // Centers the label horizontally on the marker, 28dp above the cover's top edge.
        canvas.drawText(tip,
                lltX - progress.textBounds.width() / 2,
                progress.mRectF.top - ThemeConstants.dimen28Dp,
                progress.mTextPaint);


        progress.fillPaint.setColor(ThemeConstants.color7F000000);
        progress.fillPaint.setStyle(Paint.Style.FILL);
        // Shades from the marker to the right edge. At 100% the shade is empty, and at 0% it
        // covers the whole cover.
        canvas.drawRect(lltX, progress.mRectF.top, progress.mRectF.right, progress.mRectF.bottom, progress.fillPaint);


        progress.mLinePaint.setColor(Color.WHITE);
        progress.mLinePaint.setStrokeWidth(4.0f);

        // The marker runs 8dp past the cover's top and bottom edges.
        canvas.drawLine(lltX,
                progress.mRectF.top - ThemeConstants.dp8,
                lltX,
                progress.mRectF.bottom + ThemeConstants.dp8,
                progress.mLinePaint);

    }
}
