/*
 * Resizes the container's range selection view in response to handle drags from a SelectView. Each
 * left or right drag first asks the container's callback through onDragPreview, and only on
 * approval edits the view's FrameLayout layout params.
 */
package com.taobao.tixel.magicwand.business.edit.editor.view;

import android.widget.FrameLayout;

class ThumbContainerDragCallback implements SelectView.SelectCallback {
    final ThumbContainer thumbContainer;

    ThumbContainerDragCallback(ThumbContainer thumbContainer) {
        this.thumbContainer = thumbContainer;
    }

    @Override
    public boolean onLeftDrag(int distance) {
        // Layout params change only if onDragPreview approves this left drag; otherwise false is
        // returned and the view stays as it is.
        if (thumbContainer.callback.onDragPreview(true, distance)) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) thumbContainer.rangeSelectView.getLayoutParams();
            // The left edge moves by distance while the width grows by the same amount, so the
            // right edge stays put: leftMargin 100, width 300 and distance 20 give 80 and 320.
            layoutParams.leftMargin -= distance;
            layoutParams.width += distance;
            thumbContainer.rangeSelectView.setLayoutParams(layoutParams);
            return true;
        }
        return false;
    }

    @Override
    public boolean onRightDrag(int distance) {
        if (thumbContainer.callback.onDragPreview(false, distance)) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) thumbContainer.rangeSelectView.getLayoutParams();
            // Only the width shrinks, so the left edge stays fixed.
            layoutParams.width -= distance;
            thumbContainer.rangeSelectView.setLayoutParams(layoutParams);
            return true;
        }
        return false;
    }

    @Override
    public boolean onEdgeDrag(int distance) {
        // Edge drags are always declined.
        return false;
    }

    @Override
    public void onDragStart() {

    }

    @Override
    public void onDragFinish(boolean changed, int dragMode) {

    }
}
