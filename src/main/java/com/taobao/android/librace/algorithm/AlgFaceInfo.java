/*
 * Collects per-face results keyed by face index: one rectangle, an ordered list of points, and one
 * action code each. Points build up across addFacePoint calls, while rectangles and actions are
 * replaced when the same index is set again.
 */
package com.taobao.android.librace.algorithm;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.HashMap;

@Keep
public class AlgFaceInfo {
    public final static String TAG = "AlgFaceInfo";

    private int mFaceCount = 0;
    private HashMap<Integer, AlgRect> mFaceRectMap;
    private HashMap<Integer, ArrayList<AlgPoint>> mFace106Map;
    private HashMap<Integer, Integer> mFaceActionMap;

    public AlgFaceInfo() {
        mFaceRectMap = new HashMap<Integer, AlgRect>();
        mFace106Map = new HashMap<Integer, ArrayList<AlgPoint>>();
        mFaceActionMap = new HashMap<Integer, Integer>();
    }

    @Keep
    public ArrayList<AlgPoint> GetFace106Vector(int index) {
        return mFace106Map.get(index);
    }

    /**
     * Call only for an index given to addFaceAction: a missing key yields null, and unboxing that
     * null to int throws NullPointerException.
     */
    @Keep
    public int GetFaceAction(int index) {
        return mFaceActionMap.get(index);
    }

    @Keep
    public int GetFaceCount() {
        return mFaceCount;
    }

    @Keep
    public AlgRect GetRect(int index) {
        return mFaceRectMap.get(index);
    }

    @Keep
    public void addFaceAction(int index, int action) {
        mFaceActionMap.put(index, action);
    }

    /**
     * The list for an index is created on its first point, so later calls with that index append
     * to it.
     */
    @Keep
    public void addFacePoint(int index, float x, float y) {
        AlgPoint point = new AlgPoint(x, y);
        if (!mFace106Map.containsKey(index)) {
            mFace106Map.put(index, new ArrayList<AlgPoint>());
        }

        mFace106Map.get(index).add(point);
    }

    @Keep
    public void addFaceRect(int index, float x, float y, float width, float height) {
        AlgRect rect = new AlgRect(x, y, width, height);
        mFaceRectMap.put(index, rect);
    }

}
