/*
 * Holds an anchor point, an offset and a rotation value, all public.
 */
package com.taobao.tao.flexbox.layoutmanager.animation;

import android.graphics.PointF;

public class TransformState {

  public PointF anchor;
  public PointF offset;
  public float rotate;
}
