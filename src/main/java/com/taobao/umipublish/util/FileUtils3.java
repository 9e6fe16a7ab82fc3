/*
 * Provides static file helpers for UTF-8 text reading and writing, recursive deletion, existence
 * checks and zip extraction. The open helpers check a path before creating a stream and throw an
 * IOException naming the problem. The read and write helpers print failures and return null or do
 * nothing instead. unzip checks the target directory, then hands off to unzipUnchecked, which
 * extracts entries one by one.
 */
package com.taobao.umipublish.util;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtils3 {
  /**
   * Returns the file's lines joined by "\n", so line terminators are normalized and a trailing
   * newline is dropped: "a\r\nb\n" becomes "a\nb", and an empty file gives "". Returns null if the
   * file cannot be opened or read.
   */
  public static String readFileToString(@NonNull File asNative) {
    InputStream router_path = null;
    BufferedReader mergedCustumerIds = null;
    try {
      router_path = openInputStream(asNative);
      mergedCustumerIds = new BufferedReader(new InputStreamReader(router_path, Charset.forName("UTF-8")));

      StringBuilder sb = new StringBuilder();
      String brandIDs = null;
      int forAllProductsV2 = 0;
      while ((brandIDs = mergedCustumerIds.readLine()) != null) {
        if (forAllProductsV2 > 0) {
          sb.append("\n");
        }
        sb.append(brandIDs);
        forAllProductsV2++;
      }
      return sb.toString();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      try {
        if (router_path != null) {
          router_path.close();
        }
        if (mergedCustumerIds != null) {
          mergedCustumerIds.close();
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    return null;
  }

  public static FileInputStream openInputStream(File aFile) throws IOException {
    if (!aFile.exists()) {
      throw new FileNotFoundException("File '" + aFile + "' does not exist");
    }
    if (aFile.isDirectory()) {
      throw new IOException("File '" + aFile + "' exists but is a directory");
    }
    if (!aFile.canRead()) {
      throw new IOException("File '" + aFile + "' cannot be read");
    }
    return new FileInputStream(aFile);
  }

  /**
   * Writes the string as UTF-8 and replaces the old content unless aAppend is true. Missing parent
   * directories are created, and any failure is printed, not thrown.
   */
  public static void writeStringToFile(@NonNull File aFile, @NonNull String aData, boolean aAppend) {
    try (OutputStream output = openOutputStream(aFile, aAppend)) {
      output.write(aData.getBytes(Charset.forName("UTF-8")));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static FileOutputStream openOutputStream(File file, boolean append) throws IOException {
    if (file.exists()) {
      if (file.isDirectory()) {
        throw new IOException("File '" + file + "' exists but is a directory");
      }
      if (file.canWrite() == false) {
        throw new IOException("File '" + file + "' cannot be written to");
      }
    } else {
      File parent = file.getParentFile();
      // mkdirs also returns false when the directory already exists, so the method fails only if
      // the parent is still not a directory afterwards.
      if (parent != null && parent.mkdirs() == false && parent.isDirectory() == false) {
        throw new IOException("Directory '" + parent + "' could not be created");
      }
    }
    return new FileOutputStream(file, append);
  }

  /**
   * Deletes children depth first, so each directory is empty before its own delete. The results of
   * delete are ignored, so a deletion that fails part way does so silently.
   */
  public static void deleteRecursive(File fileOrDirectory) {
    if (fileOrDirectory.isDirectory()) {
      File[] files = fileOrDirectory.listFiles();
      if (files != null) {
        for (File child : files) {
          deleteRecursive(child);
        }
      }
    }

    fileOrDirectory.delete();
  }

  public static boolean isFileExist(String filePath) {
    if (TextUtils.isEmpty(filePath)) {
      return false;
    }
    File file = new File(filePath);
    return file.exists();
  }

  /**
   * Returns null without extracting unless destination already exists as a directory.
   */
  public static File unzip(File zipFile, File destination, boolean paramBoolean) throws FileNotFoundException {
    if (!destination.exists() || !destination.isDirectory()) {
      return null;
    }
    return unzipUnchecked(zipFile, destination, paramBoolean);
  }

  public static File unzipUnchecked(File zipFile, File destination, boolean paramBoolean) throws FileNotFoundException {
    // When paramBoolean is true, the destination and everything in it are deleted first, so the
    // result holds only the archive's entries.
    if (paramBoolean) {
      deleteRecursive(destination);
    }
    if (!destination.exists()) {
      destination.mkdirs();
    }
    // The stream is opened outside the try, so a missing zip file throws FileNotFoundException to
    // the caller instead of returning null.
    ZipInputStream zipStream = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)));
    try {
      ZipEntry entry;
      int BUFFER_SIZE = 8192;
      byte[] data = new byte[BUFFER_SIZE];
      // The trailing separator makes the prefix test exact. With destination /data/out, an entry
      // that resolves to /data/outside is rejected, and so is one that resolves to /data/out
      // itself.
      String destinationPath = destination.getCanonicalPath() + File.separator;

      while ((entry = zipStream.getNextEntry()) != null) {
        File file = new File(destination, entry.getName());
        // skip entries that would resolve outside the destination directory
        if (!file.getCanonicalPath().startsWith(destinationPath)) {
          continue;
        }
        File dir = null;
        if (entry.isDirectory()) {
          dir = file;
        } else {
          dir = file.getParentFile();
        }
        // A directory that cannot be created throws inside the try, so the Throwable handler turns
        // this into a null result.
        if (!dir.isDirectory() && !dir.mkdirs()) {
          throw new FileNotFoundException("Failed to ensure directory: " + dir.getAbsolutePath());
        }
        if (entry.isDirectory()) {
          continue;
        }
        FileOutputStream fos = new FileOutputStream(file);
        BufferedOutputStream bos = new BufferedOutputStream(fos);
        try {
          int count;
          // read returns -1 at the end of the current entry, not of the whole archive, so this
          // loop copies exactly one entry's bytes through the shared 8192-byte buffer.
          while ((count = zipStream.read(data)) != -1) {
            bos.write(data, 0, count);
          }
        } finally {
          try {
            bos.close();
          } catch (Exception localException1) {
            localException1.printStackTrace();
          }
        }
      }
    } catch (Throwable throwable) {
      // extraction stops at the first failure, which is reported by returning null
      throwable.printStackTrace();
      return null;
    } finally {
      try {
        zipStream.close();
      } catch (Exception localException2) {
        localException2.printStackTrace();
      }
    }
    // Returned only when extraction finished; a failure returns null and the directory may hold
    // only part of the archive.
    return destination;
  }
}
