/*
 * Shows a horizontally scrolling strip of color swatches, with an optional clear button at its
 * left, and reports taps through a ColorViewCallback. Construction adds the clear icon, then the
 * scroll view, whose setup fills the strip from the default palette, so colors and the selection
 * outline exist before any public method runs. A swatch tap reports its color and moves a white
 * outline over it.
 */
package com.taobao.tixel.pibusiness.edit.word.extra.style;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.taobao.tixel.pibusiness.AppResources;
import com.taobao.tixel.pifoundation.util.style.UiStyles;
import com.taobao.tixel.piuikit.common.UiViewFactory;

public class ColorView extends FrameLayout {

    private HorizontalScrollView scrollView;

    private ImageView clearIcon;

    private int[] colors;

    private FrameLayout mLayout;

    private ColorViewCallback callback;

    private ColorIndicator indicator;

    private FrameLayout.LayoutParams indicatorParams;

    /**
     * Width of one swatch and the horizontal step between swatches, also used to place the
     * outline.
     */
    private static final int itemSize = UiStyles.dp24;


    private void initClearIcon() {
        clearIcon = UiViewFactory.instance.createImageView(getContext(), AppResources.DrawableRes2.ic_without);
        clearIcon.setScaleType(ImageView.ScaleType.CENTER);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(UiStyles.dimen40dp, UiStyles.dimen40dp);
        addView(clearIcon, layoutParams);
        clearIcon.setOnClickListener(this::onClearClicked);
        clearIcon.setVisibility(GONE);
    }

    private void initScrollView() {
        scrollView = new HorizontalScrollView(getContext());
        scrollView.setHorizontalScrollBarEnabled(false);
        mLayout = new FrameLayout(getContext());
        scrollView.addView(mLayout);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = UiStyles.dimen4dp;
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        addView(scrollView, layoutParams);
        setColorData(ColorPalette.DEFAULT_COLORS);
    }

    private void onClearClicked(View view) {
        callback.onClearSelected();
    }


    /**
     * White outline shown over the selected swatch, sized 4dp wider and taller than a swatch so it
     * frames it.
     */
    static private class ColorIndicator extends View {
        private Paint mPaint;

        public ColorIndicator(Context context) {
            super(context);
            mPaint = new Paint();
            mPaint.setAntiAlias(true);
            mPaint.setColor(0xffffffff);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(UiStyles.dp2);
        }

        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // The stroke is centred on the path, so insetting the rectangle by half its width puts
            // the stroke's outer edge on the view's bounds instead of clipping half of it.
            canvas.drawRect(
                    UiStyles.dimen1dp,
                    UiStyles.dimen1dp,
                    getMeasuredWidth() - UiStyles.dimen1dp,
                    getMeasuredHeight() - UiStyles.dimen1dp,
                    mPaint);
        }
    }

    public ColorView(@NonNull Context context, ColorViewCallback callback) {
        super(context);
        this.callback = callback;
        initView();
    }

    private void initView() {
        initClearIcon();
        initScrollView();
    }

    private View createColorSwatch(final int position) {
        View view = new View(getContext());
        view.setBackgroundColor(colors[position]);
        view.setOnClickListener(v -> onSwatchClick(position, v));
        return view;
    }

    private void onSwatchClick(int position, View view) {
        callback.onColorSelected(colors[position]);
        // Example: position 3 puts the outline at 3 × itemSize while the swatch sits at 3 ×
        // itemSize + 2dp; being 4dp wider and taller, with the swatch also 2dp from the top, the
        // outline overhangs it by 2dp on every side.
        indicatorParams.leftMargin = position * itemSize;
        indicator.setLayoutParams(indicatorParams);
        indicator.setVisibility(VISIBLE);
    }

    public void hideClearView() {
        clearIcon.setVisibility(GONE);
        // The cast holds because the scroll view was added to this FrameLayout with
        // FrameLayout.LayoutParams.
        FrameLayout.LayoutParams layoutParams = (LayoutParams) scrollView.getLayoutParams();
        layoutParams.leftMargin = UiStyles.dimen4dp;
        scrollView.setLayoutParams(layoutParams);
    }

    void showClearView() {
        clearIcon.setVisibility(VISIBLE);
        FrameLayout.LayoutParams layoutParams = (LayoutParams) scrollView.getLayoutParams();
        // The clear icon is 40dp wide, so a 44dp margin leaves the same 4dp gap after it that the
        // strip has when the icon is hidden.
        layoutParams.leftMargin = UiStyles.dp44;
        scrollView.setLayoutParams(layoutParams);
    }

    public void hideIndicator() {
        indicator.setVisibility(GONE);
    }

    public void setCallback(ColorViewCallback callback) {
        this.callback = callback;
    }

    public void setColorData(int[] colors) {
        // An empty array is ignored and the current swatches stay.
        if (colors.length <= 0) {
            return;
        }
        // This also removes the old outline, which is why a new one is built after the loop.
        mLayout.removeAllViews();
        this.colors = colors;
        for (int i = 0; i < this.colors.length; i++) {
            View itemView = createColorSwatch(i);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(itemSize, UiStyles.dimen40dp);
            layoutParams.leftMargin = layoutParams.width * i + UiStyles.dp2;
            layoutParams.topMargin = UiStyles.dp2;
            if (i == this.colors.length - 1) {
                // Only the last swatch gets a right margin, so the wrap-content layout's measured
                // width ends 2dp past it.
                layoutParams.rightMargin = UiStyles.dp2;
            }
            mLayout.addView(itemView, layoutParams);
        }

        indicator = new ColorIndicator(getContext());
        indicatorParams = new FrameLayout.LayoutParams(itemSize + UiStyles.dimen4dp, UiStyles.dimen40dp + UiStyles.dimen4dp);
        // Added after the swatches so it draws on top of them; hidden until a swatch is tapped.
        mLayout.addView(indicator, indicatorParams);
        indicator.setVisibility(GONE);
    }

    public interface ColorViewCallback {

        void onColorSelected(int color);

        void onClearSelected();
    }
}
