/*
 * Stacks a RulerView, a thin theme-colored indicator line at the center, and a bubble above that
 * line. The layout listens to the ruler: a drag shows the bubble with the current speed. Each
 * settle forwards the value to ScrollCallback and hides the bubble 500ms later. Measuring passes
 * the layout's specs to the ruler, and onLayout places the ruler, then centers the indicator and
 * the bubble horizontally.
 */
package com.taobao.tixel.piuikit.common.changespeed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.tixel.pifoundation.ui.ConfigRegistry;

public class ScrollRulerLayout extends ViewGroup implements RulerListener {

    private int rulerMargin;
    /**
     * Static, so every instance shares it and each init rewrites it.
     */
    private static int markerHeight;

    private RulerView ruler;
    private View indicatorLine;
    private BubbleView bubble;

    public ScrollRulerLayout(Context context) {
        this(context, null);
    }

    public ScrollRulerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollRulerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    private int dpToPx(float px) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (px * scale + 0.5f);
    }

    private void init(Context context) {
        rulerMargin = dpToPx(10);
        markerHeight = dpToPx(36);

        ruler = new RulerView(getContext());

        MarginLayoutParams layoutParams = new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // RulerView reads these margins on its first draw to shift its ticks and size its scroll
        // range.
        layoutParams.leftMargin = layoutParams.rightMargin = rulerMargin;

        ruler.setLayoutParams(layoutParams);
        // Registering this layout routes drag values to the bubble and settle values to the
        // callback.
        ruler.setOnScrollChangedListener(this);
        addView(ruler);

        indicatorLine = new View(getContext());
        indicatorLine.setBackgroundColor(ConfigRegistry.instance.getConfig().getThemeColor());

        layoutParams.width = dpToPx(12);
        layoutParams.height = markerHeight;
        indicatorLine.setLayoutParams(layoutParams);

        addView(indicatorLine);

        bubble = new BubbleView(context);
        addView(bubble);
        // Hidden until the first drag reports a value.
        bubble.setVisibility(View.GONE);
    }

    @Override
    public void onValueChanged(float scale) {
        bubble.setVisibility(View.VISIBLE);
        // E.g. 1.5 shows "1.5x".
        bubble.setText(scale + "x");
    }

    public interface ScrollCallback {
        void onValueSettled(float scale);
    }

    private void hideBubble() {
        bubble.setVisibility(View.GONE);
    }

    @Override
    public void onScrollSettled(float scale) {
        if (null != scrollCallback) {
            scrollCallback.onValueSettled(scale);
        }
        // Posted to run later, so the bubble stays visible for 500ms after the value settles.
        postDelayed(this::hideBubble, 500);
    }

    public float getCurrentValue() {
        // Reflects drags as well as settles, since the ruler updates the model on every move.
        return ruler.getCurrentValue();
    }

    private ScrollCallback scrollCallback;

    private void layoutBubble() {
        int width = dpToPx(60);
        int height = dpToPx(30);
        // With no padding this is the horizontal middle.
        int centerX = (getWidth() + getPaddingLeft() + getPaddingRight()) / 2;

        // The bubble's bottom sits 8dp above the indicator's top. Its top subtracts the 30dp
        // height plus another 8dp, so the bubble is 38dp tall, which leaves BubbleView its 8dp
        // pointer strip. With a 300px layout at density 2, the indicator top is 114, the bottom 98
        // and the top 22.
        int bottom = (getHeight() / 2 - (markerHeight / 2)) - dpToPx(8);
        int top = bottom - height - dpToPx(8);

        bubble.layout(centerX - width / 2, top, centerX + width / 2, bottom);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (ruler != null) {
            int mLeft = getPaddingLeft();
            int mTop = getPaddingTop();

            int mRight = getMeasuredWidth() + getPaddingRight();
            int mBottom = getMeasuredHeight() + getPaddingBottom();

            ruler.layout(mLeft, mTop, mRight, mBottom);
        }
        // The line is laid out 2dp wide and centered, spanning markerHeight around the vertical
        // middle.
        int width = dpToPx(2);
        int centerX = (getWidth() + getPaddingLeft() + getPaddingRight()) / 2;
        int halfWidth = width / 2;
        indicatorLine.layout(centerX - halfWidth,
                getHeight() / 2 - (markerHeight / 2),
                centerX + halfWidth,
                getHeight() / 2 + (markerHeight / 2));

        layoutBubble();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (ruler != null) {
            // The ruler gets the parent's specs, so it can take the full size.
            ruler.measure(widthMeasureSpec, heightMeasureSpec);
        }

        if (indicatorLine != null) {
            LayoutParams layoutParams = indicatorLine.getLayoutParams();
            indicatorLine.measure(layoutParams.width, heightMeasureSpec);
        }
    }

    /**
     * 设置默认速度
     */
    public void setCurrentValue(float scale) {
        if (ruler != null) {
            // The ruler scrolls to this value only while it is still recording tick positions, on
            // its first draw with marks.
            ruler.setCurrentValue(scale);
        }
    }

    /**
     * 设置总共有多少个项
     */
    public void setScaleMark(float[] scaleList) {
        if (ruler != null) {
            // Each mark becomes one tick; the ruler recomputes its total width and redraws.
            ruler.setScaleMark(scaleList);
        }
    }

    /**
     * 滚动监听
     */
    public void setScrollCallback(ScrollCallback scrollCallback) {
        this.scrollCallback = scrollCallback;
    }
}
