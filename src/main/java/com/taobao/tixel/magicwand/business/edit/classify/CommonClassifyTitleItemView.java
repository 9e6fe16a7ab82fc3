/*
 * Text view for one category title that marks whether it is the current category. bindData
 * compares the bean's id with the given current id, sets the text to full white or
 * half-transparent white, and requests a redraw. onDraw then paints a small white rounded bar near
 * the bottom edge, and only for the current item.
 */
package com.taobao.tixel.magicwand.business.edit.classify;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import androidx.appcompat.widget.AppCompatTextView;
import android.view.Gravity;

import com.taobao.taopai.material.bean.MaterialCategoryBean;
import com.taobao.tixel.magicwand.common.constdef.UIConst;

class CommonClassifyTitleItemView extends AppCompatTextView {

    private RectF mRect = new RectF();
    private Paint mPaint;
    private boolean isCur;

    CommonClassifyTitleItemView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        setTextSize(16);
        setGravity(Gravity.CENTER);
        mPaint = new Paint();
        mPaint.setAntiAlias(false);
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.FILL);
    }

    void bindData(MaterialCategoryBean bean, long categoryId) {
        setText(bean.getName());
        // A single exact id match decides both the text color and whether the bar is drawn.
        isCur = bean.getCategoryId() == categoryId;
        setTextColor(isCur ? Color.WHITE : UIConst.percent_50_white);
        // Forces onDraw to run again so the bar follows the new isCur state.
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isCur) {
            // The bar spans the middle third of the width and sits between dp4 and dp2 above the
            // bottom; for a 90 px wide view it runs from x 30 to 60.
            mRect.set(getMeasuredWidth() / 3,
                    getMeasuredHeight() -
                            UIConst.dp4,
                    getMeasuredWidth() * 2 / 3,
                    getMeasuredHeight() -
                            UIConst.dp2);
            canvas.drawRoundRect(mRect, UIConst.dp1, UIConst.dp1, mPaint);
        }
    }
}
