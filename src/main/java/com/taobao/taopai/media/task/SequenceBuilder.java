/*
 * Collects media segments on one output timeline and wraps a joining action in a Single. Appending
 * by path places each segment right after the earlier ones, using a running total in microseconds.
 */
package com.taobao.taopai.media.task;

import com.taobao.taopai.media.MediaSegment;
import com.taobao.tixel.android.media.MediaMetadataUtils;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

public class SequenceBuilder {
  private final ArrayList<MediaSegment> segments = new ArrayList<>();
  private long totalDurationUs;
  private Callable<String> action;

  /**
   * Segments passed in are added as they are and do not advance the running total.
   */
  public SequenceBuilder append(MediaSegment... list) {
    for (MediaSegment fragment : list) {
      segments.add(fragment);
    }
    return this;
  }

  public SequenceBuilder append(String... pathList) {
    for (String path : pathList) {
      long durationMs = MediaMetadataUtils.getDurationMillis(path);
      long durationUs = TimeUnit.MILLISECONDS.toMicros(durationMs);
      append(path, durationUs);
    }

    return this;
  }

  public void append(String path, long durationUs) {
    MediaSegment fragment = new MediaSegment();
    fragment.path = path;
    fragment.startTime = 0;
    fragment.inPoint = totalDurationUs;
    totalDurationUs += durationUs;
    fragment.outPoint = totalDurationUs;
    segments.add(fragment);
  }

  /**
   * startTime is the offset in the source, and inPoint and outPoint are the position in the
   * output. After a clip of 2000000 microseconds, appending 500000 to 1500000 gives start 500000,
   * in 2000000 and out 3000000.
   */
  public void append(String path, long inPoint, long outPoint) {
    MediaSegment fragment = new MediaSegment();
    fragment.path = path;
    fragment.startTime = inPoint;
    fragment.inPoint = totalDurationUs;
    totalDurationUs += outPoint - inPoint;
    fragment.outPoint = totalDurationUs;
    segments.add(fragment);
  }

  public void clear() {
    this.segments.clear();
    totalDurationUs = 0;
  }

  public MediaSegment[] getSegments() {
    return segments.toArray(new MediaSegment[0]);
  }

  public SequenceBuilder setAction(Callable<String> action) {
    this.action = action;
    return this;
  }

  /**
   * The action runs again on each subscription, so every subscriber starts its own join.
   */
  public Single<String> toSingle() {
    return Single.fromCallable(action);
  }
}
