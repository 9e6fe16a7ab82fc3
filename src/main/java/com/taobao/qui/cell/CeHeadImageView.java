/*
 * Clips an avatar to one of three shapes by giving the view an outline provider and clipping to
 * it. The provider reads headType each time the outline is computed, so setHeadType only stores
 * the type and asks for the outline again.
 */
package com.taobao.qui.cell;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Avatar image clipped to the head shape: HEAD_TYPE_1 a circle, HEAD_TYPE_2 a rounded square,
 * HEAD_TYPE_3 a square with small corners.
 */
public class CeHeadImageView extends AppCompatImageView {
    public enum HeadType {
        HEAD_TYPE_1,
        HEAD_TYPE_2,
        HEAD_TYPE_3
    }

    private HeadType headType = HeadType.HEAD_TYPE_1;

    public CeHeadImageView(Context context) {
        this(context, null);
    }

    public CeHeadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Centre-crop fills the whole clipped shape instead of leaving gaps at its edges.
        setScaleType(ScaleType.CENTER_CROP);
        setClipToOutline(true);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                int w = view.getWidth();
                int h = view.getHeight();
                float density = view.getResources().getDisplayMetrics().density;
                switch (headType) {
                    case HEAD_TYPE_1:
                        // An oval over the full bounds, so the shape is a circle only when the
                        // view is square.
                        outline.setOval(0, 0, w, h);
                        break;
                    case HEAD_TYPE_2:
                        outline.setRoundRect(0, 0, w, h, 8 * density);
                        break;
                    // Also catches HEAD_TYPE_3, giving 2dp corners.
                    default:
                        outline.setRoundRect(0, 0, w, h, 2 * density);
                        break;
                }
            }
        });
    }

    public void setHeadType(HeadType headType) {
        // Null falls back to the circle.
        this.headType = headType == null ? HeadType.HEAD_TYPE_1 : headType;
        invalidateOutline();
    }

    public HeadType getHeadType() {
        return headType;
    }
}
