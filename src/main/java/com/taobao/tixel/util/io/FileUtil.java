/*
 * Static helpers on java.io.File paths for existence checks, listing, deletion, renaming,
 * whole-file text save and load, byte copies, name extraction and zipping. Most of them signal
 * failure by printing the stack trace and returning false or an empty string instead of throwing.
 * zipFiles drives the recursive ZipFiles, which writes every entry into one shared
 * ZipOutputStream. saveToFile and createParentsIfNeed both create missing parent directories with
 * mkdirs before anything is written.
 */
package com.taobao.tixel.util.io;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FileUtil {

    /**
     * A null or empty path counts as nonexistent.
     */
    public static boolean isFileExist(String path) {
        if (TextUtils.isEmpty(path))
            return false;

        return new File(path).exists();
    }

    /**
     * Returns the children of root that the filter accepts, or with recursive set all accepted
     * descendants in breadth-first order. A missing root, a regular file or an unlistable
     * directory gives an empty list. The non-recursive result is a fixed-size list backed by the
     * array. A directory the filter rejects is neither returned nor entered.
     */
    public static List<File> listFiles(File root, final FileFilter filter, boolean recursive) {
        List<File> container = new ArrayList<>();

        if (!root.exists()) {
            return container;
        }
        if (root.isFile()) {
            return container;
        }
        final File[] files = root.listFiles(filter);
        if (files == null) {
            return container;
        }

        if (!recursive) {
            return Arrays.asList(files);
        }

        // Each dequeued directory appends its accepted children to the tail: if root lists
        // directory a then file b, and a holds x, the result is a, b, x.
        LinkedList<File> queue = new LinkedList<>(Arrays.asList(files));
        while (!queue.isEmpty()) {
            final File file = queue.removeFirst();
            container.add(file);
            if (file.isDirectory()) {
                final File[] files1 = file.listFiles(filter);
                if (files1 != null) {
                    for (File f : files1) {
                        queue.addLast(f);
                    }
                }
            }
        }

        return container;
    }

    /**
     * 先重命名再删除
     */
    public static boolean renameAndDelete(final File file) {
        // Renaming to the fixed sibling name to_be_delete frees the original path before the
        // recursive delete starts; if the rename fails, nothing is deleted and false is returned.
        final File way = new File(file.getParent(), "to_be_delete");
        if (file.renameTo(way))
            return delete(way);

        return false;
    }

    /**
     * Deletes any existing newPath first so the rename acts as a replace; the result of that
     * delete is ignored, and renameTo's result is returned.
     */
    public static boolean rename(String oldPath, String newPath) {
        try {
            File oldName = new File(oldPath);
            File newName = new File(newPath);
            if (newName.exists()) {
                newName.delete();
            }
            return oldName.renameTo(newName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean delete(String filePath) {
        File file = new File(filePath);
        return delete(file);
    }

    /**
     * Works depth-first, deleting a directory's contents before the directory itself. The first
     * child that fails stops the walk and returns false, leaving later siblings in place.
     * Throwables from File.delete are printed and give false.
     */
    public static boolean delete(File file) {
        if (file.isDirectory()) {
            String[] files = file.list();
            if (files != null && files.length > 0) {
                for (String f : files) {
                    if (!delete(new File(file, f))) {
                        return false;
                    }
                }
            }
        }

        boolean r = false;
        try {
            r = file.delete();
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return r;
    }

    /**
     * 保存文件到filePath
     *
     * @param filePath 文件名
     * @param context  文件内容
     * @return 是否保存成功
     */
    public static boolean saveToFile(String filePath, String context) {
        // Creates missing parents, then an empty file, and each step that fails returns false on
        // its own; the content then replaces any previous bytes.
        File file = new File(filePath);

        File pFile = file.getParentFile();
        if (pFile != null && !pFile.exists()) {
            boolean ret = false;
            try {
                ret = pFile.mkdirs();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            if (!ret) {
                return false;
            }
        }

        if (!file.exists()) {
            boolean ret = false;
            try {
                ret = file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            if (!ret) {
                return false;
            }
        }

        BufferedOutputStream bos = null;
        FileOutputStream fos = null;

        try {
            fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);
            // getBytes encodes with the platform default charset, the same one readFromFile
            // decodes with.
            bos.write(context.getBytes());
            bos.flush();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Closing bos also closes fos, so the second close does nothing further.
            try {
                if (bos != null)
                    bos.close();
                if (fos != null)
                    fos.close();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }

        return true;
    }

    /**
     * 读取文本文件
     */
    public static String readFromFile(String filePath) {
        File file = new File(filePath);
        // A missing path or a directory returns "", the same value as an empty file.
        if (!file.exists() || file.isDirectory()) {
            return "";
        }

        FileInputStream fis = null;
        BufferedInputStream bis = null;
        // The buffer is sized from file.length() cast to int, and one read must fill it; a short
        // read, say 100 of 4096 bytes, returns "" instead of partial text.
        int length = (int) file.length();
        byte[] buff = new byte[length];
        try {
            fis = new FileInputStream(file);
            bis = new BufferedInputStream(fis);
            int readTotal = bis.read(buff, 0, length);
            if (readTotal < length) {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            try {
                if (bis != null)
                    bis.close();
                if (fis != null)
                    fis.close();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return new String(buff);
    }

    /**
     * Overwrites newFile with the bytes of oldFile. On an exception once the target is opened it
     * is deleted; any exception returns false. Both streams are closed in finally on every path.
     */
    public static boolean copyFile(String oldFile, String newFile) {
        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            // The source is opened first, so a missing source throws before the target is created
            // or truncated.
            inputStream = new FileInputStream(oldFile);
            File newFileRef = new File(newFile);
            if (!newFileRef.exists()) {
                newFileRef.createNewFile();
            }
            outputStream = new FileOutputStream(newFile);

            byte[] buffer = new byte[8192];
            int byteRead = 0;
            while ((byteRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, byteRead);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            //remove the file
            if (outputStream != null) {
                new File(newFile).delete();
            }
        } finally {
            IoUtil.safeClose(inputStream);
            IoUtil.safeClose(outputStream);
        }

        return false;
    }

    /**
     * 获取文件名称
     */
    public static String getFileName(String filePath) {
        // Returns the last path segment, so /a/b/c.txt gives c.txt; null or empty input gives "".
        if (TextUtils.isEmpty(filePath))
            return "";

        File file = new File(filePath);

        return file.getName();
    }

    public static String getNameWithoutSuffix(String url) {
        try {
            int end = url.lastIndexOf("?");
            String temp = url.substring(url.lastIndexOf("/") + 1, end < 0 ? url.length() : end);
            temp = temp.substring(0, temp.lastIndexOf("."));
            return temp;
        } catch (Exception e) {
            return String.valueOf(url.hashCode());
        }
    }

    /**
     * 压缩文件
     *
     * @param dir
     * @param file
     * @param outs
     * @throws Exception
     */
    static void ZipFiles(String dir, String file, ZipOutputStream outs) throws Exception {
        if (outs == null) {
            return;
        }

        /** 如果是文件 */
        File temp = new File(dir + file);
        // Entry names are paths relative to the first dir, built up as the recursion appends
        // names; the input stream is closed even when writing fails.
        if (temp.isFile()) {
            ZipEntry zipEntry = new ZipEntry(file);
            FileInputStream in = new FileInputStream(temp);
            try {
                outs.putNextEntry(zipEntry);
                int len = 0;
                byte[] buffer = new byte[4096];
                while ((len = in.read(buffer)) != -1) {
                    outs.write(buffer, 0, len);
                }
            } finally {
                in.close();
            }
            outs.closeEntry();
            return;
        }

        /** 如果是目录 */
        String fileList[] = temp.list();
        // list() returns null for a path that isn't a listable directory, so nothing is added for
        // it.
        if (fileList == null) {
            return;
        }
        /** 如果文件夹下没有文件 * */
        if (fileList.length <= 0) {
            // An empty directory still gets an entry whose name ends in the separator, so it
            // appears in the archive.
            ZipEntry zipEntry = new ZipEntry(file + File.separator);
            outs.putNextEntry(zipEntry);
            outs.closeEntry();
        }

        /** 如果文件夹下有文件或者文件夹 **/
        for (int i = 0; i < fileList.length; i++) {
            // Children are joined with "/", so directory photos holding a.jpg gives the entry
            // photos/a.jpg.
            ZipFiles(dir + file + "/", fileList[i], outs);
        }
    }

    /**
     * Returns true when the parent already exists or the path has no parent; otherwise the result
     * of mkdirs is returned.
     */
    public final static boolean createParentsIfNeed(final String filePath) {
        File file = new File(filePath);
        File parentFile = file.getParentFile();
        if (parentFile != null && !parentFile.exists()) {
            boolean r = false;
            try {
                r = parentFile.mkdirs();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return r;
        }

        return true;
    }

    /**
     * 把文件压缩成一个zip文件
     *
     * @param files       需要压缩的文件路径列表
     * @param zipFileName 保存的zip文件路径
     */
    public static void zipFiles(List<String> files, String zipFileName) {
        // Each listed path enters the archive under its own name, so two inputs with the same name
        // give a duplicate entry, and ZipOutputStream throws, which ends the loop.
        String dir = "";
        String name = "";

        ZipOutputStream zos = null;
        try {
            zos = new ZipOutputStream(new FileOutputStream(zipFileName));
            for (String path : files) {
                File f = new File(path);
                dir = f.getParent() + File.separator;
                name = f.getName();
                ZipFiles(dir, name, zos);
            }
            // finish writes the archive's central directory; this method returns nothing, so a
            // failure shows only as the printed trace.
            zos.finish();
            zos.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtil.safeClose(zos);
        }
    }
}
