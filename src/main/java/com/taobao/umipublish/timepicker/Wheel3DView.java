/*
 * Wheel that draws its items as if printed on a cylinder seen edge-on. Each item's distance from
 * the middle becomes a rotation angle, and a Camera rotation about the X axis tilts, raises and
 * dims the text. Scroll position comes from the inherited scroller, and the centre, top and bottom
 * bands are WheelView2 fields. Items crossing a band edge are drawn twice with different paints,
 * each copy clipped to its own band.
 */
package com.taobao.umipublish.timepicker;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

public class Wheel3DView extends WheelView2 {
    /**
     * Shared by every drawItem call. The camera state is saved and restored around each use, so no
     * rotation carries over between items.
     */
    private Camera mCamera;
    private Matrix mMatrix;

    public Wheel3DView(Context context, int width) {
        super(context, width);
        mCamera = new Camera();
        mMatrix = new Matrix();
    }

    /**
     * Builds the camera transform for one item and moves its pivot to (x, y + centerY) by pre- and
     * post-translation, so the rotation turns about that point. It then draws the text vertically
     * centred on the pivot: with top -30 and bottom 8, diffY is -11, so the baseline goes 11 px
     * below the pivot. The transform is concatenated onto the canvas, so callers must save and
     * restore around each call.
     */
    private void drawRotatedText(Canvas canvas, CharSequence text, float x, float y, float centerX, float centerY,
                                 float centerZ, float rotateX, Paint paint) {
        mCamera.save();
        mCamera.translate(centerX, 0, centerZ);
        mCamera.rotateX(rotateX);
        mCamera.getMatrix(mMatrix);
        mCamera.restore();

        float pivotY = y + centerY;
        mMatrix.preTranslate(-x, -pivotY);
        mMatrix.postTranslate(x, pivotY);

        Paint.FontMetrics fm = paint.getFontMetrics();
        int diffY = (int) ((fm.top + fm.bottom) / 2);

        canvas.concat(mMatrix);
        canvas.drawText(text, 0, text.length(), x, pivotY - diffY, paint);
    }

    @Override
    protected void drawItem(Canvas canvas, int itemIndex, int itemStart) {
        CharSequence wrappedItem = getWrappedItem(itemIndex);
        if (wrappedItem == null) {
            return;
        }
        // Signed pixel distance of this item from the middle of the wheel.
        int offsetFromMid = (itemIndex - scroller.getScrollItemIndex()) * itemHeight - itemStart;
        int drawViewFullHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        int halfFullViewHeight = drawViewFullHeight / 2;
        // Half the drawable height serves as the cylinder radius, so percent is the arc angle in
        // radians. Example: radius 100 and offset 50 give 0.5 rad (about 28.6 degrees), a shift of
        // sin(0.5) * 100 ≈ 47.9 px, a depth of (1 - cos(0.5)) * 100 ≈ 12.2 and an alpha of about
        // 223.
        double percent = (double) offsetFromMid / halfFullViewHeight;

        // items more than a quarter turn away from the middle are behind the wheel
        if (Math.abs(offsetFromMid) > ((Math.PI * halfFullViewHeight) / 2)) {
            return;
        }
        int centerX = centerRect.centerX();
        int centerY = centerRect.centerY();

        float rotateX = (float) Math.toDegrees(-percent);
        float olientY = (float) (Math.sin(percent) * halfFullViewHeight);
        float centerZ = (float) ((1 - Math.cos(percent)) * halfFullViewHeight);
        float translateX = getTextSize() * 0.05F;
        int alpha = (int) (Math.cos(percent) * 255);

        // The item straddles the centre line on the positive side. The part inside the centre band
        // uses the selected paint, shifted right by 5% of the text size, and the part in the
        // bottom band is drawn again, faded.
        if (offsetFromMid > 0 && offsetFromMid < itemHeight) {
            canvas.save();
            canvas.translate(translateX, 0);
            canvas.clipRect(centerRect);
            drawRotatedText(canvas, wrappedItem, centerX, centerY, 0, olientY, centerZ, rotateX, selectedTextPaint);

            canvas.restore();
            mTextPaint.setAlpha(alpha);
            canvas.save();
            canvas.clipRect(bottomRect);
            drawRotatedText(canvas, wrappedItem, centerX, centerY, 0, olientY, centerZ, rotateX, mTextPaint);
            canvas.restore();
        } else if (offsetFromMid >= itemHeight) {
            mTextPaint.setAlpha(alpha);
            canvas.save();

            canvas.clipRect(bottomRect);
            drawRotatedText(canvas, wrappedItem, centerX, centerY, 0, olientY, centerZ, rotateX, mTextPaint);
            canvas.restore();
        } else if (offsetFromMid < 0 && offsetFromMid > -itemHeight) {
            canvas.save();
            canvas.translate(translateX, 0);
            canvas.clipRect(centerRect);
            drawRotatedText(canvas, wrappedItem, centerX, centerY, 0, olientY, centerZ, rotateX, selectedTextPaint);

            canvas.restore();
            mTextPaint.setAlpha(alpha);
            canvas.save();
            canvas.clipRect(topRect);
            drawRotatedText(canvas, wrappedItem, centerX, centerY, 0, olientY, centerZ, rotateX, mTextPaint);
            canvas.restore();
        } else if (offsetFromMid > -itemHeight) {
            canvas.save();
            canvas.translate(translateX, 0);
            canvas.clipRect(centerRect);
            drawRotatedText(canvas, wrappedItem, centerX, centerY, 0, olientY, centerZ, rotateX, selectedTextPaint);

            canvas.restore();
        } else {
            mTextPaint.setAlpha(alpha);
            canvas.save();
            canvas.clipRect(topRect);
            drawRotatedText(canvas, wrappedItem, centerX, centerY, 0, olientY, centerZ, rotateX, mTextPaint);

            canvas.restore();
        }

    }

    /**
     * Treats itemHeight * mItemCount as half the circumference, which equals π times the radius,
     * so the diameter is 2 * itemHeight * mItemCount / π. Example: 40 px and 7 give 560 / π ≈ 178
     * px, plus padding.
     */
    @Override
    public int getPrefHeight() {
        int p = getPaddingTop() + getPaddingBottom();
        int l = itemHeight * mItemCount * 2;
        return (int) (l / Math.PI) + p;
    }

}
