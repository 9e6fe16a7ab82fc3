/*
 * Empty marker interface; it declares no methods.
 */
package com.taobao.tixel.media;

public interface MediaMarker {
}
