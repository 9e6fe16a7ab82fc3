/*
 * Gives a view a rounded-rectangle outline with a fixed corner radius, sized to the part of the
 * view currently visible on screen and placed at the view's own origin.
 */
package com.taobao.tixel.pibusiness.marvel;

import android.graphics.Outline;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewOutlineProvider;

public final class RoundRectOutlineProvider extends ViewOutlineProvider {
    final float radius;


    RoundRectOutlineProvider(float radius) {
        this.radius = radius;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        Rect reactRect = new Rect();
        // A null view leaves reactRect empty, so the outline becomes a 0 x 0 rounded rect.
        if (view != null) {
            view.getGlobalVisibleRect(reactRect);
        }
        // Only the visible width and height are kept; moving them to 0, 0 aligns the outline with
        // the view's top-left corner.
        Rect rect = new Rect(0, 0, reactRect.right - reactRect.left,
                reactRect.bottom - reactRect.top);
        if (outline != null) {
            outline.setRoundRect(rect, radius);
        }

    }
}
