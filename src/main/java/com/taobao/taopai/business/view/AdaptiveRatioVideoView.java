package com.taobao.taopai.business.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.VideoView;

/**
 * Video view sized to a fixed height-to-width ratio of 1.778: it derives height from the offered
 * width and shrinks both when that height does not fit.
 */
public class AdaptiveRatioVideoView extends VideoView {

    private float mRatioFactor = 1.778F;

    public AdaptiveRatioVideoView(Context context) {
        this(context, null);
    }

    public AdaptiveRatioVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdaptiveRatioVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);

        // Example: a width of 1080 gives 1920. If the parent allows only 1600, height becomes 1600
        // and width becomes 1600 / 1.778 = 899. An UNSPECIFIED height is never clamped.
        int realHeight = (int) (width * mRatioFactor);

        if (realHeight > height
                && View.MeasureSpec.getMode(heightMeasureSpec) != View.MeasureSpec.UNSPECIFIED) {
            realHeight = height;
            width = (int) (realHeight * 1.f / mRatioFactor);
        }

        setMeasuredDimension(width, realHeight);
    }
}
