/*
 * Provides a SPLITSLIDER_WIDTH-wide tap target that draws a thin black vertical line down its
 * centre, with a centred icon on top that shows whether a transition is set; selecting it only
 * tints the icon.
 */
package com.taobao.tixel.magicwand.business.edit.editor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.common.constdef.UIConst;

/**
 * 分割线
 **/
public class SplitSliderView extends FrameLayout {

    public static final int SPLITSLIDER_WIDTH = UIConst.dp30;   //分割线选择器宽度
    public static final int LINE_WIDTH = UIConst.dp2;          //分割线的宽度

    public ImageView ivSplitView;  //转场按钮
    public Paint mPaint = new Paint();

    public SplitSliderView(Context context) {
        super(context);
        // FrameLayout skips onDraw by default, and this turns it back on so the centre line gets
        // drawn.
        setWillNotDraw(false);
        mPaint.setColor(Color.BLACK);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        addSliderIcon();
    }

    public final void addSliderIcon() {
        ivSplitView = new ImageView(getContext());
        ivSplitView.setScaleType(ImageView.ScaleType.CENTER);
        // Children draw after onDraw, so the centred icon sits on top of the line.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        addView(ivSplitView, params);
    }

    public void setHasTransition(boolean hasTransition) {
        ivSplitView.setImageResource(hasTransition ? R.drawable.ic_editor_transition_add : R.drawable.ic_editor_transition_unadd);
    }

    @Override
    public void setSelected(boolean selected) {
        ivSplitView.setColorFilter(selected ? UIConst.color_FB6A20_80 : 0);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // Uses integer halves, e.g. width 90 with LINE_WIDTH 6 draws x from 42 to 48, which
        // centres the line in the slider.
        canvas.drawRect(width/2-LINE_WIDTH/2, 0, width/2+LINE_WIDTH/2, height, mPaint);
    }
}
