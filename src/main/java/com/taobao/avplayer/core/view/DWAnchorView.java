/*
 * Draws a pulsing anchor marker: a dot from a layout resource sits centered in this RelativeLayout
 * above two filled circles that grow to three times their size while fading out. init builds every
 * child once from anchorRadius, and one AnimatorSet drives both rings, with the second starting
 * 400 ms after the first. start and stop run or end that set and flip the stopped flag. destroy
 * also ends pending main-thread work and drops the handler.
 */
package com.taobao.avplayer.core.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

import com.taobao.avplayer.utils.DisplayUtils;
import com.taobao.media.res.R;

import java.util.ArrayList;

public class DWAnchorView extends RelativeLayout {

    public DWAnchorView(Context context) {
        super(context);
        init();
    }

    public DWAnchorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DWAnchorView(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);
        init();
    }

    /**
     * Radius in dp, which init converts once; for example, 4dp at density 2 gives r = 8px, 16px
     * circles and a 48px minimum size.
     */
    private int anchorRadius = 4;
    /**
     * Bound to the main looper, so posted work runs on the UI thread; destroy nulls it, and after
     * that stop and destroy skip clearing it.
     */
    Handler mHandler;

    /**
     * Fills a circle whose radius is half the width, centered at (w/2, w/2), using the caller's
     * Paint; init gives it equal width and height, so that point is its center.
     */
    private static class CircleView extends View {
        private Paint mPaint;

        public CircleView(Context context, Paint paint) {
            super(context);
            mPaint = paint;
            mPaint.setAntiAlias(true);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int cx = getWidth() / 2;
            int cy = getWidth() / 2;
            canvas.drawCircle(cx, cy, cx, mPaint);
        }
    }

    /**
     * Plays all six ring animators together; it is built in init and never replaced, so start,
     * stop and destroy always act on the same set.
     */
    AnimatorSet animatorSet;

    private void init() {
        mHandler = new Handler(Looper.getMainLooper());
        //first circleview.
        int r = DisplayUtils.dip2px(getContext(), anchorRadius);
        // One 2r-square params object, centered (-1 is RelativeLayout.TRUE), is shared by both
        // rings and the anchor point, so all three stack on the same center.
        final LayoutParams layoutParams = new LayoutParams(r * 2, r * 2);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        // The gradient runs vertically from y=0 to y=2r across the circle's diameter; both stops
        // are the same color, so the fill is uniform.
        Shader shader = new LinearGradient(r, 0, r, r * 2, 0xFF000000, 0xFF000000, Shader.TileMode.REPEAT);
        paint.setShader(shader);

        animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        ArrayList<Animator> animatorArrayList = new ArrayList<Animator>();
        final CircleView firstCircleView = new CircleView(getContext(), paint);
        addView(firstCircleView, layoutParams);
        // The first ring scales from 1 to 3 and fades from opaque over 600 ms, so at its largest
        // it is 6r across, matching the minimum size set below.
        ObjectAnimator a = ObjectAnimator.ofFloat(firstCircleView, "ScaleX", new float[]{1.f, 3.f});
        a.setDuration(600);
        animatorArrayList.add(a);
        a = ObjectAnimator.ofFloat(firstCircleView, "ScaleY", new float[]{1.f, 3.f});
        a.setDuration(600);
        animatorArrayList.add(a);
        a = ObjectAnimator.ofFloat(firstCircleView, "Alpha", new float[]{1.f, 0.f});
        a.setDuration(600);
        animatorArrayList.add(a);
        //second circleview.
        final CircleView secondView = new CircleView(getContext(), paint);
        addView(secondView, layoutParams);
        a = ObjectAnimator.ofFloat(secondView, "ScaleX", new float[]{1.f, 3.f});
        a.setDuration(600);
        // The 400 ms delay staggers the second ring, which also starts at half alpha, so the whole
        // set lasts 1000 ms.
        a.setStartDelay(400);
        animatorArrayList.add(a);
        a = ObjectAnimator.ofFloat(secondView, "ScaleY", new float[]{1.f, 3.f});
        a.setDuration(600);
        a.setStartDelay(400);
        animatorArrayList.add(a);
        a = ObjectAnimator.ofFloat(secondView, "Alpha", new float[]{0.5f, 0.f});
        a.setDuration(600);
        a.setStartDelay(400);
        animatorArrayList.add(a);
        // Only this last animator gets the listener; it ends at 400 + 600 ms, together with the
        // second ring's scale animators.
        a.addListener(new AnchorAnimatorListener(this));
        animatorSet.playTogether(animatorArrayList);

        //anchor point
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dw_anchor_view_layout, this);
        View v = view.findViewById(R.id.dw_anchor_view);
        v.setLayoutParams(layoutParams);
        // 6r is a ring's diameter at scale 3, so the view reserves room for the fully grown rings.
        int wh = r * 6;
        setMinimumWidth(wh);
        setMinimumHeight(wh);
    }


    boolean stopped;

    /**
     * start anim.
     */
    public void start() {
        stopped = false;
        // Skipping start while the set is running stops a repeated call from restarting the pulse
        // mid-cycle.
        if (!animatorSet.isRunning()) {
            animatorSet.start();
        }
    }

    /**
     * stop anim.
     */
    public void stop() {
        stopped = true;
        if (animatorSet.isRunning()) {
            // end jumps every animator to its final value, leaving the rings at scale 3 and alpha
            // 0, so neither ring stays visible.
            animatorSet.end();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    public void destroy() {
        stopped = true;
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.end();
            animatorSet.cancel();
        }
        if (mHandler != null) {
            clearAnimation();
            // Removing messages before nulling the handler drops any pending posts; any later stop
            // or destroy call skips this block.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

    }

    Runnable mRunnable = new AnchorRunnable(this);

    public void setAnchorRadius(int anchorRadius) {// default 4dp.
        this.anchorRadius = anchorRadius;
    }
}
