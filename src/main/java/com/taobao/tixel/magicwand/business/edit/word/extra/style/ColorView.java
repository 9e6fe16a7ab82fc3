/*
 * Shows a horizontally scrolling row of color swatches, a frame around the last tapped swatch and
 * an optional clear button at the left. initView builds the button first and then the scroll view,
 * whose inner FrameLayout holds the swatches and the indicator that setColorData creates. A tapped
 * swatch reports its color to the Callback and moves the indicator there; the clear button reports
 * onClearClicked. showClearView and resetClearView show and hide the button and shift the scroll
 * view's left margin to match.
 */
package com.taobao.tixel.magicwand.business.edit.word.extra.style;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.magicwand.common.view.ViewFactory;

public class ColorView extends FrameLayout {

    public interface Callback {

        void onColorSelected(int color);

        void onClearClicked();

    }

    /**
     * Swatch width; swatch positions and the indicator offset are multiples of it.
     */
    private static final int ITEM_WIDTH = ThemeConstants.dp24;


    private HorizontalScrollView scrollView;
    private ImageView clearView;
    private FrameLayout mLayout;

    private int[] colors;
    private SelectionIndicator indicator;
    private FrameLayout.LayoutParams indicatorParams;

    /**
     * Used on every tap without a null check, so it must be set before the user can tap.
     */
    private Callback callback;

    public ColorView(@NonNull Context context, Callback callback) {
        super(context);
        this.callback = callback;
        initView();
    }

    private static class SelectionIndicator extends View {

        private Paint mPaint = new Paint();

        public SelectionIndicator(Context context) {
            super(context);
            mPaint.setAntiAlias(true);
            mPaint.setColor(Color.WHITE);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(ThemeConstants.dp2);
        }

        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // A STROKE paint draws half its width outside the rectangle, so the rectangle is inset
            // by dimen1Dp on every side to keep the stroke from being clipped at the view bounds.
            canvas.drawRect(ThemeConstants.dimen1Dp, ThemeConstants.dimen1Dp,
                getMeasuredWidth() - ThemeConstants.dimen1Dp, getMeasuredHeight() - ThemeConstants.dimen1Dp, mPaint);
        }
    }

    private void initClearView() {
        clearView = ViewFactory.createImageView(getContext(), R.drawable.ic_without);
        clearView.setScaleType(ImageView.ScaleType.CENTER);
        LayoutParams params = new LayoutParams(ThemeConstants.dimen40Dp, ThemeConstants.dimen40Dp);
        addView(clearView, params);
        clearView.setOnClickListener(v -> onClearClick(v));
        // 默认不显示
        clearView.setVisibility(GONE);
    }

    private void onClearClick(View v) {
        callback.onClearClicked();
    }

    /**
     * The lambda looks up colors[index] at tap time. setColorData removes old swatches when it
     * replaces the array, so an index can't point past the new data.
     */
    private View createColorView(int index) {
        View view = new View(getContext());
        view.setBackgroundColor(colors[index]);
        view.setOnClickListener(v -> onColorClick(index, v));
        return view;
    }

    /**
     * Example: tapping index 3 reports colors[3] and moves the frame to leftMargin 3 × ITEM_WIDTH,
     * which is dp2 left of that swatch. The frame is dimen4Dp wider and taller than the swatch, so
     * it surrounds it.
     */
    private void onColorClick(int index, View view) {
        callback.onColorSelected(colors[index]);
        indicatorParams.leftMargin = index * ITEM_WIDTH;
        indicator.setLayoutParams(indicatorParams);
        indicator.setVisibility(VISIBLE);
    }

    private void initView() {
        initClearView();
        initScrollView();
    }

    /**
     * Reverses showClearView and restores the dimen4Dp margin that initScrollView set.
     */
    public void resetClearView() {
        clearView.setVisibility(GONE);
        LayoutParams layoutParams = (LayoutParams) scrollView.getLayoutParams();
        layoutParams.leftMargin = ThemeConstants.dimen4Dp;
        scrollView.setLayoutParams(layoutParams);
    }

    public void hideIndicator() {
        indicator.setVisibility(GONE);
    }

    private void initScrollView() {
        scrollView = new HorizontalScrollView(getContext());
        scrollView.setHorizontalScrollBarEnabled(false);
        mLayout = new FrameLayout(getContext());
        scrollView.addView(mLayout);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = ThemeConstants.dimen4Dp;
        params.gravity = Gravity.CENTER_VERTICAL;
        addView(scrollView, params);
        // Runs after mLayout exists, because setColorData fills it and creates the indicator that
        // onColorClick and hideIndicator depend on.
        setColorData(ColorPresets.COLORS);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * An empty array is ignored and the current swatches stay; a null one throws. Any other array
     * clears all content, including the old indicator, and the new indicator starts hidden, so the
     * visible selection is lost.
     */
    public void setColorData(int[] data) {
        if (data.length <= 0) {
            return;
        }
        mLayout.removeAllViews();
        this.colors = data;
        for (int i = 0; i < colors.length; i++) {
            View view = createColorView(i);
            LayoutParams params = new LayoutParams(ITEM_WIDTH, ThemeConstants.dimen40Dp);
            params.leftMargin = ThemeConstants.dp2 + i * params.width;
            params.topMargin = ThemeConstants.dp2;
            if (i == colors.length - 1) {
                params.rightMargin = ThemeConstants.dp2;
            }
            mLayout.addView(view, params);
        }
        indicator = new SelectionIndicator(getContext());
        indicatorParams = new LayoutParams(ITEM_WIDTH + ThemeConstants.dimen4Dp, ThemeConstants.dimen40Dp + ThemeConstants.dimen4Dp);
        mLayout.addView(indicator, indicatorParams);
        indicator.setVisibility(GONE);
    }

    /**
     * Shifts the row by dp44 so that it starts to the right of the dimen40Dp-wide clear button.
     */
    void showClearView() {
        clearView.setVisibility(VISIBLE);
        LayoutParams layoutParams = (LayoutParams) scrollView.getLayoutParams();
        layoutParams.leftMargin = ThemeConstants.dp44;
        scrollView.setLayoutParams(layoutParams);
    }
}
