/*
 * Delete handle drawn as an ICON_SIZE square centred on the top-left corner of the shared bubble
 * rect. BubbleItem gives it a CancelCallback, and its touch handling comes from BubbleIcon.
 */
package com.taobao.tixel.magicwand.business.edit.word.textedit.bubble;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class CancelIcon extends BubbleIcon {
    CancelIcon(Drawable icon, BubbleBean bean, RectF rect, ActionCallback callback) {
        super(icon, bean, rect, callback);
    }

    @Override
    public void draw(Canvas canvas) {
        int transX = (int) (rect.left - BubbleItem.ICON_SIZE / 2);
        int transY = (int) (rect.top - BubbleItem.ICON_SIZE / 2);
        mIconDrawable.setBounds(transX, transY, transX + BubbleItem.ICON_SIZE, transY + BubbleItem.ICON_SIZE);
        mIconDrawable.draw(canvas);
    }
}
