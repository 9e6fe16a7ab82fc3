/*
 * Checks patch files on disk against their metadata: a whole patch package by MD5, and a single
 * library item by byte size or by MD5, with item files found through PatchFileLocator. Each public
 * check returns false for a null argument instead of throwing.
 */
package com.taobao.android.sopatch.util;

import android.text.TextUtils;

import com.taobao.android.sopatch.log.Logger;
import com.taobao.android.sopatch.model.PatchFile;
import com.taobao.android.sopatch.model.PatchItem;
import com.taobao.android.sopatch.storage.PatchFileLocator;

import java.io.File;

public class FileVerifier {

    /**
     * The result is only the MD5 comparison, and the package path comes from the PatchFile itself
     * rather than from the locator.
     */
    public static boolean isPatchInfoValid(PatchFile patchFile) {
        if (patchFile == null) {
            return false;
        }

        //验证 patch 文件的 md5 是否和 patch info 的 md5 一致
        boolean check = verifyPatchMd5(patchFile);

        return check;
    }

    private static boolean verifyPatchMd5(PatchFile patchFile) {
        if (patchFile == null) {
            return false;
        }

        File file = new File(patchFile.getPath());
        String md5 = Md5Utils.computeFileMd5(file);

        // A missing or empty file hashes to null, which never equals a non-null expected MD5.
        return TextUtils.equals(md5, patchFile.getMd5());
    }

    public static boolean isFileComplete(PatchItem patchItem) {
        if (patchItem == null) {
            return false;
        }

        boolean check = false;
        File file = PatchFileLocator.findPatch(patchItem);
        if (file != null) {
            try {
                if (file.exists() && file.isFile()) {
                    // Only the byte count is compared with the item's size, not the content; an
                    // absent path or a directory leaves the result false.
                    check = file.length() == patchItem.size();
                }
            } catch (Throwable e) {
                Logger.logThrowable(e);
            }
        }

        return check;
    }

    public static boolean isFileMd5Valid(PatchItem patchItem) {
        if (patchItem == null) {
            return false;
        }

        File file = PatchFileLocator.findPatch(patchItem);
        if (file == null) {
            return false;
        }

        String md5 = Md5Utils.computeFileMd5(file);
        // Fails when the locator gives no file; otherwise the file's MD5 must equal the item's
        // recorded MD5.
        return TextUtils.equals(patchItem.getMd5(), md5);
    }

}
