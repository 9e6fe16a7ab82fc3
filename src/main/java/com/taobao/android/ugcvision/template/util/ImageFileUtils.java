/*
 * File and bitmap helpers for sampled decoding, JPEG saving, cache paths, copying and deleting,
 * EXIF rotation and zip extraction. decodeSampledBitmap reads the image bounds first and passes
 * them to computeSampleSize, which rounds the value from computeInitialSampleSize. copyFile and
 * deleteFile check the path with isFileExist first. unzip validates the target directory and then
 * calls unzipUnchecked, which may clear that directory through deleteRecursive.
 */
package com.taobao.android.ugcvision.template.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ImageFileUtils {

    public static Bitmap decodeSampledBitmap(File fp, int maxSize, int maxSideSize, int shift) {
        if (fp == null || !fp.exists()) {
            return null;
        } else {
            BitmapFactory.Options opts = null;
            // If either limit is zero or negative, opts stays null and the file is decoded at full
            // size.
            if (maxSize > 0 && maxSideSize > 0) {
                opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(fp.getPath(), opts);
                // The square of maxSideSize is the pixel budget. Example: a 4000x3000 image with
                // both limits at 1000 gives lowerBound ceil(sqrt(12)) = 4 and upperBound min(4, 3)
                // = 3. The larger bound, 4, is kept and stays 4 after rounding.
                opts.inSampleSize = computeSampleSize(opts, Math.max(maxSize, maxSideSize), maxSideSize * maxSideSize);
                // Each shift halves the sample size for a larger bitmap, e.g. 4 >> 1 = 2.
                opts.inSampleSize >>= shift;
                opts.inJustDecodeBounds = false;
                opts.inInputShareable = true;
                opts.inPurgeable = true;
            }

            try {
                return BitmapFactory.decodeFile(fp.getPath(), opts);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Compresses the bitmap to JPEG in memory, then writes the bytes to savePath; returns false
     * for a null bitmap or on any exception.
     */
    public static boolean saveBitmap(Context context, Bitmap bitmap, int quality, String savePath) {
        boolean ret = true;
        if (bitmap == null) {
            ret = false;
        } else {
            try {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
                byte[] buffer = stream.toByteArray();
                RandomAccessFile randomAccessFile = null;

                try {
                    randomAccessFile = new RandomAccessFile(new File(savePath), "rw");
                    randomAccessFile.write(buffer);
                    // Mode rw does not truncate an existing file, so the length is cut to the new
                    // data to drop bytes left over from a longer previous file.
                    randomAccessFile.setLength(buffer.length);
                } catch (Exception ex) {
                    stream.close();
                    if (randomAccessFile != null) {
                        randomAccessFile.close();
                    }

                    ret = false;
                    return ret;
                } finally {
                    stream.close();
                    if (randomAccessFile != null) {
                        randomAccessFile.close();
                    }

                }
            } catch (Exception ex) {
                ret = false;
            }
        }

        return ret;
    }

    /**
     * Returns null when there is no external cache directory or when mkdirs fails. Example:
     * tempDirString tmp, fileName a and extension jpg give cacheDir/tmp/a.jpg; the file itself is
     * not created.
     */
    public static String getCacheFilePath(Context context, String tempDirString, String fileName, String fileExtension) {
        File cacheDir = context.getExternalCacheDir();
        String cacheDirPath = null;
        if (cacheDir != null && cacheDir.exists()) {
            cacheDirPath =  cacheDir.getAbsolutePath() + "/" + tempDirString;
            File tempDir = new File(cacheDirPath);
            if (!tempDir.exists()) {
                if (!tempDir.mkdirs()) {
                    return null;
                }
            }

            cacheDirPath = cacheDirPath + "/" + fileName + "." + fileExtension;
        }


        return cacheDirPath;

    }

    public static String getTimestampedCacheFilePath(Context context, String tempDirString, String fileExtension) {
        // The file is named after the current millisecond, so two calls in the same millisecond
        // return the same path.
        long timestamp = System.currentTimeMillis();
        return getCacheFilePath(context, tempDirString ,String.valueOf(timestamp), fileExtension);
    }

    /**
     * Passing -1 disables either limit. lowerBound is the smallest factor that meets the pixel
     * budget, and upperBound is the largest that keeps both sides at least minSideLength.
     */
    private static int computeInitialSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        double w = (double)options.outWidth;
        double h = (double)options.outHeight;
        int lowerBound = maxNumOfPixels == -1 ? 1 : (int)Math.ceil(Math.sqrt(w * h / (double)maxNumOfPixels));
        int upperBound = minSideLength == -1 ? 128 : (int)Math.min(Math.floor(w / (double)minSideLength), Math.floor(h / (double)minSideLength));
        if (upperBound < lowerBound) {
            return lowerBound;
        } else {
            // When the bounds don't conflict, upperBound wins if a side limit is set: 2000x2000
            // with side 500 and a budget of 1,000,000 gives bounds 2 and 4 and returns 4.
            return maxNumOfPixels == -1 && minSideLength == -1 ? 1 : (minSideLength == -1 ? lowerBound : upperBound);
        }
    }

    public static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        int initialSize = computeInitialSampleSize(options, minSideLength, maxNumOfPixels);
        int roundedSize;
        // Sizes up to 8 round up to a power of two, larger ones up to a multiple of 8: 3 gives 4,
        // 5 gives 8, 9 gives 16, 17 gives 24.
        if (initialSize <= 8) {
            for(roundedSize = 1; roundedSize < initialSize; roundedSize <<= 1) {
                ;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }

        return roundedSize;
    }

    public static boolean copyFile(String fromFile, String toFile) {
        // An empty or missing source returns false, as does any read or write exception; an
        // existing destination is overwritten.
        boolean bCopyFile = isFileExist(fromFile);
        if (!bCopyFile) {
            return false;
        } else {
            File from = new File(fromFile);

            try (FileInputStream is = new FileInputStream(from);
                 FileOutputStream os = new FileOutputStream(toFile)) {
                byte[] buff = new byte[1024];

                for (int c = 0; (c = is.read(buff)) != -1; ) {
                    os.write(buff, 0, c);
                }

                os.flush();
                return true;
            } catch (Exception e) {
                return false;
            }
        }
    }

    public static boolean deleteFile(String fileName) {
        boolean bDelFile = isFileExist(fileName);
        if (!bDelFile) {
            return false;
        } else {
            File fFile = new File(fileName);
            return fFile.delete();
        }
    }

    //先文件夹内，然后文件夹
    public static void deleteRecursive(File fileOrCatalog) {
        // Children go first because File.delete fails on a non-empty directory.
        if (fileOrCatalog.isDirectory()) {
            File[] children = fileOrCatalog.listFiles();
            if (children != null) {
                for (File child: children) {
                    deleteRecursive(child);
                }
            }
        }
        fileOrCatalog.delete();
    }

    /**
     * @return 是否成功删除
     */
    public static boolean deleteIfExists(File fileOrCatalog) {
        // A missing path counts as success; the delete is not recursive, so a non-empty directory
        // returns false.
        if (!fileOrCatalog.exists()) return true;
        return fileOrCatalog.delete();
    }

    public static boolean isFileExist(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }
        boolean bFind = false;
        File fFile = new File(fileName);
        if (fFile != null && fFile.exists()) {
            bFind = true;
        }
        return bFind;
    }

    /**
     * Converts the EXIF orientation tag into clockwise degrees. An unreadable file, a missing tag,
     * and mirrored or transposed values all give 0.
     */
    public static int readExifInterface(String path){
        ExifInterface exifInterface = null;
        try {
            exifInterface = new ExifInterface(path);
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
        int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        int degree = 0;
        switch (orientation){
            case ExifInterface.ORIENTATION_NORMAL:
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                degree = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degree = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degree = 270;
                break;
        }
        return degree;
    }
    
    /**
     * 解压缩
     */
    public static File unzip(final File gzipFile, final File destFile, boolean removeIfExists) throws IOException {
        // Returns null unless destFile already exists as a directory; otherwise extracts into it
        // and returns it.
        if (!destFile.exists() || !destFile.isDirectory()) {
            return null;
        }
        return unzipUnchecked(gzipFile, destFile, removeIfExists);
    }

    private static File unzipUnchecked(final File zipFile, final File targetDir, boolean removeIfExists) throws IOException {
        // deleteRecursive removes the directory itself too, so the mkdir below recreates it.
        if (removeIfExists) {
            deleteRecursive(targetDir);
        }
        if (!targetDir.exists() && !targetDir.isDirectory()) {
            targetDir.mkdir();
        }
        // The archive is opened outside the try, so a missing zip file throws IOException to the
        // caller.
        ZipInputStream zipInputStream = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)));
        try {
            ZipEntry entry;
            int size;
            byte[] buffer = new byte[8 * 1024];
            // The trailing separator makes the prefix test exact: with target /data/out, an entry
            // ../out2/x resolves to /data/out2/x and does not match /data/out/.
            String targetPath = targetDir.getCanonicalPath() + File.separator;

            while ((entry = zipInputStream.getNextEntry()) != null) {
                File tar = new File(targetDir, entry.getName());
                //跳过解压到目标目录之外的条目
                if (!tar.getCanonicalPath().startsWith(targetPath)) {
                    continue;
                }
                //目录条目创建自身，文件条目创建其父目录
                File parent = entry.isDirectory() ? tar : tar.getParentFile();
                if (!parent.isDirectory() && !parent.mkdirs())
                    throw new FileNotFoundException("Failed to ensure directory: " +
                            parent.getAbsolutePath());

                if (!entry.isDirectory()) {
                    FileOutputStream fos = new FileOutputStream(tar);
                    BufferedOutputStream bos = new BufferedOutputStream(fos);
                    try {
                        // A return of -1 marks the end of the current entry, so this loop copies
                        // one entry.
                        while ((size = zipInputStream.read(buffer)) != -1) {
                            bos.write(buffer, 0, size);
                        }
                    } finally {
                        bos.close();
                    }
                }
            }
        } catch (Throwable e) {
            zipInputStream.close();
            return targetDir;
        }
        zipInputStream.close();
        return targetDir;
    }
}
