/*
 * Makes pinch scaling react to a smaller finger span by setting the superclass's private mMinSpan
 * to 1 through reflection; any failure is swallowed, leaving the default.
 */
package com.taobao.tixel.magicwand.common.view.widget;

import android.content.Context;
import android.view.ScaleGestureDetector;

import java.lang.reflect.Field;

/**
 * 为双指缩放增加灵敏度
 */
public class MinSpanScaleDetector extends ScaleGestureDetector {

    public MinSpanScaleDetector(Context context, OnScaleGestureListener listener) {
        super(context, listener);
        try {

            Class superClass = getClass().getSuperclass();
            Field mMinSpan = superClass.getDeclaredField("mMinSpan");
            mMinSpan.setAccessible(true);
            mMinSpan.set(this, 1);
        } catch (Exception ignore) {
        }
    }

}
