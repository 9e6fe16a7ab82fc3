/*
 * Scale detector that, after normal construction, sets the framework's private mMinSpan field to 1
 * by reflection, lowering the minimum finger span the scale detector uses. Any reflection failure
 * is ignored and leaves the framework default.
 */
package com.taobao.tixel.piuikit.gesture;

import android.content.Context;
import android.view.ScaleGestureDetector;

import java.lang.reflect.Field;

public class MinSpanScaleDetector extends ScaleGestureDetector {

    public MinSpanScaleDetector(Context context, OnScaleGestureListener listener) {
        super(context, listener);
        try {
            Field mMinSpan = this.getClass().getSuperclass().getDeclaredField("mMinSpan");
            mMinSpan.setAccessible(true);
            mMinSpan.set(this, 1);
        } catch (Exception ignored) {
        }

    }
}
