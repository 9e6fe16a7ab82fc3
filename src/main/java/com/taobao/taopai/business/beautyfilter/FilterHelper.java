/*
 * Stores and checks filter download markers in the "tpfilter" SharedPreferences file, and
 * validates downloaded archives before FilterManager uses them.
 */
package com.taobao.taopai.business.beautyfilter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.taobao.tixel.api.content.StickerLoader;

import java.io.File;

class FilterHelper {

    public static final String FILTER = "tpfilter";

    private static final String MAI_FORMAT = ".mai";

    /**
     * Returns true only when a non-empty value is stored under the key. Callers pass FILTER_PRE
     * plus a tid as the key, not a URL.
     */
    public static boolean getFilterFromSp(Context context, String zipUrl) {
        SharedPreferences filterSharedPreferences = context.getSharedPreferences(FILTER,
            Context.MODE_PRIVATE);
        return !TextUtils.isEmpty(filterSharedPreferences.getString(zipUrl, ""));
    }


    /**
     * 检测数据是否有效
     * @return true 代表数据有效，否则不可用
     */
    public static boolean isFilterValid(File archiveFile, String zipUrl) {
        // URLs ending in .mai are accepted without reading the file; otherwise StickerLoader must
        // load a material from it. Any exception yields false.
        boolean isValid = false;
        try {
            //mai 类型的直接视为有效
            if (!TextUtils.isEmpty(zipUrl) && zipUrl.endsWith(MAI_FORMAT)) {
                isValid = true;
            } else {
                if (StickerLoader.loadMaterial(archiveFile) != null) {
                    isValid = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isValid;
    }


    /**
     * apply() writes asynchronously, so the marker may reach disk after this method returns.
     */
    public static void saveFilter2Sp(Context context, String zipUrl, String tid) {
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(
            FILTER, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(zipUrl, tid);
        editor.apply();
    }
}
