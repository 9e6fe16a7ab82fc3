/*
 * Buffers timestamped log lines in memory and appends them to a per-package text file. setLogDir
 * must run first so that a file is set, and log adds lines until the buffer limit triggers flush.
 * flush can also be called directly. log and flush are synchronized on the instance, so concurrent
 * callers never interleave a copy-and-clear with an add.
 */
package com.uc.log;

import android.text.TextUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.LinkedList;

public class LogFileWriter {
    private File logFile;
    private String logFilePath;
    private int maxBufferSize = 200;
    private LinkedList<String> buffer = new LinkedList<>();

    /**
     * An existing file at the path is deleted, so each setup starts a new log and later flushes
     * append only to this session's lines.
     */
    private File prepareFile(String path) {

        try {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
            return file;
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * If the path exists as a plain file, it is deleted and replaced by directories, yet the
     * method still returns false; a missing directory returns the mkdirs result.
     */
    private boolean ensureDir(String dir) {
        try {
            File file = new File(dir);
            if (!file.exists()) {
                return file.mkdirs();
            }
            if (file.isDirectory()) {
                return true;
            }
            file.delete();
            file.mkdirs();
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Creates missing parent directories first, then writes one line per buffered entry, appending
     * or overwriting according to the flag.
     */
    public static void writeLines(File file, LinkedList<String> buffer, boolean append) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        PrintWriter writer = new PrintWriter(new FileWriter(file, append));
        for (int i = 0; i < buffer.size(); i++) {
            writer.println(buffer.get(i));
        }
        writer.close();
    }

    public synchronized void log(String message) {
        if (message == null) {
            return;
        }
        final SimpleDateFormat fmt = new SimpleDateFormat("[yyyy-MM-dd HH:mm:ss]<<<< ");
        buffer.add(fmt.format(System.currentTimeMillis()) + message);
        // A limit of zero or less turns off automatic flushing, so lines build up until flush is
        // called; with the default of 200, the 200th line triggers a write.
        if (maxBufferSize > 0 && buffer.size() >= maxBufferSize) {
            flush();
        }
    }

    public void setLogDir(String dir, String packageName) {
        if (!TextUtils.isEmpty(dir)) {
            // For example, dir "/sdcard/logs" and package "a.b" give
            // "/sdcard/logs/pushlog_a.b.txt".
            logFilePath = dir + "/pushlog_" + packageName + ".txt";
            ensureDir(dir);
            logFile = prepareFile(logFilePath);
        }
    }

    public synchronized void flush() {
        // Without a file, nothing is written and the buffer keeps its lines.
        if (logFile == null) {
            return;
        }
        try {
            // The buffer is cleared before the write, so if writing throws, those lines are
            // dropped without any report.
            LinkedList<String> needFlushCopy = new LinkedList<String>(buffer);
            buffer.clear();
            writeLines(logFile, needFlushCopy, true);
        } catch (Throwable th) {
        }
    }

    public void setMaxBufferSize(int maxBufferSize) {
        this.maxBufferSize = maxBufferSize;
    }
}
