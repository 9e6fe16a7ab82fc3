/*
 * Full-size view over the preview that hands all drawing and touch handling to a
 * MaskOverlayDrawer, built with this view as host so the drawer can read its measured size and
 * invalidate it. Its setters only forward to the drawer, which decides when a redraw is needed.
 */
package com.taobao.tixel.magicwand.business.edit.header;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

public class FullMaskView extends View {
    private MaskOverlayDrawer maskDrawer;

    public FullMaskView(Context context) {
        super(context);
        initDrawer();
        initView();
    }


    private void initDrawer() {
        maskDrawer = new MaskOverlayDrawer(this);
    }

    public void updateMask(int borderCenterX, int borderCenterY, int mBorderWidth, int hBorderHeight, float rotate) {
        maskDrawer.updateBorder(borderCenterX, borderCenterY, mBorderWidth, hBorderHeight, rotate);
    }

    private boolean onTouchIntercept(View v, MotionEvent event) {
        // The listener returns the drawer's answer; when that is false, the listener does not
        // consume the event.
        return maskDrawer.onTouch(event);
    }

    private void initView() {
        setOnTouchListener((view,event) -> onTouchIntercept(view,event));
    }

    public void setVerticalLineShow(boolean show) {
        maskDrawer.setVerticalLineShow(show);
    }

    public void setHorizontalLineShow(boolean show) {
        maskDrawer.setHorizontalLineShow(show);
    }

    public void setRotateTextVisibility(boolean b) {
        maskDrawer.setRotateTextVisibility(b);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        maskDrawer.draw(canvas);
    }

    public void setBorderShow(boolean show) {
        maskDrawer.setBorderShow(show);
    }
}
