/*
 * Drives a time label, and optionally a progress bar, from one linear ObjectAnimator whose value
 * runs from 0 to the duration in milliseconds over that many milliseconds, so the elapsed play
 * time equals the position. Callers set the duration with setDurationMillis, then start, stop or
 * seek with setCurrentTimeMillis. Each animation frame or seek calls onUpdate, which writes the
 * position to the bar and formats it into the label. Methods hand off to the static $ipChange hook
 * when it is set.
 */
package com.taobao.taopai.lite.audio;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.text.format.DateUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.taopai.business.util.DateUtil;

import java.util.concurrent.TimeUnit;

public class TimeTextProgressBinding {
  public static transient volatile com.android.alibaba.ip.runtime.IpChange $ipChange;

  private final ObjectAnimator animator;
  private final TextView textView;
  @Nullable
  private final ProgressBar progressBar;
  /**
   * whether time is shown with centiseconds
   * */
  private boolean showFractional;

  public TimeTextProgressBinding(@Nullable ProgressBar progress, TextView time) {
    this.textView = time;
    this.progressBar = progress;

    final ObjectAnimator animator = new ObjectAnimator();
    if (null != progress) {
      animator.setTarget(progress);
      animator.setPropertyName("progress");
    }
    // A null interpolator makes the animator linear, which keeps play time and value in step.
    animator.setInterpolator(null);
    animator.addUpdateListener(this::onUpdate);
    this.animator = animator;
  }

  private void onUpdate(@NonNull ValueAnimator animation) {
    // ipChange
    if (TimeTextProgressBinding.$ipChange != null && TimeTextProgressBinding.$ipChange instanceof com.android.alibaba.ip.runtime.IpChange) {
      TimeTextProgressBinding.$ipChange.ipc$dispatch("c5bc6605", new Object[]{this, animation});
      return;
    }
    // Reads the play time rather than the animated value, so the label still updates when there is
    // no progress bar to target.
    final int time = (int) animation.getCurrentPlayTime();

    if (null != this.progressBar) {
      progressBar.setProgress(time);
    }

    final String text;
    // Example without fractions: 65432 ms truncates to 65 seconds and shows as 01:05.
    if (this.showFractional) {
      text = DateUtil.formatElapsedCentiseconds(time);
    } else {
      // whole seconds, formatted by {@link DateUtils#formatElapsedTime(long)}
      text = DateUtils.formatElapsedTime(TimeUnit.MILLISECONDS.toSeconds(time));
    }
    textView.setText(text);
  }

  public boolean isStarted() {
    // ipChange
    if (TimeTextProgressBinding.$ipChange != null && TimeTextProgressBinding.$ipChange instanceof com.android.alibaba.ip.runtime.IpChange) {
      return ((Boolean) TimeTextProgressBinding.$ipChange.ipc$dispatch("5a6f3902", new Object[]{this})).booleanValue();
    }
    return this.animator.isStarted();
  }

  public void setCurrentTimeMillis(int positionMillis) {
    // ipChange
    if (TimeTextProgressBinding.$ipChange != null && TimeTextProgressBinding.$ipChange instanceof com.android.alibaba.ip.runtime.IpChange) {
      TimeTextProgressBinding.$ipChange.ipc$dispatch("172b3012", new Object[]{this, new Integer(positionMillis)});
      return;
    }
    // Seeking an animator notifies its update listeners, so this also refreshes the bar and the
    // label.
    this.animator.setCurrentPlayTime(positionMillis);
  }

  public void setDurationMillis(int duration) {
    // ipChange
    if (TimeTextProgressBinding.$ipChange != null && TimeTextProgressBinding.$ipChange instanceof com.android.alibaba.ip.runtime.IpChange) {
      TimeTextProgressBinding.$ipChange.ipc$dispatch("202fd2e0", new Object[]{this, new Integer(duration)});
      return;
    }
    // The range changes only while the animator is stopped, so a running animation keeps its
    // timing. Example: 30000 gives values from 0 to 30000 over 30 seconds. The bar's max is
    // updated either way.
    if (this.animator.getDuration() != duration && !this.animator.isStarted()) {
      this.animator.setIntValues(0, duration);
      this.animator.setDuration(duration);
    }
    if (null != this.progressBar) {
      progressBar.setMax(duration);
    }
  }

  /**
   * Takes effect on the next update; the label is not redrawn here.
   */
  public void setShowFractional(boolean on) {
    // ipChange
    if (TimeTextProgressBinding.$ipChange != null && TimeTextProgressBinding.$ipChange instanceof com.android.alibaba.ip.runtime.IpChange) {
      TimeTextProgressBinding.$ipChange.ipc$dispatch("96246d21", new Object[]{this, new Boolean(on)});
      return;
    }
    this.showFractional = on;
  }

  public void start() {
    // ipChange
    if (TimeTextProgressBinding.$ipChange != null && TimeTextProgressBinding.$ipChange instanceof com.android.alibaba.ip.runtime.IpChange) {
      TimeTextProgressBinding.$ipChange.ipc$dispatch("810347e9", new Object[]{this});
      return;
    }
    this.animator.start();
  }

  public void stop() {
    // ipChange
    if (TimeTextProgressBinding.$ipChange != null && TimeTextProgressBinding.$ipChange instanceof com.android.alibaba.ip.runtime.IpChange) {
      TimeTextProgressBinding.$ipChange.ipc$dispatch("6623bb89", new Object[]{this});
      return;
    }
    // cancel leaves the bar and the label at the last position written.
    this.animator.cancel();
  }
}
