package com.alibaba.aliweex.bubble;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Holds the floating bubbles: keeps them in order, remembers which one was last touched, and
 * tells its listeners about bubble animations and taps.
 */
public class BubbleContainer extends FrameLayout {

    /** Told when a bubble animation starts and ends. */
    public interface OnAnimationListener {
        void onAnimationStart(BubbleEventCenter.AnimationType animationType);

        void onAnimationEnd(BubbleEventCenter.AnimationType animationType);
    }

    /** Told the id of the bubble the user tapped. */
    public interface OnBubbleIdListener {
        void onBubbleId(int windowId);
    }

    final List<BubbleView> bubbles = new ArrayList<>();
    final AtomicBoolean animating = new AtomicBoolean(false);
    int touchedId = View.NO_ID;
    private OnAnimationListener animationListener;
    private OnBubbleIdListener bubbleIdListener;

    public BubbleContainer(Context context) {
        super(context);
    }

    /** Adds a view as the next bubble. */
    public void addBubble(final View view) {
        BubbleView bubble = new BubbleView(view, bubbles.size());
        bubbles.add(bubble);
        view.setOnTouchListener(new ContainerTouchListener(this));
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bubbleIdListener != null) {
                    bubbleIdListener.onBubbleId(touchedId);
                }
            }
        });
        addView(view);
    }

    public void setOnAnimationListener(OnAnimationListener listener) {
        BubbleEventCenter.getInstance().removeAnimationListener(animationListener);
        animationListener = listener;
        BubbleEventCenter.getInstance().addAnimationListener(listener);
    }

    public void setOnBubbleIdListener(OnBubbleIdListener listener) {
        bubbleIdListener = listener;
    }

    public boolean isAnimating() {
        return animating.get();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        BubbleEventCenter.getInstance().removeAnimationListener(animationListener);
    }
}
