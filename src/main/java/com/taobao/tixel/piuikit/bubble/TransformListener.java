package com.taobao.tixel.piuikit.bubble;

/**
 * Receives rotation steps in degrees and scale multipliers, which ScaleHandle sends on each move.
 */
public interface TransformListener {

  void onRotate(float angle);

  void onScale(float scale);
}
