package com.taobao.taopai.material.filecache;

import android.text.TextUtils;

import com.taobao.taopai.material.utils.file.FileUtil;

import java.io.File;

/**
 * The unpacked files of a material: one directory per material id, holding a ".version" file
 * with the version that was unpacked.
 */
public class MaterialFileHelper {

    private static final String VERSION_FILE = ".version";

    /**
     * Directory that holds (or will hold) the material's files.
     */
    public static String getCacheFilePath(String materialId, int version, String url) {
        return PathConfig.getMaterialFileCachePath(materialId, false);
    }

    /**
     * True when the material's files of this version are unpacked.
     */
    public static boolean isCacheExist(String materialId, int version) {
        String dir = PathConfig.getMaterialFileCachePath(materialId, false);
        if (TextUtils.isEmpty(dir)) {
            return false;
        }
        String saved = FileUtil.readFromFile(dir + File.separator + VERSION_FILE);
        return saved != null && saved.trim().equals(String.valueOf(version));
    }

    /**
     * True when some version of the material is unpacked.
     */
    public static boolean isCacheExist(String materialId) {
        String dir = PathConfig.getMaterialFileCachePath(materialId, false);
        return !TextUtils.isEmpty(dir) && FileUtil.isFileExist(dir + File.separator + VERSION_FILE);
    }

    public static void markCached(String materialId, int version) {
        String dir = PathConfig.getMaterialFileCachePath(materialId, true);
        FileUtil.writeToFile(dir + File.separator + VERSION_FILE, String.valueOf(version));
    }
}
