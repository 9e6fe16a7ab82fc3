/*
 * Receives drag start, drag end and the selected range as track fractions.
 */
package com.taobao.tixel.pibusiness.edit.music.wave;

public interface WaveCutListener {

  void onRangeChanged(float startPercent, float endPercent);

  void onDragStart();

  void onDragEnd();
}
