/*
 * Buffers timestamped log lines in memory and appends them to a text file in batches. setLogPath
 * must run first: it builds the file path, makes sure the directory exists and removes any earlier
 * file, so each session starts empty. Until a file is set, flush returns early and lines stay
 * queued. writeLog flushes on its own once the queue reaches the line limit, and flush hands the
 * queued lines to writeTextFile.
 */
package com.uc.pushbase;

import android.text.TextUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.LinkedList;

public class LogFileWriter {
    private File mLogFile;
    private LinkedList<String> mLogList = new LinkedList<>();
    private String mLogPath;
    /**
     * A value of zero or below turns off automatic flushing in writeLog, so lines pile up until
     * flush is called.
     */
    private int mMaxLinesCount = 200;   // flush的行数

    public void setLogPath(String dir, String tag) {
        if (!TextUtils.isEmpty(dir)) {
            // For dir "logs" and tag "a" this gives "logs/pushlog_a.txt".
            mLogPath = dir + "/pushlog_" + tag + ".txt";

            createDir(dir);
            // createNewFile only deletes a file already at the path and returns a File for it, so
            // the first flush creates it; if that throws, mLogFile stays null and flush writes
            // nothing.
            mLogFile = createNewFile(mLogPath);
        }
    }

    public void setMaxLinesForFlush(int linesCount) {
        mMaxLinesCount = linesCount;
    }

    public void writeLog(String logText) {
        if (logText == null) {
            return;
        }
        String dateStr = new SimpleDateFormat("[yyyy-MM-dd HH:mm:ss]<<<< ").format(System.currentTimeMillis());
        mLogList.add(dateStr + logText);

        if (mMaxLinesCount > 0 && mLogList.size() >= mMaxLinesCount) {
            flush();
        }
    }

    public void flush() {
        if (mLogFile == null) {
            return;
        }
        try {
            // The queue is copied and cleared before writing, so lines that fail to write are
            // dropped rather than retried.
            LinkedList<String> list = new LinkedList<>(mLogList);
            mLogList.clear();
            writeTextFile(mLogFile, list, true);
        } catch (Throwable ignore) {
        }
    }

    private File createNewFile(String path) {
        try {
            File file1 = new File(path);
            if (file1.exists()) {
                file1.delete();
            }
            return file1;
        } catch (Exception ex) {
            return null;
        }
    }

    private boolean createDir(String dir) {
        try {
            File dirFile = new File(dir);
            if (!dirFile.exists()) {
                return dirFile.mkdirs();
            } else {
                if (dirFile.isDirectory()) {
                    return true;
                }
                dirFile.delete();
                dirFile.mkdirs();
            }
        } catch (Exception ex) {
        }
        return false;
    }

    public static void writeTextFile(File file, LinkedList<String> lines, boolean isAppend) throws IOException {
        File dirParent = file.getParentFile();
        if (dirParent != null && !dirParent.exists()) {
            dirParent.mkdirs();
        }

        // With append set to true, each flush adds its batch after the earlier ones instead of
        // overwriting the file.
        PrintWriter writer = new PrintWriter(new FileWriter(file, isAppend));
        for (int i = 0; i < lines.size(); i++) {
            writer.println(lines.get(i));
        }
        writer.close();
    }
}
