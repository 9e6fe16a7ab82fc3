package com.taobao.tixel.api.marker;

/**
 * A marker interface.
 */
public interface TixelMarker
{
}
