// Stand-in for outside code: the app log reporting SDK (no report server in this build), written from its callers.
package com.efs.sdk.base.core.util;

import com.efs.sdk.base.core.model.LogRecord;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * Log files: their names carry the record's protocol, log name, compression and encryption
 * ("protocol_name_compress_encrypt_time_id"), so a record can be rebuilt from the name.
 */
public class FileUtil {

    public static String generateFileName(LogRecord record) {
        return record.getProtocol() + "_" + record.getLogName() + "_" + record.getCompressType() + "_"
                + record.getEncryptType() + "_" + System.currentTimeMillis() + "_"
                + UUID.randomUUID().toString().substring(0, 8);
    }

    /** The record a file name describes, or null for a name of another form. */
    public static LogRecord parseLogRecord(String fileName) {
        if (fileName == null) {
            return null;
        }
        String[] parts = fileName.split("_");
        if (parts.length < 6) {
            return null;
        }
        try {
            LogRecord record = new LogRecord(parts[1], Byte.parseByte(parts[0]));
            record.setCompressType(parts[2]);
            record.setEncryptType(Integer.parseInt(parts[3]));
            return record;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static List<File> listFiles(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return new ArrayList<>();
        }
        File[] files = dir.listFiles();
        return files == null ? new ArrayList<File>() : new ArrayList<>(Arrays.asList(files));
    }

    public static void delete(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            for (File child : listFiles(file)) {
                delete(child);
            }
        }
        file.delete();
    }

    public static boolean write(File file, byte[] data) {
        if (file == null || data == null) {
            return false;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            Logger.w("efs.file", e);
            return false;
        }
    }

    public static boolean moveToDir(File file, File dir) {
        if (file == null || dir == null) {
            return false;
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return file.renameTo(new File(dir, file.getName()));
    }
}
