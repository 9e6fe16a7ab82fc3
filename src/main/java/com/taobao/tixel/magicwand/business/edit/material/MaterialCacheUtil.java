/*
 * Answers whether a material's files exist in the local cache and where its material.json lies. It
 * asks PathConfig for the cache directory of a material id and then checks the file system. On an
 * empty path or a missing directory it returns false or an empty string rather than throwing.
 */
package com.taobao.tixel.magicwand.business.edit.material;

import android.text.TextUtils;

import com.taobao.taopai.material.bean.MaterialDetail;
import com.taobao.taopai.material.filecache.PathConfig;

import java.io.File;

public class MaterialCacheUtil {

    /**
     * 判断素材是否已缓存到本地
     * @param detail 素材详情
     * @return true 已缓存，false 未缓存
     */
    public static boolean isMaterialCached(MaterialDetail detail) {
        if (detail == null) {
            return false;
        }
        
        String cachePath = PathConfig.getMaterialFileCachePath(String.valueOf(detail.getTid()), false);
        if (TextUtils.isEmpty(cachePath)) {
            return false;
        }
        
        File cacheDir = new File(cachePath);
        // Only the directory's existence counts as cached; its contents are not checked.
        return cacheDir.exists();
    }

    /**
     * 根据素材ID判断是否已缓存
     * @param materialId 素材ID
     * @return true 已缓存，false 未缓存
     */
    public static boolean isMaterialCachedById(int materialId) {
        String cachePath = PathConfig.getMaterialFileCachePath(String.valueOf(materialId), false);
        if (TextUtils.isEmpty(cachePath)) {
            return false;
        }
        
        File cacheDir = new File(cachePath);
        return cacheDir.exists();
    }

    /**
     * 获取素材json文件路径
     * @param materialId 素材ID
     * @return json文件路径，不存在返回空字符串
     */
    public static String getMaterialJsonPath(int materialId) {
        String materialPath = PathConfig.getMaterialFileCachePath(String.valueOf(materialId), false);
        if (TextUtils.isEmpty(materialPath)){
            return "";
        }
        File materialFile = new File(materialPath);
        if (!materialFile.exists()) {
            return "";
        }
        
        // 获取素材目录下的文件夹
        File[] children = materialFile.listFiles();
        // Only the first entry from listFiles is checked for a material.json. listFiles gives no
        // set order, and a null result, as for an unreadable directory, leads to an empty string.
        if (children != null && children.length > 0) {
            File jsonFile = new File(children[0], "material.json");
            if (jsonFile.exists()) {
                return jsonFile.getAbsolutePath();
            }
        }
        
        return "";
    }

}
