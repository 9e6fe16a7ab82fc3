/*
 * Single-method callback asking an implementor to refresh itself.
 */
package com.taobao.tixel.pimarvel.undo;

public interface Refresher {
	void refresh();
}
