/*
 * Supplies the shortest clip length, in milliseconds, that the camera entry passes on to the
 * shooting screen.
 */
package com.taobao.tixel.magicwand.business.select.base.segment.videosegment;

public interface MinDurationProvider {
    long getMinDurationMs();
}
