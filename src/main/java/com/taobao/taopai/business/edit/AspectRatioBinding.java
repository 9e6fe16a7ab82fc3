/*
 * Keeps a view's content at a fixed aspect ratio by padding the view instead of resizing it. On
 * every layout change it works out the largest content box for the ratio, splits the leftover
 * space by gravity, and applies it as padding. Padding is applied only when it differs from the
 * last computed values, and it is posted to the view. setAspectRatio triggers a new layout.
 * Gravity and horizontal mode take effect only at the next layout.
 */
package com.taobao.taopai.business.edit;

import android.view.Gravity;
import android.view.View;

@Deprecated
public class AspectRatioBinding implements View.OnLayoutChangeListener {

    /** the view aspect ratio */
    private float viewAspectRatio = 1;

    /**
     * View width captured on the last layout change.
     */
    private int width;

    /**
     * View height captured on the last layout change.
     */
    private int height;

    /** true to sync aspect ratio as horizontal else as vertical */
    private boolean aspectHorizontal = false;

    /**
     * Only the horizontal and vertical gravity masks are read. Any value other than LEFT/RIGHT or
     * TOP/BOTTOM falls back to centring.
     */
    private int gravity = Gravity.CENTER;

    /**
     * The binding registers itself on this view in the constructor and never removes itself.
     */
    final View view;

    public AspectRatioBinding(View view) {
        this.view = view;
        view.addOnLayoutChangeListener(this);
    }

    public float getAspectRatio() {
        return viewAspectRatio;
    }

    public View getView() {
        return view;
    }

    /**
     * Last padding applied, compared against each new result so that padding is only set again
     * when it changes.
     */
    int paddingLeft = 0, paddingTop = 0, paddingRight = 0, paddingBottom = 0;

    @Override
    public void onLayoutChange(
        View v,
        int left, int top, int right, int bottom,
        int oldLeft, int oldTop, int oldRight, int oldBottom
    ) {
        this.width = view.getWidth();
        this.height = view.getHeight();

        int actualWidth;
        int actualHeight;

        // Horizontal mode fits the ratio inside the view along whichever side limits it. For
        // example, 1000x500 at ratio 1 is not narrower than 500, so the content is 500x500 with
        // 250 px of padding on the left and on the right.
        if (aspectHorizontal) {
            /* sync horizontal aspect ratio */
            if (width < height * viewAspectRatio) {
                /* sync width, pad top and bottom */
                actualWidth = width;
                actualHeight = Math.round(width / viewAspectRatio);

            } else {
                /* sync height, pad left and right */
                actualWidth = Math.round(height * viewAspectRatio);
                actualHeight = height;
            }

        } else {
            /* sync width aspect ratio */
            actualWidth = width;
            // Width-only mode always keeps the full width and derives the height from it, ignoring
            // the view's height.
            actualHeight = Math.round(width / viewAspectRatio);
        }

        /** left padding */
        int paddingLeft;

        /* right padding */
        int paddingRight;

        switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
        case Gravity.LEFT:
            paddingLeft = 0;
            paddingRight = width - actualWidth;
            break;

        case Gravity.RIGHT:
            paddingRight = 0;
            paddingLeft = width - actualWidth;
            break;

        case Gravity.CENTER_HORIZONTAL:
        default:
            /* default to center horizontal */
            paddingLeft = paddingRight = (width - actualWidth) / 2;
            break;
        }

        int paddingTop;
        int paddingBottom;

        switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
        case Gravity.TOP:
            paddingTop = 0;
            paddingBottom = height - actualHeight;
            break;

        case Gravity.BOTTOM:
            paddingBottom = 0;
            paddingTop = height - actualHeight;
            break;

        case Gravity.CENTER_VERTICAL:
        default:
            // default to center vertical
            paddingTop = paddingBottom = (height - actualHeight) / 2;
            break;
        }

        // setPadding causes another layout and brings the code back here. Because the padding then
        // comes out the same, the loop stops.
        if (this.paddingLeft != paddingLeft
            || this.paddingTop != paddingTop
            || this.paddingRight != paddingRight
            || this.paddingBottom != paddingBottom) {

            this.paddingLeft = paddingLeft;
            this.paddingTop = paddingTop;
            this.paddingRight = paddingRight;
            this.paddingBottom = paddingBottom;

            // Posting defers setPadding until after the current layout callback has returned. The
            // runnable reads the fields when it runs, so it applies the newest values.
            this.view.post(new Runnable() {
                @Override
                public void run() {
                    view.setPadding(AspectRatioBinding.this.paddingLeft, AspectRatioBinding.this.paddingTop,
                        AspectRatioBinding.this.paddingRight, AspectRatioBinding.this.paddingBottom);
                }
            });
        }
    }

    public void setAspectRatio(float viewAspectRatio) {
        if (this.viewAspectRatio != viewAspectRatio) {
            this.viewAspectRatio = viewAspectRatio;
            // A new layout reruns onLayoutChange with the new ratio. An equal ratio does nothing.
            view.requestLayout();
        }
    }

    public void setEnableAspectHorizontal(boolean sync) {
        // Read at the next onLayoutChange; no layout is requested here.
        this.aspectHorizontal = sync;
    }

    public void setGravity(int gravity) {
        // Read at the next onLayoutChange; no layout is requested here.
        this.gravity = gravity;
    }

}
