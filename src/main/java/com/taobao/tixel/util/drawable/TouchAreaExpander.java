/*
 * Enlarges a view's touchable area by the given pixel margins on each side by installing a
 * TouchDelegate on its parent. The hit rectangle is read when run() executes, so it reflects the
 * layout at that moment.
 */
package com.taobao.tixel.util.drawable;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

/**
 * 扩展点击区域
 */
final class TouchAreaExpander implements Runnable {
    /**
     * The view whose touches are forwarded; it is also enabled when run.
     */
    final View view;
    /**
     * Pixels added below the hit rectangle; left, right and top likewise extend their sides
     * outward.
     */
    final int bottom;
    final int left;
    final int right;
    final int top;

    TouchAreaExpander(View _view, int _top, int _bottom, int _left, int _right) {
        view = _view;
        top = _top;
        bottom = _bottom;
        left = _left;
        right = _right;
    }

    @Override
    public void run() {
        Rect bounds = new Rect();
        view.setEnabled(true);
        view.getHitRect(bounds);
        bounds.top -= top;
        bounds.bottom += bottom;
        bounds.left -= left;
        bounds.right += right;

        TouchDelegate touchDelegate = new TouchDelegate(bounds, view);
        // A parent holds one TouchDelegate, so expanding a second child of the same parent
        // replaces the first; a non-View parent gets nothing.
        if (View.class.isInstance(view.getParent())) {
            ((View)view.getParent()).setTouchDelegate(touchDelegate);
        }
    }
}
