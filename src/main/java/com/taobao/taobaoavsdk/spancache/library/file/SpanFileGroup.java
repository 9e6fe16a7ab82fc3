/*
 * Reads and writes one cached resource's bytes across several .raw files in baseDir, one per
 * SpanFragment, each named after the fragment's start offset. prepareWrite picks the fragment for
 * a range start. append2 then writes at that fragment's written end, growing mEnd and the meta's
 * validSize. read finds the fragment holding an offset and reads from its file. One
 * RandomAccessFile is kept open for reading and one for writing, and the reopen flags make the
 * next open close and replace them when the fragment changes. touch, delete and listSiblings pass
 * through to the database helper.
 */
package com.taobao.taobaoavsdk.spancache.library.file;

import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.List;

public class SpanFileGroup extends CacheFile {
    private File baseDir;
    private SpanMeta meta;
    private File writeFile;
    private File readFile;
    private RandomAccessFile writeAccess;
    private RandomAccessFile readAccess;
    private SpanFragment currentFragment;
    private SpanFragment readFragment;
    private SpanCacheDatabaseHelper database;
    /**
     * Set when the next openReadFile must close the current file and open the one for a new
     * fragment.
     */
    private boolean readReopen;
    private boolean writeReopen;
    /**
     * Holds the start of the fragment last opened for reading; it is -1 until the first read.
     */
    private long lastReadStart = -1L;

    public SpanFileGroup(File baseDir, SpanCacheDatabaseHelper database, SpanMeta meta) {
        this.baseDir = baseDir;
        this.database = database;
        this.meta = meta;
    }

    /**
     * Opens the file when none is set, or closes and reopens it when readReopen is set, then
     * clears the flag. Mode "rw" creates the file if it does not exist.
     */
    private void openReadFile(SpanFragment fragment) {
        boolean shouldOpen = this.readFile != null ? false : true;
        boolean shouldClose = false;
        if (this.readFile != null && this.readReopen) {
            shouldOpen = true;
            shouldClose = true;
        }

        this.readReopen = false;
        if (shouldClose) {
            try {
                this.readAccess.close();
            } catch (IOException e) {
                ;
            }

            this.readFile = null;
        }

        if (shouldOpen) {
            String fileName = fragment.mStart + ".raw";
            this.readFile = new File(this.baseDir, fileName);

            try {
                this.readAccess = new RandomAccessFile(this.readFile, "rw");
            } catch (FileNotFoundException e) {
                Log.e("AVSDK", "SpanFileGroup openReadFile " + e);
            } catch (Exception e) {
                Log.e("AVSDK", "SpanFileGroup openReadFile " + e);
            }
        }

    }

    /**
     * Follows the same open and reopen rule as openReadFile, driven by writeReopen.
     */
    private void openWriteFile(SpanFragment fragment) {
        boolean shouldOpen = this.writeFile != null ? false : true;
        boolean shouldClose = false;
        if (this.writeFile != null && this.writeReopen) {
            shouldOpen = true;
            shouldClose = true;
        }

        this.writeReopen = false;
        if (shouldClose) {
            try {
                this.writeAccess.close();
            } catch (IOException e) {
                ;
            }

            this.writeFile = null;
        }

        if (shouldOpen) {
            String fileName = fragment.mStart + ".raw";
            this.writeFile = new File(this.baseDir, fileName);

            try {
                this.writeAccess = new RandomAccessFile(this.writeFile, "rw");
            } catch (FileNotFoundException e) {
                Log.e("AVSDK", "SpanFileGroup openWriteFile " + e);
            } catch (Exception e) {
                Log.e("AVSDK", "SpanFileGroup openWriteFile " + e);
            }
        }

    }

    @Override
    public void touch() {
        this.database.touchMeta(this.meta.mKey);
    }

    @Override
    public List<CacheFile> listSiblings() {
        return this.database.listSpanFiles(this.baseDir);
    }

    /**
     * Closes both files but leaves readFile and writeFile set, so a later open without a reopen
     * flag does not open them again.
     */
    public void close() {
        try {
            if (this.readAccess != null) {
                this.readAccess.close();
            }

            if (this.writeAccess != null) {
                this.writeAccess.close();
            }
        } catch (IOException e) {
            ;
        }

    }

