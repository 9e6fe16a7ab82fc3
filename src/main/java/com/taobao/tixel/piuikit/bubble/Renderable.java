package com.taobao.tixel.piuikit.bubble;

import android.graphics.Canvas;

/**
 * Anything that draws itself onto the bubble canvas; BubbleController is one.
 */
public interface Renderable {

	/**
	 * Draws the element on the canvas
	 *
	 * @param canvas the canvas to draw this element on
	 */
	void draw(Canvas canvas);
}
