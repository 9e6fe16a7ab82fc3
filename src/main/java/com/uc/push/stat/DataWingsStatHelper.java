/*
 * Holds one DataWings recorder made from an app key and forwards stat maps to it, adding the event
 * action under "ev_ac". init must run first. If it does not, the recorder is null and every record
 * call fails inside the catch, so events are dropped quietly.
 */
package com.uc.push.stat;

import com.uc.datawings.DataWings;

import java.util.HashMap;

/**
 * DataWings 统计辅助类
 */
public class DataWingsStatHelper {
    private static DataWingsStatHelper sInstance = new DataWingsStatHelper();
    private DataWings mDataWingInstance;

    public static DataWingsStatHelper getInstance() {
        return sInstance;
    }

    public void init(String appKey) {
        try {
            // The stat helper calls this with the package name as the app key.
            mDataWingInstance = DataWings.getInstance(appKey);
        } catch (Throwable e) {
            //Ignore
        }
    }

    public void onStatHashMap(HashMap<String, String> map, String eventAction) {
        try {
            mDataWingInstance.record(0, null,
                        DataWings.Dimensions.newInstance()
                                .build(map)
                                .build("ev_ac", eventAction));
        } catch (Throwable e) {//Ignore
        }
    }
}