    /**
     * The status is set to REMOVING before anything is deleted, so an interrupted removal is still
     * found by cleanupInvalid. The files go first, because File.delete removes a directory only
     * when it is empty.
     */
    @Override
    public boolean delete() {
        this.database.updateStatus(this.meta.mKey, SpanMetaStatus.REMOVING.getValue());
        this.readFile = null;
        String basePath = this.baseDir.getAbsolutePath() + "/";
        File dir = new File(basePath + this.meta.mKey + "/");
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        dir.delete();
        this.database.updateStatus(this.meta.mKey, SpanMetaStatus.REMOVED.getValue());
        this.database.removeMeta(this.meta.mKey);
        return true;
    }

    /**
     * writeReopen makes the next append2 switch files. getFragment may split fragments, so the
     * meta's list can change here. The result is true even when no fragment covers rangeStart and
     * currentFragment becomes null, in which case append2 writes nothing.
     */
    public boolean prepareWrite(int rangeStart) {
        this.writeReopen = true;
        this.currentFragment = this.meta.getFragment(rangeStart);
        return true;
    }

    @Override
    public long length() {
        // Counts the bytes appended so far, not the resource's full size.
        return (long)this.meta.validSize;
    }

    /**
     * Returns -1 at or past fileSize, or when offset sits at the end of a fragment's written data.
     * Otherwise it reads at most size bytes into target from index 0, never past that fragment's
     * mEnd. Example: fragment 4096 to 10000, offset 5000, size 8192 gives count 5000 and a seek to
     * 904.
     */
    public int read(byte[] target, int offset, int size) {
        if (offset >= this.meta.fileSize) {
            return -1;
        } else {
            this.readFragment = this.meta.getFragment(offset);
            int count;
            // The file is reopened only when the fragment start differs from the previous call's.
            if (this.readFragment.mStart != this.lastReadStart) {
                this.readReopen = true;
                this.openReadFile(this.readFragment);
                this.lastReadStart = (long)this.readFragment.mStart;
            }

            count = this.readFragment.mEnd - offset;
            if (count == 0) {
                return -1;
            } else {
                int readBytes = 0;
                count = count > size ? size : count;

                try {
                    this.readAccess.seek((long)(offset - this.readFragment.mStart));
                    readBytes = this.readAccess.read(target, 0, count);
                } catch (IOException e) {
                    Log.e("AVSDK", "SpanFileGroup read " + e);
                } catch (Exception e) {
                    Log.e("AVSDK", "SpanFileGroup read " + e);
                }

                // Gives 0 after an I/O error, and -1 when RandomAccessFile.read hits the end of
                // the file.
                return readBytes;
            }
        }
    }

    /**
     * Writes at most the current fragment's remaining space and returns true without saying how
     * many of buffer's first bytes went in. Example: mStart 0, mEnd 100, limit 150, length 80
     * writes 50 bytes at file offset 100 and moves mEnd to 150.
     */
    public boolean append2(byte[] buffer, int length) {
        int count = 0;
        if (this.currentFragment == null) {
            return false;
        } else {

            int remaining = this.currentFragment.remaining();
            count = remaining > length ? length : remaining;
            if (count == 0) {
                // Current fragment is full; move on to the one starting at its limit.
                this.writeReopen = true;
                this.currentFragment = this.meta.getFragment(this.currentFragment.limit);
                remaining = this.currentFragment.remaining();
                count = remaining > length ? length : remaining;
            }

            this.openWriteFile(this.currentFragment);

            try {
                // Each file holds its fragment from the fragment's own start, so the written end
                // minus mStart is the file position.
                this.writeAccess.seek((long)(this.currentFragment.mEnd - this.currentFragment.mStart));
                this.writeAccess.write(buffer, 0, count);
            } catch (Exception e) {
                Log.e("AVSDK", "SpanFileGroup append " + e);
                // Nothing more is written until prepareWrite, so later data cannot land at the
                // failed offset.
                this.currentFragment = null;
                return false;
            }

            // The counters move only after a successful write, so validSize and mEnd count stored
            // bytes.
            this.meta.validSize += count;
            this.currentFragment.mEnd += count;
            return true;
        }
    }
}
