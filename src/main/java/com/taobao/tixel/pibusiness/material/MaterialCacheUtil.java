/*
 * Checks whether a material's files are already on disk, using the cache path that PathConfig
 * derives from the material's tid.
 */
package com.taobao.tixel.pibusiness.material;

import android.text.TextUtils;

import com.taobao.taopai.material.bean.MaterialDetail;
import com.taobao.taopai.material.filecache.PathConfig;

import java.io.File;

public class MaterialCacheUtil {

    /**
     * 判断对应的素材的缓存是否存在
     *
     * @return true if cached, false otherwise
     */
    public static boolean isMaterialCached(MaterialDetail materialDetail) {
        if (materialDetail == null) {
            return false;
        }
        // The tid is turned into a string key. A null detail, or an empty path, counts as not
        // cached.
        String pathName = PathConfig.getMaterialFileCachePath(String.valueOf(materialDetail.getTid()), false);
        if (TextUtils.isEmpty(pathName)) {
            return false;
        }
        File file = new File(pathName);
        return file.exists();
    }

}
