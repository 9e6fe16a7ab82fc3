/*
 * Callbacks for stepping, setting and resetting a resolution value.
 */
package com.taobao.tixel.magicwand.business.publish.alternative;

@kotlin.Metadata
public interface ResolutionControl {
  void onResolutionStep(int step);

  void setResolution(int resolution);

  void onResolutionReset();
}
