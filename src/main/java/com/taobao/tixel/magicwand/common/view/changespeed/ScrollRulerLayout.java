/*
 * Hosts a RulerView, a thin indicator line at the centre and a BubbleView, and relays the ruler's
 * events. A preview makes the bubble visible with the value plus "x"; a commit passes the value to
 * ScrollCallback and posts a hide of the bubble after a delay. init creates the children, and
 * onMeasure hands the ruler the parent's measure specs. onLayout then centres the indicator both
 * ways and places the bubble above it.
 */
package com.taobao.tixel.magicwand.common.view.changespeed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.util.thread.ThreadUtils;

/**
 * 包含刻度尺、指示器和气泡
 */
public class ScrollRulerLayout extends ViewGroup implements ValueChangeListener {

    private RulerView ruler;            // 刻度尺
    private View      indicator;        // 中心指示线
    private BubbleView bubble;
    private ScrollCallback scrollCallback;
    private static int indicatorHeight;    // 指示线高度
    private int       sideMargin;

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

    private int dp(float value) {
        return (int) (getContext().getResources().getDisplayMetrics().density * value + 0.5f);
    }

    private void layoutBubble() {
        int bubbleWidth = dp(60);
        int bubbleHeight = dp(30);
        // Centre x counts both paddings; the 60dp bubble is placed evenly on either side of it.
        int left = (getWidth() + getPaddingLeft() + getPaddingRight()) / 2 - bubbleWidth / 2;
        int right = (getWidth() + getPaddingLeft() + getPaddingRight()) / 2 + bubbleWidth / 2;
        // The bubble's bottom sits 8dp above the indicator's top, and its top is the bubble height
        // plus another 8dp higher. At density 1 with a height of 200, the bottom is 100-18-8=74
        // and the top is 74-30-8=36.
        int bottom = getHeight() / 2 - indicatorHeight / 2 - dp(8f);
        int top = bottom - bubbleHeight - dp(8f);

        bubble.layout(left, top, right, bottom);
    }

    private void hideBubble() {
        bubble.setVisibility(View.GONE);
    }

    private void init(Context context) {
        sideMargin = dp(10f);
        indicatorHeight = dp(36);
        ruler = new RulerView(getContext());

        ViewGroup.MarginLayoutParams params = new MarginLayoutParams(MarginLayoutParams.MATCH_PARENT, MarginLayoutParams.WRAP_CONTENT);

        // RulerView reads these margins on its first draw as the start of the marks and as part of
        // the scroll range.
        params.leftMargin = params.rightMargin = sideMargin;

        ruler.setLayoutParams(params);
        // The layout receives the ruler's preview and commit calls through the ValueChangeListener
        // methods below.
        ruler.setOnScrollChangedListener(this);

        addView(ruler);

        indicator = new View(getContext());
        indicator.setBackgroundColor(ThemeConstants.color0091FF);

        params.width = dp(12);
        params.height = indicatorHeight;
        indicator.setLayoutParams(params);
        addView(indicator);

        bubble = new BubbleView(context);
        addView(bubble);
        // The bubble stays hidden until the first drag preview.
        bubble.setVisibility(View.GONE);
    }


    @Override
    public void onPreview(float currentValue) {
        bubble.setVisibility(View.VISIBLE);
        bubble.setText(currentValue + "x");
    }

    @Override
    public void onValueCommitted(float currentValue) {
        if (null != scrollCallback) {
            scrollCallback.onScaleCommitted(currentValue);
        }

        // hide bubble
        ThreadUtils.postDelayed(2, this::hideBubble, 500);
    }

    public float getCurrentValue() {
        return ruler.getCurrentValue();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (null != ruler) {
            ruler.layout(getPaddingLeft(), getPaddingTop(), getPaddingRight() + getMeasuredWidth(),
                getPaddingBottom() + getMeasuredHeight());
        }

        // The indicator is laid out 2dp wide, centred on the same x as the bubble.
        int indicatorWidth = dp(2f);
        int indicatorleft = (getWidth() + getPaddingLeft() + getPaddingRight()) / 2 - indicatorWidth / 2;
        int indicatorright = (getWidth() + getPaddingLeft() + getPaddingRight()) / 2 + indicatorWidth / 2;

        // The indicator is centred vertically with height indicatorHeight, the same value
        // layoutBubble uses to place the bubble above it.
        indicator.layout(indicatorleft, getHeight() / 2 - indicatorHeight / 2, indicatorright,
            getHeight() / 2 + indicatorHeight / 2);

        layoutBubble();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (null != ruler) {
            ruler.measure(widthMeasureSpec, heightMeasureSpec);
        }
        if (null != indicator) {
            ViewGroup.LayoutParams indicatorParams = indicator.getLayoutParams();
            indicator.measure(indicatorParams.width, heightMeasureSpec);
        }
    }

    /**
     * Forwards to the ruler, which scrolls to the matching mark when drawn.
     */
    public void setCurrentValue(float currentValue) {
        if (null != ruler) {
            ruler.setCurrentValue(currentValue);
        }
    }

    /**
     * Forwards to the ruler, which rebuilds the labels and content width.
     */
    public void setScaleMark(float[] scaleMarks) {
        if (null != ruler) {
            ruler.setScaleMark(scaleMarks);
        }
    }

    public void setScrollCallback(ScrollCallback scrollCallback) {
        this.scrollCallback = scrollCallback;
    }

    /**
     * Receives the value only on commit, never during drag previews.
     */
    public interface ScrollCallback {
        void onScaleCommitted(float currentValue);
    }
}
