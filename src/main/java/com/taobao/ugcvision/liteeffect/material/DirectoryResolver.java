/*
 * Resolves a path string to a file or directory. canResolve records a File for the path and
 * reports whether it exists, and getFile returns the last File recorded, so canResolve must run
 * first.
 */
package com.taobao.ugcvision.liteeffect.material;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.ugcvision.core.loader.FileResolver;

import java.io.File;

public class DirectoryResolver implements FileResolver {
    private File directory;

    @Override
    public File getFile() {
        return directory;
    }

    @Override
    public boolean canResolve(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        try {
            // The File is stored even when it does not exist.
            directory = new File(path);
            return directory.exists();
        } catch (Throwable e) {
            return false;
        }
    }
}
