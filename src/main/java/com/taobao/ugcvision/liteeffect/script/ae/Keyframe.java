/*
 * Holds one animation segment between a start value and an end value, placed on a composition's
 * timeline by its start and end frames. The progress getters turn frames into fractions of the
 * composition's frame length, computing each once and caching it. The millisecond getters scale
 * those fractions by the composition's duration in milliseconds.
 */
package com.taobao.ugcvision.liteeffect.script.ae;

import android.view.animation.Interpolator;

public class Keyframe<T> {
  private AeComposition composition;
  // Float.MIN_VALUE marks a progress that has not been computed yet
  private float         startProgress = Float.MIN_VALUE;
  private float         endProgress   = Float.MIN_VALUE;
  public T              startValue;
  public T              endValue;
  public float          startFrame;
  public Float          endFrame;
  public Interpolator   interpolator;

  public float getStartProgress() {
    if (startProgress == Float.MIN_VALUE) {
      // Example: a composition that starts at frame 0 and is 100 frames long, with startFrame 25,
      // gives 0.25. With a 4000 ms duration, getStartTimeMills then returns 1000.
      startProgress = (startFrame - composition.getStartFrame()) / composition.getDurationFrames();
    }
    return startProgress;
  }

  public float getEndProgress() {
    if (endProgress == Float.MIN_VALUE) {
      // A null endFrame means the segment lasts to the end of the composition (1.0). Otherwise
      // startFrame 25 and endFrame 75 over 100 frames give 0.25 + 0.5 = 0.75.
      if (endFrame == null) {
        endProgress = 1f;
      } else {
        endProgress = getStartProgress() + ((endFrame - startFrame) / composition.getDurationFrames());
      }
    }
    return endProgress;
  }

  public boolean isStatic() {
    return interpolator == null;
  }

  public long getStartTimeMills() {
    return (long) (getStartProgress() * composition.getDurationMs());
  }

  public long getEndTimeMills() {
    return (long) (getEndProgress() * composition.getDurationMs());
  }

  @Override
  public String toString() {
    return "Keyframe{" + "startValue=" + startValue + ", endValue=" + endValue + ", startFrame=" + startFrame + ", endFrame="
        + endFrame + ", interpolator=" + interpolator + '}';
  }
}
