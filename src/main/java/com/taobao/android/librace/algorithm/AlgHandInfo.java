/*
 * Stores one rectangle and one action code per hand index; setting an index again replaces its
 * earlier value.
 */
package com.taobao.android.librace.algorithm;

import androidx.annotation.Keep;

import java.util.HashMap;

@Keep
public class AlgHandInfo {
    public final static String TAG = "AlgHandInfo";

    private int mHandCount = 0;
    private HashMap<Integer, AlgRect> mHandRectMap;
    private HashMap<Integer, Integer> mHandActionMap;

    public AlgHandInfo() {
        mHandRectMap = new HashMap<Integer, AlgRect>();
        mHandActionMap = new HashMap<Integer, Integer>();
    }

    /**
     * A hand index with no action set gives null from the map, and unboxing that null to int
     * throws NullPointerException.
     */
    @Keep
    public int GetHandAction(int index) {
        return mHandActionMap.get(index);
    }

    @Keep
    public int GetHandCount() {
        return mHandCount;
    }

    @Keep
    public AlgRect GetHandRect(int index) {
        return mHandRectMap.get(index);
    }

    @Keep
    void addHandAction(int index, int action) {
        mHandActionMap.put(index, action);
    }

    @Keep
    public void addHandRect(int index, float x, float y, float width, float height) {
        AlgRect rect = new AlgRect(x, y, width, height);
        mHandRectMap.put(index, rect);
    }
}
