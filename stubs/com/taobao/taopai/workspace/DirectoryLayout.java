// Stand-in for the taopai SDK's workspace layout: the cache folders kept for each kind of content.
package com.taobao.taopai.workspace;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;

public class DirectoryLayout {

    /**
     * The folders where cached content of a type may be found, the external cache first.
     */
    public static File[] getCacheDirsByType(Context context, String type) {
        ArrayList<File> dirs = new ArrayList<>();
        File external = context.getExternalCacheDir();
        if (external != null) {
            dirs.add(new File(external, type));
        }
        dirs.add(new File(context.getCacheDir(), type));
        return dirs.toArray(new File[0]);
    }

    /**
     * The folder for this process's temporary files of a type; it is created when missing.
     */
    public static File getProcessCacheDirByType(Context context, String type) {
        File dir = new File(new File(context.getCacheDir(), "taopai"), type);
        dir.mkdirs();
        return dir;
    }
}
