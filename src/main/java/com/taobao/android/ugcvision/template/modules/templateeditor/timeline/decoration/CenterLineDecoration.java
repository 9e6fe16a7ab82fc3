/*
 * Draws the playhead as a vertical line through the horizontal center of the timeline, over the
 * full height of the view and on top of the items.
 */
package com.taobao.android.ugcvision.template.modules.templateeditor.timeline.decoration;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;

import androidx.recyclerview.widget.RecyclerView;

import com.taobao.android.ugcvision.template.modules.templateeditor.timeline.TimeLineController;

public class CenterLineDecoration extends AbstractBaseDecoration {

    /**
     * Both paints use the same dash pattern. The wider, darker line is drawn first and the thin
     * yellow one over it, so the thin line sits centered inside the wide one.
     */
    private Paint solidPaint;
    private Paint dashedPaint;

    public CenterLineDecoration(TimeLineController timeline) {
        super(timeline);
        solidPaint = new Paint();
        solidPaint.setColor(Color.parseColor("#8D5F1A"));
        solidPaint.setStyle(Paint.Style.STROKE);
        solidPaint.setAntiAlias(true);
        solidPaint.setStrokeWidth(dpToPx(1.5f));
        solidPaint.setPathEffect(new DashPathEffect(new float[]{dpToPx(3.5f), dpToPx(1.5f)}, 0));


        dashedPaint = new Paint();
        dashedPaint.setColor(Color.parseColor("#FBDD2C"));
        dashedPaint.setStyle(Paint.Style.STROKE);
        dashedPaint.setAntiAlias(true);
        dashedPaint.setStrokeWidth(dpToPx(0.5f));
        dashedPaint.setPathEffect(new DashPathEffect(new float[]{dpToPx(3.5f), dpToPx(1.5f)}, 0));

    }

    @Override
    public void drawContent(Canvas canvas, RecyclerView parent, RecyclerView.State state) {

        // Integer division, so with an odd width the line sits half a pixel left of the true
        // center.
        float centerX = parent.getWidth() / 2;
        float centerY = parent.getHeight();
        canvas.drawLine(centerX, 0, centerX, centerY, solidPaint);
        canvas.drawLine(centerX, 0, centerX, parent.getHeight(), dashedPaint);
    }

}
