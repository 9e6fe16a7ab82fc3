package com.taobao.taopai.business.image.edit.view.feature;

import android.graphics.Canvas;

/** A feature that draws around the host's children. */
public interface CanvasCallback {

    void beforeDispatchDraw(Canvas canvas);

    void afterDispatchDraw(Canvas canvas);
}
