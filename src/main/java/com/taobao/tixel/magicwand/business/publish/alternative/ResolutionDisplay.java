/*
 * Single callback asking an implementer to show the resolution.
 */
package com.taobao.tixel.magicwand.business.publish.alternative;

@kotlin.Metadata
public interface ResolutionDisplay {
  void showResolution();
}
