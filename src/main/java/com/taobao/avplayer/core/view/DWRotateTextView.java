/*
 * Draws one string centered horizontally on the view's middle, with its baseline on the middle
 * line, after rotating the canvas about that point by 0, 90, 180 or 270 degrees as chosen by Type.
 * onSizeChanged caches the size that onDraw needs. The paint is built once with a 15dp text size
 * and stroke style, so glyphs are drawn as outlines.
 */
package com.taobao.avplayer.core.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.taobao.avplayer.utils.DisplayUtils;

/**
 * 斜文字。
 *
 */
public class DWRotateTextView extends View {

    public enum Type {
        ORITATION, ORITATION_90, ORITATION_180, ORITATION_270,
    }

    private Paint mPaint = null;

    /**
     * Cached by onSizeChanged; both stay 0 until the first layout, so earlier draws center on the
     * origin.
     */
    private int viewWidth = 0;
    private int viewHeight = 0;

    private String text = "";
    private Type orientation = Type.ORITATION;

    public DWRotateTextView(Context context) {
        this(context, null);
    }

    public DWRotateTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DWRotateTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initData();
    }

    private void initData(){
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setColor(Color.parseColor("#000000"));
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setTextSize(DisplayUtils.dip2px(getContext(),15));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // save and restore keep the rotation from affecting anything drawn after this view.
        canvas.save();//画布保存
        int degrees = 0;

        switch (orientation){//旋转角度
            case ORITATION:
                degrees = 0;
                break;
            case ORITATION_90:
                degrees = 90;
                break;
            case ORITATION_180:
                degrees = 180;
                break;
            case ORITATION_270:
                degrees = 270;
                break;
        }
        int x = viewWidth / 2 ;
        float y = viewHeight / 2;

        // Positive degrees rotate clockwise on screen, so ORITATION_90 turns the text to read top
        // to bottom.
        canvas.rotate(degrees, x, y);// 旋转画布
        int width = (int)mPaint.measureText(text);
        // y is the baseline, so glyphs sit above the center line; for example, a 200x100 view with
        // 80px of text starts drawing at (60, 50).
        float textStartX = x - (width/2);
        canvas.drawText(text, textStartX, y, mPaint);
        canvas.restore();// 合并
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        viewWidth = w;
        viewHeight = h;
    }

    /**
     * Takes effect on the next draw; no redraw is requested here.
     */
    public void setOrientation(Type orientation){
        this.orientation = orientation ;
    }

    public void setText(String text){
        // A null argument leaves the current text unchanged.
        if (null == text) {
            new IllegalArgumentException("Invalid args && draw text no null");
            return;
        }
        this.text = text;
    }
}
