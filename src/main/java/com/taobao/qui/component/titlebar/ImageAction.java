/*
 * A title-bar action shown as an ImageView, built once from either a drawable resource id or a
 * Drawable. The listener can be set before or after createView. Visibility takes effect only once
 * the view exists.
 */
package com.taobao.qui.component.titlebar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.taobao.qui.ImageBridge;

public class ImageAction extends TitleAction {
    ImageView imageView;
    View.OnClickListener onClickListener;
    /**
     * -1 means no resource. createView uses a positive id in preference to drawable.
     */
    int drawableResId = -1;
    Drawable drawable;

    public ImageAction(int resid) {
        super();
        this.drawableResId = resid;

    }

    public ImageAction(Drawable target) {
        super();
        this.drawable = target;
    }

    @Override
    public void setClickListener(final View.OnClickListener listener) {
        this.onClickListener = listener;
        if (imageView != null) {
            imageView.setOnClickListener(onClickListener);
        }
    }

    @Override
    protected View createView(Context context) {

        if (imageView == null) {
            imageView = new ImageView(context);
            int leftPadding = ImageBridge.dp2px(context, getLeftPadding(context));
            int rightPadding = ImageBridge.dp2px(context, getRightPadding(context));
            int verticalPadding = ImageBridge.dp2px(context, 8);
            // -2 is WRAP_CONTENT. It is kept when a resource id is used or when the drawable has
            // no usable intrinsic size.
            int width = -2;

            imageView.setPadding(leftPadding, verticalPadding, rightPadding, verticalPadding);
            int height = ImageBridge.dp2px(context, ImageBridge.isLargeScreen(context) ? 48 : 40);
            if (drawableResId > 0) {
                imageView.setImageResource(drawableResId);
            } else if (drawable != null) {

                int drawableWidth = drawable.getIntrinsicWidth();
                int drawableHeight = drawable.getIntrinsicHeight();

                if (drawableHeight > 0 && drawableWidth > 0) {
                    // Scales the drawable to the inner height and adds the horizontal padding.
                    // Example: with height 80, vertical padding 16 and 16 on each side, a 48x24
                    // drawable gives (80-32)*48/24+32 = 128.
                    width = (height - verticalPadding * 2) * drawableWidth / drawableHeight
                        + leftPadding + rightPadding;
                }

                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                imageView.setImageDrawable(drawable);
            }
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(width, height);
            imageView.setLayoutParams(lp);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageView.setOnClickListener(onClickListener);
            // bindResId calls createView again, which now returns this same imageView because it
            // is no longer null.
            bindResId(context);
        }
        return imageView;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
        if (drawable != null) {
            // createView must have run first whenever drawable is non-null. The width computed at
            // creation is not updated.
            imageView.setImageDrawable(drawable);
        }

    }

    @Override
    protected void setVisible(boolean visible) {
        if (imageView != null) {
            this.visible = visible;
            imageView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

}
