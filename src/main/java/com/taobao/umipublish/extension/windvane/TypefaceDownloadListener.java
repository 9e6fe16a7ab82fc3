/*
 * Finishes one typeface download. The downloaded result is treated as a directory, and the first
 * regular file in its listing that ends in ".ttf" is copied to the target path the loader chose.
 * Failures are only logged.
 */
package com.taobao.umipublish.extension.windvane;

import com.taobao.android.ugcvision.template.util.ImageFileUtils;
import com.taobao.umipublish.biz.provider.ResultCallback;
import com.taobao.umipublish.util.UmiLog;

import java.io.File;

class TypefaceDownloadListener implements ResultCallback {

    final TemplateResourceLoader owner;
    final File typefaceFile;

    TypefaceDownloadListener(TemplateResourceLoader owner, File typefaceFile) {
        this.owner = owner;
        this.typefaceFile = typefaceFile;
    }

    public void onTypefaceReady(File file) {
        if (file != null && file.exists()) {
            // listFiles returns null when the result is not a readable directory, which ends the
            // handler without copying.
            File[] files = file.listFiles();
            if (files == null) return;
            for (File resFile : files) {
                if (!resFile.isDirectory() && resFile.getName().endsWith(".ttf")) {
                    UmiLog.debug("typefaces", "UmiResProvider downloadTypeface onSuccess:" + resFile);
                    try {
                        typefaceFile.createNewFile();
                        ImageFileUtils.copyFile(resFile.getAbsolutePath(), typefaceFile.getAbsolutePath());
                    } catch (Throwable e) {
                        UmiLog.debug("typefaces", "UmiResProvider downloadTypeface onFail:" + e.getMessage());
                        // After a failed copy the target is deleted, so the loader's exists check
                        // will not take a partial file as installed.
                        ImageFileUtils.deleteIfExists(typefaceFile);
                    }
                    // Only the first matching font file is used.
                    return;
                }
            }
        }
    }

    @Override
    public void onFail(String errStr) {
        UmiLog.debug("typefaces", "UmiResProvider downloadTypeface onFail:" + errStr);
    }

    @Override
    public void onSuccess(Object obj) {
        //文件下载成功
        onTypefaceReady((File) obj);
    }
}
