/*
 * Makes sure the files a material needs are present before it is used. resolveDependencies reads
 * require.json from the material folder. For each dependence entry it either reuses a path
 * remembered in the sp_material preferences or starts a download through MaterialCenter with a
 * DependFileListener. All entries share one status array, and checkDependStatus reports success
 * only when every slot is 2. The finished flag is shared with the listeners so that a failure is
 * not reported after an outcome has already been given.
 */
package com.taobao.tixel.pibusiness.material;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.taopai.material.MaterialCenter;
import com.taobao.taopai.material.request.materialfile.IMaterialFileListener;
import com.taobao.taopai.material.request.materialfile.MaterialFileParams;
import com.taobao.tixel.pifoundation.arch.AppHolder;
import com.taobao.tixel.pifoundation.util.file.FileUtil2;
import com.taobao.tixel.pifoundation.util.storage.SharedPreferencesUtil;

import java.io.File;

public class MaterialDependencyResolver {

        /**
         * Opened once, when the class loads. It maps each dependency id to the local file path of
         * that dependency.
         */
        private static SharedPreferences prefs = SharedPreferencesUtil.getSharedPreferences(AppHolder.INSTANCE.getApplication(), "sp_material");

        /**
         * Set when an outcome is reported. This class never resets it.
         */
        boolean finished = false;
        private MaterialCenter materialCenter;

        public MaterialDependencyResolver(MaterialCenter materialCenter) {
            this.materialCenter = materialCenter;
        }


    // 状态: 0 未开始, 1 下载中, 2 成功, 3 失败; 全部成功时回调
    void checkDependStatus(int[] statusArray, MaterialDependListener listener) {

        // A slot still at 0 or 1 means work is pending, and a 3 means the failure was already
        // reported, so both return without a callback. Example: {2,1,2} returns early, while
        // {2,2,2} falls through to success.
        for (int i = 0; i < statusArray.length; i++) {
            if (statusArray[i] == 0 || statusArray[i] == 1) {
                return;
            } else if (statusArray[i] == 3) {
                return;
            }
        }
        finished = true;
        listener.onMaiResDependSuccess();
    }


    /**
     * apply writes asynchronously. Exceptions are printed and swallowed, so a storage error does
     * not break the download callback that called this.
     */
    static void putPrefString(String key, String value) {
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key, value);
            editor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getString(String key, String defValue) {
        try {
            return prefs.getString(key, defValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defValue;
    }


    /**
     * With no listener this does nothing. No path, no require.json, an empty file, or no
     * dependence entries each count as immediate success.
     */
    public void resolveDependencies(String materialStorePath, final MaterialDependListener listener) {
        if (listener == null) {
            return;
        }
        if (TextUtils.isEmpty(materialStorePath)) {
            listener.onMaiResDependSuccess();
            return;
        }
        try {
            File jsonFile = new File(materialStorePath, "require.json");
            if (!jsonFile.exists()) {
                listener.onMaiResDependSuccess();
                return;
            }
            String json = FileUtil2.readFromFile(jsonFile.getAbsolutePath());
            if (TextUtils.isEmpty(json)) {
                listener.onMaiResDependSuccess();
                return;
            }
            final JSONObject rootObject = JSON.parseObject(json);
            final JSONArray dependenceArray = rootObject.getJSONArray("dependence");
            if (dependenceArray == null || dependenceArray.isEmpty()) {
                listener.onMaiResDependSuccess();
                return;
            }
            int size = dependenceArray.size();
            final int[] statusArray = new int[size];
            for (int i = 0; i < size; i++) {
                final JSONObject obj = dependenceArray.getJSONObject(i);
                final String type = obj.getString("type");
                final String name = obj.getString("id");
                final int version = obj.getIntValue("version");
                final int materialType = obj.getInteger("materialType");
                final String url = obj.getString("url");
                // A remembered path counts only if its file still exists; otherwise the dependency
                // is downloaded again. Marking the slot 2 and checking at once means that, when
                // every entry is cached, the last entry triggers success.
                final String existingFilePath = MaterialDependencyResolver.getString(name, "");
                if (!TextUtils.isEmpty(existingFilePath) && new File(existingFilePath).exists()) {
                    statusArray[i] = 2;
                    checkDependStatus(statusArray, listener);
                    continue;
                }
                MaterialFileParams params = new MaterialFileParams(materialType, version, name, url);
                IMaterialFileListener fileListener = new DependFileListener(this,type,statusArray,i,listener);
                materialCenter.getMaterialFile(params, fileListener);
                statusArray[i] = 1;
            }
        } catch (Exception e) {
            listener.onMaiResDependSuccess();
        }
    }

}
