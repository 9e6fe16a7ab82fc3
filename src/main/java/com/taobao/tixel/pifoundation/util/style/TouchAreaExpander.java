/*
 * Enlarges a view's touch area by the given margins and installs the result as a TouchDelegate on
 * the view's parent.
 */
package com.taobao.tixel.pifoundation.util.style;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

final class TouchAreaExpander implements Runnable {
    final View view;
    final int top;
    final int bottom;
    final int left;
    final int right;

    TouchAreaExpander(View view, int top, int bottom, int left, int right) {
        this.view = view;
        this.top = top;
        this.bottom = bottom;
        this.left = left;
        this.right = right;
    }

    @Override
    public void run() {
        final Rect rect = new Rect();
        view.setEnabled(true);
        // The hit rect is in the parent's coordinates, which is what the parent's delegate checks;
        // each side then grows outward by its margin.
        view.getHitRect(rect);
        rect.top -= top;
        rect.bottom += bottom;
        rect.left -= left;
        rect.right += right;
        final TouchDelegate touchDelegate = new TouchDelegate(rect, view);
        // Setting the delegate replaces any delegate the parent already had.
        if (View.class.isInstance(view.getParent())) {
            (View.class.cast(view.getParent())).setTouchDelegate(touchDelegate);
        }

    }
}
