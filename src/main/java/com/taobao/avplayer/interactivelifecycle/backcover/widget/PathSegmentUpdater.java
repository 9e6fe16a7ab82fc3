/*
 * Draws a path progressively as an animation runs: each frame turns the animated value into a
 * distance along the measured path and rebuilds the shown path as the piece from the start up to
 * that distance, then requests a redraw.
 */
package com.taobao.avplayer.interactivelifecycle.backcover.widget;

import android.animation.ValueAnimator;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.view.View;

class PathSegmentUpdater implements ValueAnimator.AnimatorUpdateListener {
    final Path path;
    final PathMeasure pathMeasure;
    final PathAnimHolder holder;
    final View view;

    PathSegmentUpdater(PathAnimHolder holder, PathMeasure measure, Path path, View view) {
        this.holder = holder;
        this.pathMeasure = measure;
        this.path = path;
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        float fraction = (Float) animator.getAnimatedValue();
        // Scales the animated value by the full path length, so with a 200-pixel path a value of
        // 0.25 gives a 50-pixel segment; the cast above fails unless the animator yields Float
        // values.
        fraction = 0 + (pathMeasure.getLength() - 0) * fraction;
        // The path is cleared first because getSegment appends to its destination, and stale
        // segments would otherwise build up across frames.
        path.reset();
        pathMeasure.getSegment(0, fraction, path, true);
        view.invalidate();
    }
}
