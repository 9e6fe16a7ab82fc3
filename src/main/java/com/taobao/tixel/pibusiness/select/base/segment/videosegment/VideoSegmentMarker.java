/*
 * Empty type that lets the callback reach the container and panel.
 */
package com.taobao.tixel.pibusiness.select.base.segment.videosegment;

public interface VideoSegmentMarker {

}
