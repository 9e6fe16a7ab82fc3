/*
 * One shared instance, LINEAR, with a private constructor; getValue returns t unchanged.
 */
package com.taobao.tixel.dom.animation;

/**
 * Progress proportional to time.
 */
public final class LinearTimingFunction extends AbstractTimingFunction {

    public static final LinearTimingFunction LINEAR = new LinearTimingFunction();

    private LinearTimingFunction() {
    }

    public float getValue(float t) {
        return t;
    }
}
