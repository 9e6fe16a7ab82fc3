/*
 * Mutable holder for a clip's placement: size, offset, scale, rotation, an anchor point that
 * starts at the centre (0.5, 0.5), and a list of crop rectangles. copy() relies on Object.clone,
 * which copies fields shallowly, so a copy shares the same cropRects list and its RectF objects
 * with the source.
 */
package com.taobao.tixel.magicwand.business.edit;

import android.graphics.RectF;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class ClipTransform implements Cloneable{
    public float mWidth;
    public float mHeight;
    public float mXOffset;
    public float mYOffset;
    public float mScale;
    public float mRotate;

    public float xAnchor = 0.5f;
    public float yAnchor = 0.5f;


    public List<RectF> cropRects = new ArrayList<>();

    public ClipTransform copy() {
        try {
            return (ClipTransform) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        // Reached only if clone throws; the class implements Cloneable, so Object.clone does not
        // throw here.
        return null;
    }

    @Override
    public Object clone() {
        return copy();
    }
    @Override
    @NonNull
    public String toString() {
        return "[xAnchor:" + xAnchor + " yAnchor:" + yAnchor + " xOffset:" + mXOffset + " yOffset:" + mYOffset + " rotate:" + mRotate + " scale:" + mScale + " width:" + mWidth + " height:" + mHeight + "]";
    }

}
