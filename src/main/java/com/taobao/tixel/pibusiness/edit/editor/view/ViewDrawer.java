/*
 * Strategy for painting onto a given view's canvas, implemented by SelectHandleDrawer.
 */
package com.taobao.tixel.pibusiness.edit.editor.view;

import android.graphics.Canvas;
import android.view.View;

public interface ViewDrawer {

    void draw(View view, Canvas canvas);
}
