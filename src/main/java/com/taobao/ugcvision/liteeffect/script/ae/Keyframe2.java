/*
 * Describes one keyframe span of an animated value of type T in composition frames, and converts
 * it to progress (0 to 1 across the composition) and to milliseconds. Both progress values are
 * computed on first request and then cached, so the frames and the composition's timing must be
 * set before either is read.
 */
package com.taobao.ugcvision.liteeffect.script.ae;

import android.view.animation.Interpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class Keyframe2<T> {

    @NonNull
    private AeComposition composition;

    @SuppressWarnings("WeakerAccess")
    @NonNull
    public T startValue;
    @SuppressWarnings("WeakerAccess")
    @NonNull
    public T endValue;

    public float startFrame;
    @Nullable
    public Float endFrame;

    /**
     * Float.MIN_VALUE marks a progress that has not been computed yet.
     */
    private float startProgress = Float.MIN_VALUE;
    private float endProgress = Float.MIN_VALUE;

    @Nullable
    public Interpolator interpolator;


    public float getStartProgress() {
        if (startProgress == Float.MIN_VALUE) {
            startProgress = (startFrame - composition.getStartFrame()) / composition.getDurationFrames();
        }
        return startProgress;
    }

    public float getEndProgress() {
        if (endProgress == Float.MIN_VALUE) {
            // A missing end frame makes the keyframe run to the end of the composition.
            if (endFrame == null) {
                endProgress = 1f;
            } else {
                // Example: composition frames 0 to 100 and keyframe frames 20 to 50 give start 0.2
                // and end 0.2 + 30 / 100 = 0.5, which at 25 fps is 800 ms to 2000 ms.
                float durationFrames = endFrame - startFrame;
                endProgress = getStartProgress() + durationFrames / composition.getDurationFrames();
            }
        }
        return endProgress;
    }

    /**
     * A keyframe without an interpolator counts as a hold; BaseAnimatableValue uses this to treat
     * a lone keyframe as static.
     */
    public boolean isHold() {
        return interpolator == null;
    }

    public long getStartTimeMs() {
        return (long) (getStartProgress() * composition.getDurationMs());
    }

    public long getEndTimeMs() {
        return (long) (getEndProgress() * composition.getDurationMs());
    }

    @Override
    public String toString() {
        return "Keyframe{" + "startValue=" + startValue +
                ", endValue=" + endValue +
                ", startFrame=" + startFrame +
                ", endFrame=" + endFrame +
                ", interpolator=" + interpolator +
                '}';
    }
}
