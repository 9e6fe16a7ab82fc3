/*
 * Marker type for timing functions; declares no members.
 */
package com.taobao.tixel.dom.animation;

public interface TimingFunction {

}
