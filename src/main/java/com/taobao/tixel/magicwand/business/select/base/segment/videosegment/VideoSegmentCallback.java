/*
 * Combines the segment callback with MinDurationProvider, so one object can both drive the strip
 * and give the camera its minimum duration.
 */
package com.taobao.tixel.magicwand.business.select.base.segment.videosegment;

import com.taobao.tixel.magicwand.business.select.base.segment.SegmentCallback;

import kotlin.Metadata;

@Metadata
public interface VideoSegmentCallback<T> extends SegmentCallback<T>, MinDurationProvider{
}
