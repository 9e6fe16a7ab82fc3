/*
 * Supplies a timestamp as a long; its unit and clock depend on the implementor.
 */
package com.taobao.tixel.pimarvel.marvel;

public interface TimeSource {
	long getTimestamp();
}
