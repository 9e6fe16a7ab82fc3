/*
 * Smooth scroller for fling snaps. It approaches the target position quickly, and once the target
 * view is laid out it reports the selection and replaces the rest of the move with the helper's
 * snap offset, eased by the quintic interpolator.
 */
package com.taobao.tao.flexbox.layoutmanager.component.listsnap;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

class SnapSmoothScroller extends LinearSmoothScroller {

    final InstagramPageSnapHelper snapHelper;

    SnapSmoothScroller(InstagramPageSnapHelper instagramPageSnapHelper, Context context) {
        super(context);
        snapHelper = instagramPageSnapHelper;
    }

    @Override
    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
        return snapHelper.millisecondsPerInch / displayMetrics.densityDpi;
    }

    /**
     * Maps a ratio in 0..1 to sin((f - 0.5) * 0.15π), which runs from about -0.233 to +0.233.
     */
    private float distanceInfluenceForSnapDuration(float f) {
        f -= 0.5f; // center the values about 0.
        f *= 0.3f * Math.PI / 2.0f;
        return (float) Math.sin(f);
    }

    /**
     * The only caller passes zero velocities, so the result is (major-axis distance / list height
     * + 1) * 300 ms, capped at 2000 ms; for example, dy 500 in a 1000 px list gives 450 ms.
     */
    private int calculateScrollDuration(int dx, int dy, int xvel, int yvel) {

        final int absDx = Math.abs(dx);
        final int absDy = Math.abs(dy);
        final boolean horizontal = absDx > absDy;
        final int velocity = (int) Math.sqrt(xvel * xvel + yvel * yvel);
        final int delta = (int) Math.sqrt(dx * dx + dy * dy);
        final int containerSize = snapHelper.mRecyclerView.getHeight() / 2;
        final float containerHeight = snapHelper.mRecyclerView.getHeight();
        final float distanceRatio = Math.min(1.0f, 1.0f * delta / containerHeight);
        final float distance = containerSize + distanceInfluenceForSnapDuration(distanceRatio) * containerSize;

        final int duration;
        if (velocity > 0) {
            duration = 4 * Math.round(1000 * Math.abs(distance / velocity));
        } else {
            float absDelta = (horizontal ? absDx : absDy);
            duration = (int) (((absDelta / containerHeight) + 1) * 300);
        }
        return Math.min(duration, 2000);
    }

    @Override
    protected int calculateTimeForScrolling(int dx) {
        // Each segment of the approach takes at most 100 ms, so the target is reached quickly
        // before the eased final move.
        return Math.min(100, super.calculateTimeForScrolling(dx));
    }

    @Override
    protected void onTargetFound(View targetView, RecyclerView.State state, Action action) {
        if (snapHelper.mRecyclerView == null || snapHelper.mRecyclerView.getLayoutManager() == null) {
            return;
        }

        snapHelper.notifySelectionChanged(targetView);

        final int[] snapDistances = snapHelper.calculateDistanceToFinalSnap(snapHelper.mRecyclerView.getLayoutManager(),
                targetView);
        final int dx = snapDistances[0];
        final int dy = snapDistances[1];

        // action.update replaces the scroller's own alignment with the helper's offset, so slide
        // states such as slidingPast decide where the list stops.
        final int duration = calculateScrollDuration(dx, dy, 0, 0);
        if (duration > 0) {
            action.update(dx, dy, duration, snapHelper.mInterpolator);
        }
    }

}
