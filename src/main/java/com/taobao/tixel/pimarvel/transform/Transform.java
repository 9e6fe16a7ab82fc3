/*
 * Holds an element's 2D placement: an anchor defaulting to the center (0.5, 0.5), x/y offsets,
 * rotation, scale, width, height and a list of bound rectangles. copy and clone both return a
 * field-by-field shallow copy, and toString prints every field except bounds.
 */
package com.taobao.tixel.pimarvel.transform;

import android.graphics.RectF;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class Transform implements Cloneable {
    public float xAnchor = 0.5f;
    public float yAnchor = 0.5f;
    public float mXOffset;
    public float mYOffset;
    public float mRotate;
    public float mScale;
    public float mWidth;
    public float mHeight;
    /**
     * Shallow copies share this same list and its RectF objects, so editing one copy's bounds
     * changes the other's.
     */
    public List<RectF> bounds = new ArrayList<>();

    public Transform copy() {
        try {
            return (Transform) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public Object clone() {
        return copy();
    }

    @NonNull
    @Override
    public String toString() {
    	return "[xAnchor:" + xAnchor + " yAnchor:" + yAnchor +
			" xOffset:" + mXOffset + " yOffset:" + mYOffset +
			" rotate:" + mRotate + " scale:" + mScale +
			" width:" + mWidth + " height:" + mHeight + "]";
	}
}
