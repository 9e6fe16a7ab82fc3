/*
 * Marker for motion effects handled as 2D shapes; declares no members.
 */
package com.taobao.tixel.dom.effect;

import com.taobao.tixel.dom.v1.canvas.Shape2D;

public interface MotionEffect extends Shape2D {

}
