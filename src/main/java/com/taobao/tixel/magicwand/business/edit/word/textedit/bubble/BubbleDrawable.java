/*
 * Anything that renders itself onto a Canvas; BubbleItem implements it.
 */
package com.taobao.tixel.magicwand.business.edit.word.textedit.bubble;

import android.graphics.Canvas;

public interface BubbleDrawable {
    void draw(Canvas canvas);
}
