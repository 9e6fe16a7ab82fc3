/*
 * Single-method source of a Transform describing an object's placement.
 */
package com.taobao.tixel.pimarvel.transform;

public interface TransformProvider {
	Transform getTransform();
}
