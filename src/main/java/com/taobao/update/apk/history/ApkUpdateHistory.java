/*
 * Keeps a single update record, with its from and to versions and an extra string, as JSON under
 * the key update_history in the application's default shared preferences. saveHistory overwrites
 * the record, loadHistory reads it back and reset deletes it. Both writers use apply, which
 * updates the in-memory preferences at once and writes to disk later.
 */
package com.taobao.update.apk.history;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.update.core.UpdateSdk;

import java.io.Serializable;

public class ApkUpdateHistory {
    public static class Data implements Serializable {
        public String fromVersion;
        public String toVersion;
        public String ext; //string extra info
    }

    public static void saveHistory(Data data) {
        SharedPreferences f = PreferenceManager.getDefaultSharedPreferences(UpdateSdk.getApplication());
        SharedPreferences.Editor editor = f.edit();
        String dataStr = JSON.toJSONString(data);
        editor.putString("update_history",dataStr);
        editor.apply();
    }

    public static Data loadHistory() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(UpdateSdk.getApplication());
        String text = sp.getString("update_history","");
        // A missing key yields the empty default, so callers get null both when nothing was saved
        // and when the stored JSON fails to parse.
        if(TextUtils.isEmpty(text)) return null;
        try{
            return JSON.parseObject(text,Data.class);
        }catch (Throwable e){
            // unreadable history is treated as absent
        }
        return null;
    }

    public static void reset(){
        SharedPreferences f = PreferenceManager.getDefaultSharedPreferences(UpdateSdk.getApplication());
        SharedPreferences.Editor editor = f.edit();
        editor.remove("update_history");
        editor.apply();
    }
}
