/*
 * Mutable pair of float x and y values with public fields and no behavior.
 */
package com.taobao.taobaoavsdk;

public class Vec2 {
    public float x;
    public float y;
}
