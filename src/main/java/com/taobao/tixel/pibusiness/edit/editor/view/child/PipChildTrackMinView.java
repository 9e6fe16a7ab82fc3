package com.taobao.tixel.pibusiness.edit.editor.view.child;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.taobao.tixel.pifoundation.util.style.UiStyles;

/**
 * A plain rounded, filled bar. On ACTION_DOWN it reports the touch position as a fraction of its
 * width to the listener and consumes the event. With no listener set, touches fall back to default
 * FrameLayout handling.
 */
public class PipChildTrackMinView extends FrameLayout {
    private Paint mPaint;
    private com.taobao.tixel.pibusiness.edit.editor.view.child.AbsChildTrackMinView.TrackTouchListener clickListener;

    public PipChildTrackMinView(@NonNull Context context) {
        super(context);

        // Without this, FrameLayout would skip onDraw and the bar would not be painted.
        setWillNotDraw(false);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(UiStyles.colorHex1E202B);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRoundRect(0, 0, getMeasuredWidth(), getMeasuredHeight(), UiStyles.dp5, UiStyles.dp5, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && null != clickListener) {
            // Multiplying by 1.0f keeps the division in floating point; touching x = 150 on a
            // 600-wide view reports 0.25.
            clickListener.onViewClick(1.0f * event.getX() / getMeasuredWidth());
            return true;
        }
        return super.onTouchEvent(event);
    }

    public void setOnTouchEventListener(com.taobao.tixel.pibusiness.edit.editor.view.child.AbsChildTrackMinView.TrackTouchListener listener) {
        clickListener = listener;
    }
}
