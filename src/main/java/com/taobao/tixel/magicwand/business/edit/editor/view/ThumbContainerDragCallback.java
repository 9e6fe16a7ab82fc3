package com.taobao.tixel.magicwand.business.edit.editor.view;

import android.widget.FrameLayout;

class ThumbContainerDragCallback implements SelectView.SelectCallback {
    final ThumbContainer thumbContainer;

    ThumbContainerDragCallback(ThumbContainer thumbContainer) {
        this.thumbContainer = thumbContainer;
    }

    @Override
    public boolean onExpandLeft(int distance) {
        // Expanding the left edge keeps the right edge fixed: the margin moves left by distance
        // and the width grows by the same amount. Nothing changes unless the callback allows a
        // start-edge drag.
        if (thumbContainer.callback.canDragStart(true, distance)) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) thumbContainer.rangeSelectView.getLayoutParams();
            layoutParams.leftMargin -= distance;
            layoutParams.width += distance;
            thumbContainer.rangeSelectView.setLayoutParams(layoutParams);
            return true;
        }
        return false;
    }

    @Override
    public boolean onRightEdgeDrag(int distance) {
        // Only the width shrinks, so the left edge stays put. A negative distance widens the view.
        if (thumbContainer.callback.canDragStart(false, distance)) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) thumbContainer.rangeSelectView.getLayoutParams();
            layoutParams.width -= distance;
            thumbContainer.rangeSelectView.setLayoutParams(layoutParams);
            return true;
        }
        return false;
    }

    @Override
    public boolean onDragUnhandled(int distance) {
        return false;
    }

    @Override
    public void onDragStart() {

    }

    @Override
    public void onDragEnd(boolean changed, int dragMode) {

    }
}
