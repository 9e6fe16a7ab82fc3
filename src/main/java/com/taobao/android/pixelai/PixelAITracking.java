/*
 * Sends algorithm log records through PixAICommit and picks the AlgLogParams layout from a numeric
 * subscription id. Commit handles id 2 and carries the error text in a key-value map.
 * CommitTimeByName handles ids 3 and 4 and places the time cost in different constructor slots.
 * Any other id in either method only logs an error and commits nothing.
 */
package com.taobao.android.pixelai;

import android.util.Log;

import androidx.annotation.Keep;

import com.taobao.vpm.module.AlgLogParams;
import com.taobao.vpm.pixai.PixAICommit;

import java.util.HashMap;
import java.util.Map;

public class PixelAITracking {
    @Keep
    public static void Commit(int subscribeid,String errorInfo) {
        PixAICommit pixAICommit = new PixAICommit();
        Map<String, String> kvs = new HashMap<String, String>();

        AlgLogParams params = null;

        switch (subscribeid) {
            case 2:{
                // For id 2 the params hold no real values, so the error text travels only in kvs
                // under "errorinfo".
                params = new AlgLogParams("", "", 0, 0, 0L, 0L, "");
                kvs.put("errorinfo", errorInfo);

                pixAICommit.algLogCommit("", "race", "token", params, kvs);
                break;
            }
            default:{
                Log.e("PixelAITracking", "Commit failed");
                break;
            }
        }
    }

    @Keep
    public static void CommitTimeByName(int subscribeid,String errorInfo,long timecost,String modelVersion,String moduleName) {
        PixAICommit pixAICommit = new PixAICommit();
        Map<String, String> kvs = new HashMap<String, String>();

        AlgLogParams params = null;

        switch (subscribeid) {
            case 3:{
                // Id 3 puts timecost in the sixth constructor argument and leaves the fifth at 0;
                // id 4 does the reverse. For example, id 4 with 120 gives (modelVersion,
                // moduleName, 0, 0, 120, 0, errorInfo).
                params = new AlgLogParams(modelVersion, moduleName, 0, 0, 0L, timecost, errorInfo);
                break;
            }
            case 4:{
                params = new AlgLogParams(modelVersion, moduleName, 0, 0, timecost, 0L, errorInfo);
                break;
            }
            default:{
                Log.e("PixelAITracking", "Commit failed");
                // Returns instead of breaking, so a null params never reaches algLogCommit below.
                return;
            }
        }

        // kvs is still empty here, because ids 3 and 4 pass their data only through params.
        pixAICommit.algLogCommit("", "race", "token", params, kvs);
    }
}
