/*
 * Stores scores in a fixed array indexed from zero to the maximum size minus one. Writes outside
 * that range are ignored, and reads outside it return 0.
 */
package com.taobao.android.librace.algorithm;

import androidx.annotation.Keep;

@Keep
public class ImageRecognition {
    public static final String TAG = "ImageRecognition";

    private int mMaxSize;
    private float[] mScore;

    @Keep
    public ImageRecognition(int maxSize) {
        // A non-positive size falls back to 5, so new ImageRecognition(0) accepts indices 0
        // through 4.
        if (maxSize <= 0) {
            maxSize = 5;
        }
        mMaxSize = maxSize;
        mScore = new float[mMaxSize + 1];
    }

    @Keep
    public void setData(int index, float score) {
        if (index < 0 || index >= mMaxSize) {
            return;
        }
        mScore[index] = score;
    }

    @Keep
    public float getData(int index) {
        if (index < 0 || index >= mMaxSize) {
            return 0f;
        }
        return mScore[index];
    }

}
