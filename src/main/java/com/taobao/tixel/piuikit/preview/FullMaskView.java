/*
 * View that hosts a FullMaskRenderer and forwards every setter to it, while onDraw paints the
 * renderer over the base view's drawing. Touches go to the renderer's onTouchEvent, which returns
 * false, so the listener never consumes them.
 */
package com.taobao.tixel.piuikit.preview;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

public class FullMaskView extends View {
    private FullMaskRenderer renderer;

    public FullMaskView(Context context) {
        super(context);
        initRenderer();
        initView();
    }

    /**
     * Runs first in the constructor because every other member dereferences renderer.
     */
    private void initRenderer() {
        renderer = new FullMaskRenderer(this);
    }

    private void initView() {
        this.setOnTouchListener((v, event) -> onTouch(v, event));
    }

    private boolean onTouch(View view, MotionEvent event) {
        return renderer.onTouchEvent(event);
    }

    public void setBorderParams(int pivotX, int pivotY, int width, int height, float angle) {
        renderer.setBorderParams(pivotX, pivotY, width, height, angle);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The base View draws first so the guide marks end up on top.
        super.onDraw(canvas);
        renderer.draw(canvas);
    }

    public void setBorderShow(boolean borderShow) {
        renderer.setBorderShow(borderShow);
    }

    public void setHorizontalLineShow(boolean horizontalLineShow) {
        renderer.setHorizontalLineShow(horizontalLineShow);
    }

    public void setRotateTextVisibility(boolean visibility) {
        renderer.setRotateTextVisibility(visibility);
    }

    public void setVerticalLineShow(boolean verticalLineShow) {
        renderer.setVerticalLineShow(verticalLineShow);
    }

}
