package com.taobao.tao.flexbox.layoutmanager.view;

import android.content.Context;
import android.widget.FrameLayout;

import com.taobao.tao.flexbox.layoutmanager.core.Component;
import com.taobao.tao.flexbox.layoutmanager.core.LayoutContext;

/**
 * The plain view of a mask layer cell: a box of the cell's measured size that holds the cell's
 * children as real views.
 */
public class MaskLayerView extends FrameLayout {
    private LayoutContext measure;
    private Component component;

    public MaskLayerView(Context context) {
        super(context);
    }

    public void setMeasure(LayoutContext measure) {
        this.measure = measure;
    }

    public void bindComponent(Component component) {
        this.component = component;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (measure != null && measure.width > 0 && measure.height > 0) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(measure.width, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(measure.height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
