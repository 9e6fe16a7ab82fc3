package com.taobao.taopai.business.image.util.disk;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * A cache of files in one folder, each entry one or more files named KEY.INDEX + the file format.
 * A value is written through an {@link Editor} into a temporary file and appears when committed.
 * When the folder grows past its size limit, the least recently written files go first.
 */
public final class DiskLruCache implements Closeable {

    private static final String TEMP_SUFFIX = ".tmp";

    private final File directory;
    private final int valueCount;
    private final long maxSize;
    private final String fileFormat;
    private final Set<String> editing = new HashSet<>();
    private boolean closed;

    private DiskLruCache(File directory, int valueCount, long maxSize, String fileFormat) {
        this.directory = directory;
        this.valueCount = valueCount;
        this.maxSize = maxSize;
        this.fileFormat = fileFormat == null ? "" : fileFormat;
    }

    /**
     * Opens the cache in {@code directory}, making the folder when missing.
     *
     * @param appVersion the app's version; the files don't depend on it
     */
    public static DiskLruCache open(File directory, int appVersion, int valueCount, long maxSize,
                                    String fileFormat) throws IOException {
        if (maxSize <= 0 || valueCount <= 0) {
            throw new IllegalArgumentException("maxSize and valueCount must be positive");
        }
        if (!directory.exists() && !directory.mkdirs()) {
            throw new IOException("can't make " + directory);
        }
        DiskLruCache cache = new DiskLruCache(directory, valueCount, maxSize, fileFormat);
        cache.deleteTempFiles();
        return cache;
    }

    public synchronized boolean isClosed() {
        return closed;
    }

    /** The file holding value {@code index} of {@code key} (it may not exist). */
    public File getCacheFileByKey(String key, int index) {
        return new File(directory, key + "." + index + fileFormat);
    }

    /** An editor of the entry; null while another edit of it is open or the cache is closed. */
    public synchronized Editor edit(String key) throws IOException {
        checkNotClosed();
        if (editing.contains(key)) {
            return null;
        }
        editing.add(key);
        return new Editor(key);
    }

    public synchronized boolean remove(String key) throws IOException {
        checkNotClosed();
        boolean removed = false;
        for (int i = 0; i < valueCount; i++) {
            File file = getCacheFileByKey(key, i);
            if (file.exists()) {
                if (!file.delete()) {
                    throw new IOException("can't delete " + file);
                }
                removed = true;
            }
        }
        return removed;
    }

    /** Brings the folder back under its size limit. */
    public synchronized void flush() throws IOException {
        checkNotClosed();
        trimToSize();
    }

    @Override
    public synchronized void close() throws IOException {
        closed = true;
        editing.clear();
    }

    /** Closes the cache and deletes all its files. */
    public void delete() throws IOException {
        close();
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile() && !file.delete()) {
                    throw new IOException("can't delete " + file);
                }
            }
        }
    }

    private void checkNotClosed() {
        if (closed) {
            throw new IllegalStateException("cache is closed");
        }
    }

    private void deleteTempFiles() {
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.getName().endsWith(TEMP_SUFFIX)) {
                file.delete();
            }
        }
    }

    private void trimToSize() {
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        long size = 0;
        for (File file : files) {
            size += file.length();
        }
        if (size <= maxSize) {
            return;
        }
        Arrays.sort(files, (a, b) -> Long.compare(a.lastModified(), b.lastModified()));
        for (File file : files) {
            if (size <= maxSize) {
                break;
            }
            if (file.getName().endsWith(TEMP_SUFFIX)) {
                continue;
            }
            long length = file.length();
            if (file.delete()) {
                size -= length;
            }
        }
    }

    /** Writes the values of one entry; commit makes them the entry, abort drops them. */
    public final class Editor {
        private final String key;
        private boolean done;

        private Editor(String key) {
            this.key = key;
        }

        private File tempFile(int index) {
            return new File(directory, key + "." + index + fileFormat + TEMP_SUFFIX);
        }

        public OutputStream newOutputStream(int index) throws IOException {
            if (index < 0 || index >= valueCount) {
                throw new IllegalArgumentException("no value " + index);
            }
            return new FileOutputStream(tempFile(index));
        }

        public void commit() throws IOException {
            synchronized (DiskLruCache.this) {
                if (done) {
                    return;
                }
                done = true;
                editing.remove(key);
                for (int i = 0; i < valueCount; i++) {
                    File temp = tempFile(i);
                    if (!temp.exists()) {
                        continue;
                    }
                    File clean = getCacheFileByKey(key, i);
                    if (clean.exists()) {
                        clean.delete();
                    }
                    if (!temp.renameTo(clean)) {
                        throw new IOException("can't commit " + clean);
                    }
                }
                trimToSize();
            }
        }

        public void abort() throws IOException {
            synchronized (DiskLruCache.this) {
                if (done) {
                    return;
                }
                done = true;
                editing.remove(key);
                for (int i = 0; i < valueCount; i++) {
                    tempFile(i).delete();
                }
            }
        }
    }
}
