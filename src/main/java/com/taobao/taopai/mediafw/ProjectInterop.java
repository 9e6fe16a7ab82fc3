package com.taobao.taopai.mediafw;

import com.taobao.taopai.mediafw.impl.AudioRangeRepeater;
import com.taobao.taopai.mediafw.impl.SeekingTimeEditor;
import com.taobao.tixel.dom.v1.AudioTrack;
import com.taobao.tixel.dom.v1.BaseTask;
import com.taobao.tixel.dom.v1.RangedTimeEdit;

public class ProjectInterop {

  /**
   *
   * @param track the project audio track
   * @return the timeEditor associated with this track or null
   */
  public static SeekingTimeEditor newSeekingTimeEditor(AudioTrack track) {
    BaseTask task = track.getTimeEdit();
    // Only a ranged time edit carries a range. Any other task, or no task, gives null.
    if (task instanceof RangedTimeEdit) {
      RangedTimeEdit storageManager = (RangedTimeEdit)task;
      float beginTime = storageManager.getRangeStart();
      float endTime = storageManager.getRangeEnd();
      // An empty or reversed range gives null rather than a repeater.
      if (beginTime < endTime) {
        // Seconds become microseconds, truncated: 1.5 s gives 1500000. Past about 2147 s the int
        // cast clamps at Integer.MAX_VALUE.
        int startTimeUs = (int)(1000000 * storageManager.getRangeStart());
        int endTimeUs = (int)(1000000 * storageManager.getRangeEnd());
        return new AudioRangeRepeater.Builder()
            .setRange(startTimeUs, endTimeUs)
            .setUseSampleTimestamp(true)
            .setLooping(true)
            .get()
            ;
      }
    }
    return null;
  }

}
