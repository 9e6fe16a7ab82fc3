/*
 * Static file helpers for an Android app: copying single files and whole trees, creating folders,
 * deleting recursively, measuring sizes, listing contents, reading and writing whole files, taking
 * names from download URLs, and publishing an image to the public DCIM/Camera folder and
 * MediaStore. Most methods report failure as false, an empty string or zero instead of throwing;
 * only the two copy overloads propagate IOException. copyFile is the shared byte copier behind
 * saveImageToGallery and the tree copy. ensureParentDir prepares destination folders here and for
 * AssetUtils. delete, getFileLength and copyFileTree recurse once per folder level.
 */
package com.taobao.tixel.util.file;

import android.content.Context;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class FileUtils2 {

    /**
     * Copies the file into DCIM/Camera under its own name, then registers that copy with
     * MediaStore; any exception, including one from the insert, gives false.
     */
    public static boolean saveImageToGallery(Context context, String currentFileName) {
        try {
            File sourceFile = new File(currentFileName);
            File publicDcimDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            File cameraDir = new File(publicDcimDir, "Camera");
            if (!cameraDir.exists()) {
                cameraDir.mkdirs();
            }
            File cameraFile = new File(cameraDir, sourceFile.getName());
            // 拷贝到公共目录中
            FileUtils2.copyFile(currentFileName, cameraFile.getAbsolutePath());
            MediaStore.Images.Media.insertImage(
                    context.getContentResolver(),
                    cameraFile.getAbsolutePath(),
                    cameraFile.getName(),
                    null
                    );
            return true;
        } catch (Exception ex) {
           //ignore
        }
        return false;
    }

    /**
     * Copies every regular file reachable from scanTop into destDir. source stays fixed as the
     * root for relative paths while scanTop moves down the tree.
     */
    private static void copyFileTree(File source, File scanTop, File destDir) {
        if (!scanTop.isDirectory()) {
            // Exceptions are caught per file, so one failing file does not stop its siblings.
            try {
                String sourceRootPath = source.getAbsolutePath();
                String currentPath = scanTop.getAbsolutePath();
                File destFileObj;
                // When the walk starts on a single file, it is copied directly into destDir under
                // its own name.
                if (TextUtils.equals(sourceRootPath, currentPath)) {
                    //证明是单个文件
                    destFileObj = new File(destDir, scanTop.getName());
                } else {
                    //保留相对源目录的路径
                    String rootNewPath = source.getName() + scanTop.getAbsolutePath().replace(source.getAbsolutePath(), "");
                    destFileObj = new File(destDir, rootNewPath);
                }
                // copyFile only creates the file itself, so the intermediate folders are made
                // first.
                ensureParentDir(destFileObj.getAbsolutePath());
                copyFile(scanTop.getAbsolutePath(), destFileObj.getAbsolutePath());
            } catch (Exception ex) {
                //ignore
            }
        } else {
            File[] files = scanTop.listFiles();
            // A null or empty listing adds nothing, so empty folders are not recreated at the
            // destination.
            if (files != null && files.length > 0) {
                for (File file : files) {
                    copyFileTree(source, file, destDir);
                }
            }
        }
    }


    /**
     * Builds the same DCIM/Camera path used by saveImageToGallery but does not create it.
     */
    public static String getCameraDirectory() {
        File publicDcimDir =
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File cameraDir = new File(publicDcimDir, "Camera");
        return cameraDir.getAbsolutePath();
    }


    /**
     * Creates dest's parent folders, then streams src into dest. The nested finally blocks close
     * out before in, and still close in when opening dest throws.
     */
    public static void copy(File src, File dest) throws IOException {
        File destDirectory = dest.getParentFile();
        if (destDirectory != null) {
            destDirectory.mkdirs();
        }
        FileInputStream in = new FileInputStream(src);
        try {
            FileOutputStream out = new FileOutputStream(dest);
            try {
                copy(in, out);
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /**
     * Copies in 4096-byte chunks until end of stream; neither stream is closed here, so the caller
     * owns both.
     */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * Passing source twice makes it both the relative-path root and the starting point of the
     * walk.
     */
    public static void copyFilesTo(File source, File dest) {
        copyFileTree(source, source, dest);
    }

    /**
     * 文件拷贝方法
     */
    public static boolean copyFile(String src, String des) {
        FileInputStream fis = null;
        FileOutputStream fos = null;
        // Starts true and becomes false only in the catch.
        boolean isSuccessful = true;
        try {
            fis = new FileInputStream(src);
            //如果文件已被删除，需要再次新建
            File destFile = new File(des);
            // createNewFile throws when the parent folder is missing, and the exception leads to
            // the catch below.
            if (!destFile.exists()) {
                destFile.createNewFile();
            }
            fos = new FileOutputStream(des);
            //新建缓冲字节
            byte[] temp = new byte[8 * 1024];
            int i = 0;
            //从源文件中读取字节流写到目标文件中
            while ((i = fis.read(temp)) != -1) {
                fos.write(temp, 0, i);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            isSuccessful = false;
            // The partial target is removed only once the output stream was opened; an earlier
            // failure, such as a missing source, leaves the destination untouched.
            if (fos != null) {
                new File(des).delete(); //删除目标文件(如果存在)
            }
        } finally {
            IoUtils.safeClose(fis);
            IoUtils.safeClose(fos);
        }
        return isSuccessful;
    }


    /**
     * 创建文件夹，确保文件在创建时，能保证它的路径的完整性
     *
     * @param dirPath
     * @return
     */
    public static final boolean createDirIfNeed(String dirPath) {
        // An existing path returns true even when it is a regular file; otherwise the mkdirs
        // result decides.
        File dirObj = new File(dirPath);
        if (!dirObj.exists()) {
            boolean res;
            try {
                res = dirObj.mkdirs();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            if (!res) {
                return false;
            }
        }
        return true;
    }

    /**
     * 创建文件的父目录，确保文件在创建时，能保证它的路径的完整性
     *
     * @param fullPath 完整的文件路径
     * @return
     */
    public static final boolean ensureParentDir(String fullPath) {
        // A bare name such as "a.txt" has no parent and counts as success.
        File parent = new File(fullPath).getParentFile();
        if (null != parent && !parent.exists()) {
            boolean res;
            try {
                res = parent.mkdirs();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            if (!res) {
                return false;
            }
        }
        return true;
    }

    /**
     * 删除文件或目录
     *
     * @param file 要删除的文件或目录
     * @return
     */
    public static boolean delete(File file) {
        // Children go first because File.delete removes only empty folders. The first child that
        // fails stops the walk and returns false, leaving the rest in place.
        if (file.isDirectory()) {
            String[] subPaths = file.list();
            if (subPaths != null && subPaths.length > 0) {
                for (String path : subPaths) {
                    if (!delete(new File(file, path))) {
                        return false;
                    }
                }
            }
        }
        boolean succeed = false;
        try {
            // Catching Throwable turns a SecurityException or similar into false.
            succeed = file.delete();
        } catch (Throwable th) {
            th.printStackTrace();
        }

        return succeed;
    }

    /**
     * 根据路径删除文件
     *
     * @param filePath 要删除文件的路径
     * @return
     */
    public static boolean delete(String filePath) {
        // A null or empty path returns false without touching the file system.
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }

        return delete(new File(filePath));
    }

    /**
     * 获取文件或文件夹的大小
     *
     * @param filePath 文件或文件夹的完整路径
     * @return
     */
    public static long getFileLength(String filePath) {
        File file = new File(filePath);
        // Sizes are summed recursively: a folder holding 10- and 20-byte files plus a subfolder
        // with a 5-byte file gives 35. A missing path gives 0.
        if (file.isFile()) {
            return file.length();
        } else if (file.isDirectory()) {
            long fileTotalLength = 0;
            File[] folderFiles = file.listFiles();
            if (folderFiles == null || folderFiles.length == 0) {
                return 0;
            } else {
                for (File folderFile : folderFiles) {
                    fileTotalLength += getFileLength(folderFile.getAbsolutePath());
                }
                return fileTotalLength;
            }
        }
        return 0;
    }

    /**
     * 根据路径获取文件名称
     *
     * @param filePath
     * @return
     */
    public static String getFileName(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return "";
        }

        return new File(filePath).getName();
    }

    /**
     * 根据下载地址获取文件的名字(带了后缀)
     *
     * @param uriString
     * @return
     */
    public static String getFileNameFromUrl(String uriString) {
        String name = "";
        try {
            if (uriString.contains("?")) {
                name = uriString.substring(uriString.lastIndexOf("/") + 1, uriString.lastIndexOf("?"));
            } else {
                name = uriString.substring(uriString.lastIndexOf("/") + 1);
            }
        } catch (Exception e) {
            // ignore
        }
        return name;
    }

    /**
     * 根据下载Url获取文件名称(不包含后缀)
     *
     * @param downloadUrl
     * @return
     */
    public static String getNameWithoutSuffix(String downloadUrl) {
        // ".../v/clip.mp4?t=2" cuts at the '?' to "clip.mp4", then at the last '.' to "clip". A
        // name with no '.' throws in substring, and the catch returns the URL's hash code as text.
        try {
            int begin = downloadUrl.lastIndexOf("/") + 1;
            int end = downloadUrl.lastIndexOf("?");
            if (end == -1) {
                end = downloadUrl.length();
            }
            String fileName = downloadUrl.substring(begin, end);
            end = fileName.lastIndexOf(".");
            return fileName.substring(0, end);
        } catch (Exception e) {
            return String.valueOf(downloadUrl.hashCode());
        }
    }

    /**
     * 遍历指定路径文件夹,判断是否为空文件夹
     *
     * @param src File or Directory
     */
    public static boolean isEmptyFolder(String src) {
        // A missing path counts as empty. Otherwise only direct children are checked, with no
        // filter, and a regular file also gives true because listFiles returns nothing for files.
        File file = new File(src);
        if (!file.exists()) {
            return true;
        }
        List<File> fileList = listFiles(file, null, false);
        return fileList.size() <= 0;
    }

    /**
     * 判断文件是否存在
     *
     * @param file File
     */
    public static boolean isFileExist(File file) {
        return file != null && file.exists();
    }

    public static boolean isFileExist(String filePath) {

        if (TextUtils.isEmpty(filePath)) {
            return false;
        }

        File file = new File(filePath);

        return file.exists();
    }

    public static List<File> listFiles(File src, FileFilter fileFilter, boolean recursive) {
        List<File> c = new ArrayList<>();
        // Regular files and missing paths give an empty list.
        if (src.exists() && !src.isFile()) {
            File[] cs = src.listFiles(fileFilter);
            if (cs == null)
                return c;
            if (!recursive)
                return Arrays.<File>asList(cs);
            // Breadth-first: each folder's children are queued at the end, so shallower entries
            // come first. The filter applies at every level, so a folder it rejects is never
            // entered.
            LinkedList<File> contains = new LinkedList<>(Arrays.<File>asList(cs));
            while (!contains.isEmpty()) {
                File removeFirst = contains.removeFirst();
                c.add(removeFirst);
                if (removeFirst.isDirectory()) {
                    cs = removeFirst.listFiles(fileFilter);
                    // Unreadable folders are kept in the result but not descended into.
                    if (cs == null)
                        continue;
                    for (File file : cs) {
                        contains.addLast(file);
                    }
                }
            }
        }
        return c;
    }

    /**
     * 通过文件路径,读取文件为字符串
     *
     * @param filePath 文件路径
     * @return
     */
    public static String readFromFile(String filePath) {
        File file = new File(filePath);

        if (!file.exists() || file.isDirectory()) {
            return "";
        }

        // The buffer is sized from the file length cast to int.
        byte[] buffer = new byte[(int) file.length()];
        BufferedInputStream bufferedInputStream = null;
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
            bufferedInputStream = new BufferedInputStream(fileInputStream);
            int read = bufferedInputStream.read(buffer, 0, buffer.length);
            // A single read call must fill the whole buffer; a shorter read returns an empty
            // string.
            if (read < buffer.length) {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            try {
                if (bufferedInputStream != null) {
                    bufferedInputStream.close();
                }
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Decoded with the platform default charset, unlike readAssetAsString, which uses UTF-8.
        return new String(buffer);
    }


    public static boolean rename(String sourceFilePath, String targetFilePath) {
        try {
            File sourceFile = new File(sourceFilePath);
            File targetFile = new File(targetFilePath);
            // An existing target is deleted first, so it is gone even when renameTo then returns
            // false.
            if (targetFile.exists()) {
                targetFile.delete();
            }
            return sourceFile.renameTo(targetFile);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * 根据文件名重命名并删除
     *
     * @param file
     * @return
     */
    public static boolean renameAndDelete(File file) {

        // The file is renamed to "to_be_delete" in its folder and deleted only if the rename
        // succeeds; otherwise nothing is removed and false is returned.
        File newFile = new File(file.getParent(), "to_be_delete");

        if (file.renameTo(newFile)) {
            return delete(newFile);
        }

        return false;
    }

    /**
     * Creates any missing parents and the file, then overwrites it with the content's bytes in the
     * default charset; a failure to create or write returns false.
     */
    public static boolean saveToFile(String filePath, String content) {
        File file = new File(filePath);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            //如果父文件夹不存在,则创建
            try {
                boolean res = parent.mkdirs();
                if (!res) {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        if (!file.exists()) {
            //如果指定路径文件不存在,则创建
            try {
                boolean res = file.createNewFile();
                if (!res) {
                    return false;
                }
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
        FileOutputStream out = null;
        BufferedOutputStream bos = null;
        try {
            out = new FileOutputStream(file);
            bos = new BufferedOutputStream(out);
            bos.write(content.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (bos != null) {
                    bos.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return true;
    }

    /**
     * Same steps as the String overload, but it flushes explicitly and returns true from inside
     * the try.
     */
    public static boolean saveToFile(String filePath, byte[] bytes) {
        File file = new File(filePath);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            //如果父文件夹不存在,则创建
            try {
                boolean res = parent.mkdirs();
                if (!res) {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        if (!file.exists()) {
            //如果指定路径文件不存在,则创建
            try {
                boolean res = file.createNewFile();
                if (!res) {
                    return false;
                }
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
        FileOutputStream out = null;
        BufferedOutputStream bos = null;
        try {
            out = new FileOutputStream(file);
            bos = new BufferedOutputStream(out);
            bos.write(bytes);
            bos.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                IoUtils.safeClose(bos);
                IoUtils.safeClose(out);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
