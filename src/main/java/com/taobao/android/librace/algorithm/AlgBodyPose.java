/*
 * Holds body points grouped by body index; points are appended one at a time and read back as a
 * list per index.
 */
package com.taobao.android.librace.algorithm;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.HashMap;

@Keep
public class AlgBodyPose {
    public final static String TAG = "AlgBodyPose";

    private HashMap<Integer, ArrayList<AlgPoint>> mBodyPointMap = new HashMap<Integer, ArrayList<AlgPoint>>();
    private int mBodyCount;

    @Keep
    public int GetBodyCount() {
        return mBodyCount;
    }

    @Keep
    public ArrayList<AlgPoint> GetBodyPoint(int index) {
        return mBodyPointMap.get(index);
    }

    /**
     * The list for an index is created on first use, so points keep the order they were added;
     * GetBodyPoint returns null for an index never added.
     */
    @Keep
    public void addBodyPoint(int index, float x, float y) {
        AlgPoint styleRect = new AlgPoint(x, y);
        if (!mBodyPointMap.containsKey(index)) {
            mBodyPointMap.put(index, new ArrayList<AlgPoint>());
        }
        mBodyPointMap.get(index).add(styleRect);

    }


}
