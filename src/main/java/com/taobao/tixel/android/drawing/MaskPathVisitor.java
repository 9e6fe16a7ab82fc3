/*
 * Builds a mask outline for CanvasRenderer. Each rectangle mask node is appended to the renderer's
 * shared maskPath, with its size and offset scaled by the renderer.
 */
package com.taobao.tixel.android.drawing;

import android.graphics.Path;

import com.taobao.tixel.dom.impl.graphics.DrawingVisitor;
import com.taobao.tixel.dom.impl.shape.DefaultRectangle2D;

class MaskPathVisitor implements DrawingVisitor {
    final CanvasRenderer renderer;

    MaskPathVisitor(CanvasRenderer renderer) {
        this.renderer = renderer;
    }

    @Override
    public void visitRectangle(DefaultRectangle2D shape) {
        final float width = renderer.scaleStroke(shape.getWidth());
        final float height = renderer.scaleStroke(shape.getHeight());

        final float offset_x = renderer.getScaledProperty(shape, 6);
        final float offset_y = renderer.getScaledProperty(shape, 7);

        final float anchorX = shape.getAnchorPointX();
        final float anchorY = shape.getAnchorPointY();

        // No canvas transform is applied here, so the offset is added directly. The node's own
        // rotation is not applied. For example, offset 50, width 100 and anchor 0.5 give left 0
        // and right 100.
        final float left = offset_x - anchorX * width;
        final float top = offset_y - anchorY * height;
        final float right = left + width;
        final float bottom = top + height;

        renderer.maskPath.addRect(left, top, right, bottom, Path.Direction.CW);
    }
}
