/*
 * A mutable 2D point whose x and y fields are public.
 */
package com.taobao.android.librace.algorithm;

public class AlgPoint {
    public float x;
    public float y;

    AlgPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }


}
