/*
 * One object that serves as the segment listener and as the marker VideoSegment passes to its
 * container.
 */
package com.taobao.tixel.pibusiness.select.base.segment.videosegment;

import com.taobao.tixel.pibusiness.select.base.segment.SegmentListener;

import kotlin.Metadata;

@Metadata
public interface VideoSegmentCallback<T> extends SegmentListener<T>,VideoSegmentMarker {

}
