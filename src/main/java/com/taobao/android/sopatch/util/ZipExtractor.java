/*
 * Downloads a patch package and unpacks the native libraries built for this device's ABI.
 * extractSoFiles reuses libraries already on disk whose MD5 matches; any other library is copied
 * to a temporary file, hashed while copying, turned into a PatchItem and moved to that item's
 * location.
 */
package com.taobao.android.sopatch.util;

import android.text.TextUtils;

import com.taobao.android.sopatch.download.Downloader2;
import com.taobao.android.sopatch.download.HttpDownloader;
import com.taobao.android.sopatch.log.Logger;
import com.taobao.android.sopatch.model.PatchFactory;
import com.taobao.android.sopatch.model.PatchInfo;
import com.taobao.android.sopatch.model.PatchItem;
import com.taobao.android.sopatch.storage.PatchFileLocator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipExtractor {

    /**
     * With no file location from the locator, the callback gets onFail at once and nothing is
     * downloaded.
     */
    public static void downloadPatch(PatchInfo patchInfo, final Downloader2.DownloadCallback callback) {
        File file = PatchFileLocator.findPatch(patchInfo);

        if (file != null) {
            HttpDownloader removeableDownloader = new HttpDownloader();
            removeableDownloader.download(patchInfo.url(), file, callback);
        } else {
            callback.onFail();
        }
    }

    /**
     * Returns the MD5 of the bytes written, or null when the file is null or copying fails; both
     * streams are closed either way.
     */
    private static String extractEntry(ZipFile zipFile, ZipEntry zipEntry, File file) {
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        if (file != null) {
            try {
                inputStream = zipFile.getInputStream(zipEntry);

                outputStream = new FileOutputStream(file);
                return StreamDigest.copyAndDigest(inputStream, outputStream);
            } catch (Exception e) {
                Logger.logThrowable(e);
            } finally {
                CloseUtils.close(inputStream);
                CloseUtils.close(outputStream);
            }
        }

        return null;
    }

    public static List<PatchItem> extractSoFiles(PatchInfo patchInfo) {
        List<PatchItem> list = new ArrayList<>();

        File patchFile = PatchFileLocator.findPatch(patchInfo);
        // Only an existing, non-empty regular file named .zip or .aar is opened; anything else
        // gives an empty list.
        if (patchFile == null || !patchFile.exists() || !patchFile.isFile() || (!patchFile.getName().endsWith(".zip") && !patchFile.getName().endsWith(
                ".aar")) || patchFile.length() == 0L) {
            return list;
        }

        String cpuAbi = AbiUtils.getCpuAbi();
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(patchFile);
            Enumeration<? extends ZipEntry> enumeration = zipFile.entries();
            while (enumeration.hasMoreElements()) {
                ZipEntry zipEntry = enumeration.nextElement();
                String entryName = zipEntry.getName();
                // The leading "/" lets an ABI folder at the entry root match: for arm64-v8a,
                // "arm64-v8a/libx.so" becomes "/arm64-v8a/libx.so" and contains "/arm64-v8a/",
                // while "lib/armeabi-v7a/libx.so" does not.
                if (!zipEntry.isDirectory() && ("/" + entryName).contains("/" + cpuAbi + "/") && entryName.endsWith(".so")) {
                    String fileName = FileUtils2.getFileName(entryName);
                    //已经完成拷贝的，不需要处理
                    PatchItem patchItem = patchInfo.getItem(fileName);
                    // A null item fails this check, so the library is extracted.
                    if (FileVerifier.isFileMd5Valid(patchItem)) {
                        list.add(patchItem);
                        continue;
                    }

                    File soTmpFile = PatchFileLocator.findFile(fileName, zipEntry.getSize());
                    String md5 = extractEntry(zipFile, zipEntry, soTmpFile);
                    // One failed extraction empties the list and stops the scan, so the caller
                    // gets no libraries from a partly extracted package.
                    if (TextUtils.isEmpty(md5)) {
                        list.clear();
                        break;
                    }

                    // The item records the MD5 computed during extraction, the temporary file's
                    // length and the package's patch version, and the file then moves to where the
                    // locator places that item.
                    PatchItem item = PatchFactory.createPatchItem(fileName, md5, soTmpFile.length(), patchInfo.getPatchVersion());
                    FileUtils2.moveFile(soTmpFile, PatchFileLocator.findPatch(item));
                    list.add(item);
                }
            }
        } catch (Exception e) {
            // Any exception, such as an unreadable zip, also gives an empty list.
            list.clear();
            Logger.logThrowable(e);
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (Exception e) {
                    Logger.logThrowable(e);
                }
            }
        }

        return list;
    }

    public static boolean isPackageMd5Valid(PatchInfo patchInfo) {
        File zipFile = PatchFileLocator.findPatch(patchInfo);
        // A missing package is invalid; otherwise its MD5 must equal the one in the patch info.
        if (zipFile != null && zipFile.exists()) {
            String zipFileMd5 = Md5Utils.computeFileMd5(zipFile);
            return TextUtils.equals(patchInfo.getMd5(), zipFileMd5);
        }

        return false;
    }

}
