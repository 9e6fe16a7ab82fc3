/*
 * Downloads the dependencies a material lists in its require.json and tells a
 * MaterialDependListener once every one is on disk. resolveDependence reads the list and marks
 * entries whose path is already recorded in the "sp_material" preferences and still exists. It
 * starts a MaterialCenter download for the rest. Each MaterialFileCallback then writes into the
 * same state array and calls checkDependence. The dependenceResolved flag is shared with those
 * callbacks, so after a failure or success has been reported, later failures stay silent.
 */
package com.taobao.tixel.magicwand.business.edit.material;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.taopai.material.MaterialCenter;
import com.taobao.taopai.material.request.materialfile.MaterialFileParams;
import com.taobao.tixel.magicwand.base.MagicWandApplication;
import com.taobao.tixel.util.file.FileUtils2;
import com.taobao.tixel.util.storage.SharedPrefsUtil;

import java.io.File;

public class MaterialDependencyChecker {

    private MaterialCenter materialCenter;
    /**
     * Set once success or a failure has been reported; MaterialFileCallback reads it to ignore
     * failures after that.
     */
    boolean dependenceResolved = false;
    /**
     * Maps each dependency id to its downloaded path. It is static, so every checker and callback
     * share one store, opened when the class loads.
     */
    private static SharedPreferences sharedPrefs = SharedPrefsUtil.getSharedPreferences(MagicWandApplication.getContext(), "sp_material");

    public MaterialDependencyChecker(MaterialCenter materialCenter) {
        this.materialCenter = materialCenter;
    }

    /**
     * Reports success only when no entry is 0 (not started), 1 (downloading) or 3 (failed), that
     * is, all are 2. For example, {2,1,2} returns silently and {2,2,2} calls the listener.
     */
    void checkDependence(int[] dependArray,
                         MaterialDependListener listener) {
        for (int i = 0; i < dependArray.length; i++) {
            if (dependArray[i] == 0) { //not start
                return;
            }
            if (dependArray[i] == 1) { //downloading
                return;
            }
            if (dependArray[i] == 3) { //fail
                return;
            }
        }
        dependenceResolved = true;
        listener.onMaiResDependSuccess();
    }

    /**
     * apply updates the in-memory value at once and writes it to disk in the background; any
     * exception is printed and dropped.
     */
    static void putStringPref(String key, String value) {
        try {
            final SharedPreferences.Editor editor = sharedPrefs.edit();
            editor.putString(key, value);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getString(String key, String defValue) {
        try {
            return sharedPrefs.getString(key, defValue);
        } catch (Exception e) {
            e.printStackTrace();
            return defValue;
        }
    }

    /**
     * 远程依赖下载逻辑
     */
    public void resolveDependence(String materialPath, MaterialDependListener listener) {
        // Without a listener there is no one to report to, so nothing is read or downloaded.
        if (listener == null) {
            return;
        }
        // An empty path, a missing or empty require.json, or an empty "dependence" array all mean
        // there is nothing to wait for, and success is reported at once.
        if (TextUtils.isEmpty(materialPath)) {
            listener.onMaiResDependSuccess();
            return;
        }
        try {
            //1.解析require.json
            final File requireJson = new File(materialPath, "require.json");
            if (!requireJson.exists()) {
                listener.onMaiResDependSuccess();
                return;
            }
            final String descFileJsonStr = FileUtils2.readFromFile(requireJson.getAbsolutePath());
            if (TextUtils.isEmpty(descFileJsonStr)) {
                listener.onMaiResDependSuccess();
                return;
            }
            final JSONObject descJson = JSON.parseObject(descFileJsonStr);
            final JSONArray materialArray = descJson.getJSONArray("dependence");
            if (materialArray == null || materialArray.isEmpty()) {
                listener.onMaiResDependSuccess();
                return;
            }
            int dependSize = materialArray.size();
            // One slot per dependency; the callbacks created below hold this same array and update
            // their own slot.
            int[] dependArray = new int[dependSize]; //0表示没开始，1表示下载中，2表示已下载，3 下载失败
            for (int i = 0; i < dependSize; i++) {
                final JSONObject materialDepend = materialArray.getJSONObject(i);
                String dependenceType = materialDepend.getString("type");
                String dependenceId = materialDepend.getString("id");
                int dependenceVersion = materialDepend.getIntValue("version");
                // getInteger is unboxed to int here, so an entry without materialType throws,
                // which the catch below turns into success.
                int dependenceMaterialType = materialDepend.getInteger("materialType");
                String dependenceUrl = materialDepend.getString("url");
                //1.判断本地是否存在该依赖
                if (!TextUtils.isEmpty(getString(dependenceId, ""))) {
                    final File downloadPathFile = new File(getString(dependenceId, ""));
                    if (downloadPathFile.exists()) {
                        dependArray[i] = 2;
                        // Checked here as well, so when the last entry is already local and all
                        // earlier ones are done, success is reported without a download.
                        checkDependence(dependArray, listener);
                        continue;
                    }
                }
                //6.下载
                MaterialFileParams materialFileParams = new MaterialFileParams(dependenceMaterialType, dependenceVersion, dependenceId, dependenceUrl);
                materialCenter.getMaterialFile(materialFileParams, new MaterialFileCallback(this, dependenceType, dependArray, i, listener));
                dependArray[i] = 1;
            }
        } catch (Exception e) {
            listener.onMaiResDependSuccess();
        }
    }
}
