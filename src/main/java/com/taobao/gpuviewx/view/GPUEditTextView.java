/*
 * Text view that starts flashing a colored overlay once clicked. Each flash begins at
 * lastToggleTime. For fadeDuration ms the overlay is drawn with alpha rising from 0 through an
 * accelerating curve, and each of those frames invalidates to animate. Once the window has passed,
 * a draw posts onBlinkTick 500 ms later, which resets lastToggleTime and starts the next flash.
 * editDone clears the editing flag, so no further flashes are scheduled.
 */
package com.taobao.gpuviewx.view;

import android.util.DisplayMetrics;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;

import com.taobao.gpuviewx.core.Color2;
import com.taobao.gpuviewx.core.Renderer;

public class GPUEditTextView extends GPUTextView {

    private boolean editing = false;
    private long fadeDuration = 300;
    private final Color2 overlayColor = new Color2(0xffaaaa44);

    private Interpolator mInterpolator = new AccelerateInterpolator();

    private long lastToggleTime;

    public GPUEditTextView(DisplayMetrics displayMetrics) {
        super(displayMetrics);
        setOnClickListener(clicked -> onTextClicked(clicked));
    }

    private void scheduleBlink() {
        if (editing) {
            postDelayedOnRoot(() -> onBlinkTick(), 500);
        }
    }

    private void onBlinkTick() {
        lastToggleTime = System.currentTimeMillis();
        invalidate();
    }

    /**
     * Starts the first flash right away by stamping the toggle time and requesting a draw.
     */
    private void onTextClicked(GPUView view) {
        editing = true;
        lastToggleTime = System.currentTimeMillis();
        invalidate();
    }

    @Override
    protected void onDraw(Renderer renderer, boolean computeTransformAndClip) {
        super.onDraw(renderer, computeTransformAndClip);
        if (editing) {
            // Elapsed time since the flash began decides between animating the overlay and
            // scheduling the next one.
            long now = System.currentTimeMillis();
            long deltaTime = now - lastToggleTime;
            if (deltaTime > fadeDuration) {
                scheduleBlink();
            } else {
                // AccelerateInterpolator with its default factor squares its input. At 150 ms of a
                // 300 ms fade, the input is 0.5 and the alpha is 0.25.
                overlayColor.alpha = mInterpolator.getInterpolation(deltaTime / (float)fadeDuration);
                renderer.drawColor(0, 0, size.width, size.height, 4, overlayColor, false);
                // Keeps drawing frames until the fade window ends.
                invalidate();
            }
        }
    }

    public void editDone() {
        // No redraw is requested here. A tick already posted still runs and invalidates, but that
        // draw adds no overlay and schedules nothing.
        editing = false;
    }
}
