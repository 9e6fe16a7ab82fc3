package com.taobao.taopai.material.filecache;

import android.content.Context;

import com.taobao.taopai.material.MaterialCenter;

import java.io.File;

/**
 * Where the material center keeps its files: unpacked materials, cached responses and the cloud
 * render downloads, all under the app's external files (or internal files) directory.
 */
public class PathConfig {

    private static final String ROOT = "taopai_material";

    private static File getRoot(Context context) {
        if (context == null) {
            return null;
        }
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        return new File(base, ROOT);
    }

    private static String dir(File dir, boolean create) {
        if (dir == null) {
            return "";
        }
        if (create) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * Directory of one material's unpacked files, "" before the material center has a context.
     */
    public static String getMaterialFileCachePath(String materialId, boolean create) {
        File root = getRoot(MaterialCenter.getContext());
        return dir(root == null ? null : new File(new File(root, "file"), String.valueOf(materialId)), create);
    }

    /**
     * Directory of cached responses, ending with a separator.
     */
    public static String getMaterialResponseCachePath() {
        File root = getRoot(MaterialCenter.getContext());
        String path = dir(root == null ? null : new File(root, "response"), true);
        return path.isEmpty() ? path : path + File.separator;
    }

    public static String getCloudRenderPath(Context context) {
        return dir(new File(getRoot(context), "cloud_render"), true);
    }
}
