/*
 * Plain holder for two scale factors and a Vec2 origin, with no behavior.
 */
package com.taobao.taobaoavsdk;

public class Transform {
    public float scaleX;
    public float scaleY;
    public Vec2 origin;
}
