/*
 * Callback for painting extra graphics over a given view's canvas.
 */
package com.taobao.tixel.magicwand.business.edit.editor.view;

import android.graphics.Canvas;
import android.view.View;

public interface OverlayDrawer {
    void draw(View view, Canvas canvas);
}
