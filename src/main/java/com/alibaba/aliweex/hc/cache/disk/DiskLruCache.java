/*
 * Keeps a size-bounded set of files in one folder and rebuilds its index from an append-only
 * journal on each open. open either replays the journal (readJournal, then readJournalLine for
 * each line, then processJournal) or deletes the folder's files and writes a fresh journal through
 * rebuildJournal. A write starts with edit, which logs DIRTY and returns an Editor2. Its streams
 * fill KEY.INDEX.tmp files, and commit or abort reach completeEdit, which renames them to clean
 * files, updates size and logs CLEAN or REMOVE. get opens the clean files as a Snapshot and logs
 * READ. get, edit, remove, rebuildJournal and completeEdit lock on the cache, and growth past the
 * limits submits cleanupCallable to a one-thread executor.
 */
package com.alibaba.aliweex.hc.cache.disk;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A bounded cache of files in one folder. Each entry has a key and valueCount values, each one file
 * (KEY.INDEX). A journal file records each change (DIRTY when an edit starts, CLEAN with the value
 * lengths when it is committed, REMOVE, READ on each use), so the cache comes back with its order after a
 * restart. When the values pass maxSize, the least recently used entries are dropped (CleanupTask, in the
 * background), and the journal is rewritten once it holds too many redundant lines.
 */
public final class DiskLruCache {
    /**
     * rebuildJournal writes the temporary file in full and only then renames it over the journal,
     * so a rebuild cut short leaves the old journal whole.
     */
    static final String JOURNAL_FILE = "journal";
    static final String JOURNAL_FILE_TMP = "journal.tmp";
    /**
     * readJournal expects these header lines in this order: MAGIC, "1", appVersion, valueCount,
     * then an empty line. Any other header makes open treat the journal as corrupt and wipe the
     * folder.
     */
    static final String MAGIC = "libcore.io.DiskLruCache";
    private static final String CLEAN = "CLEAN";
    private static final String DIRTY = "DIRTY";
    private static final String REMOVE = "REMOVE";
    private static final String READ = "READ";

    private final File directory;
    private final File journalFile;
    private final File journalFileTmp;
    private final int appVersion;
    private final int valueCount;
    private final long maxSize;
    /**
     * Total bytes of all committed values. processJournal sums it from the replayed lengths,
     * completeEdit adds the difference of each replaced value, and remove subtracts.
     */
    private long size;
    /**
     * A null writer marks the cache as closed, and checkNotClosed relies on that. delete sets it
     * to null.
     */
    Writer journalWriter;
    /**
     * Access-ordered map: each get or put moves the key to the end, so iteration starts at the
     * least recently used entry. Because readJournalLine also calls get, replaying READ lines
     * restores the order after a restart.
     */
    private final LinkedHashMap<String, Entry> lruEntries = new LinkedHashMap<>(0, 0.75f, true);
    /**
     * Journal lines beyond one per live entry. For example, 10 lines read for 3 surviving entries
     * gives 7. Each READ, completed edit and REMOVE adds one more.
     */
    int redundantOpCount;

    /**
     * Core size 0, at most 1 thread, unbounded queue: submitted tasks run one at a time on a
     * single worker, which ends after 60 idle seconds.
     */
    private final ExecutorService executorService =
            new ThreadPoolExecutor(0, 1, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    /**
     * A single task instance, reused for every submission; the constructor hands it this cache.
     */
    private final CleanupTask cleanupCallable = new CleanupTask();

    private DiskLruCache(File directory, int appVersion, int valueCount, long maxSize) {
        this.directory = directory;
        this.appVersion = appVersion;
        this.journalFile = new File(directory, JOURNAL_FILE);
        this.journalFileTmp = new File(directory, JOURNAL_FILE_TMP);
        this.valueCount = valueCount;
        this.maxSize = maxSize;
        cleanupCallable.diskCache = this;
    }

    /** Opens the cache in the folder (made when missing), reading its journal when there is one. */
    public static DiskLruCache open(File directory, int appVersion, int valueCount, long maxSize) throws IOException {
        // The arguments are checked before anything on disk is touched.
        if (maxSize <= 0 || valueCount <= 0) {
            throw new IllegalArgumentException("maxSize and valueCount must be positive");
        }
        DiskLruCache cache = new DiskLruCache(directory, appVersion, valueCount, maxSize);
        if (cache.journalFile.exists()) {
            // Any IOException or RuntimeException while replaying, for example a bad header or a
            // non-numeric length that makes parseLong throw, counts as corruption. delete() then
            // removes every file in the folder and the code falls through to a fresh cache.
            try {
                cache.readJournal();
                cache.processJournal();
                // Opened in append mode so that new lines follow the replayed ones.
                cache.journalWriter = new BufferedWriter(new OutputStreamWriter(
                        new FileOutputStream(cache.journalFile, true), StandardCharsets.US_ASCII));
                return cache;
            } catch (IOException | RuntimeException journalIsCorrupt) {
                cache.delete();
            }
        }
        directory.mkdirs();
        // A fresh instance is made because the failed one may hold a half-replayed lruEntries and
        // size.
        cache = new DiskLruCache(directory, appVersion, valueCount, maxSize);
        // With no entries yet, the new journal holds only the header.
        cache.rebuildJournal();
        return cache;
    }

    private void readJournal() throws IOException {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                new FileInputStream(journalFile), StandardCharsets.US_ASCII))) {
            if (!MAGIC.equals(reader.readLine()) || !"1".equals(reader.readLine())
                    || !Integer.toString(appVersion).equals(reader.readLine())
                    || !Integer.toString(valueCount).equals(reader.readLine())
                    || !"".equals(reader.readLine())) {
                throw new IOException("unexpected journal header");
            }
            int lineCount = 0;
            String line;
            while ((line = reader.readLine()) != null) {
                readJournalLine(line);
                lineCount++;
            }
            // Each live entry needs one line, so every other line read counts as redundant.
            redundantOpCount = lineCount - lruEntries.size();
        }
    }

    private void readJournalLine(String line) throws IOException {
        // The line is split on single spaces, so keys must contain no space or line break.
        String[] parts = line.split(" ");
        if (parts.length < 2) {
            throw new IOException("unexpected journal line: " + line);
        }
        String key = parts[1];
        // REMOVE drops the key. A REMOVE for a key that is not present changes nothing.
        if (parts[0].equals(REMOVE) && parts.length == 2) {
            lruEntries.remove(key);
            return;
        }
        // Any other verb creates the entry if it is missing. The get also moves the key to the
        // most-recent end.
        Entry entry = lruEntries.get(key);
        if (entry == null) {
            entry = new Entry(key);
            lruEntries.put(key, entry);
        }
        // CLEAN needs exactly 2 + valueCount parts. For example, with valueCount 2, "CLEAN k 120
        // 45" gives lengths {120, 45}. Clearing currentEditor ends a DIRTY seen earlier for the
        // key.
        if (parts[0].equals(CLEAN) && parts.length == 2 + valueCount) {
            entry.readable = true;
            entry.currentEditor = null;
            for (int i = 0; i < valueCount; i++) {
                entry.lengths[i] = Long.parseLong(parts[2 + i]);
            }
        } else if (parts[0].equals(DIRTY) && parts.length == 2) {
            // Marks an edit as open. If no CLEAN or REMOVE follows, processJournal drops the
            // entry.
            entry.currentEditor = new Editor2(entry);
        } else if (!(parts[0].equals(READ) && parts.length == 2)) {
            throw new IOException("unexpected journal line: " + line);
        }
    }

    /** Counts the size of the clean entries and drops the ones whose edit never ended. */
    private void processJournal() {
        // A journal.tmp left by an interrupted rebuild is removed first.
        deleteIfExists(journalFileTmp);
        for (Iterator<Entry> i = lruEntries.values().iterator(); i.hasNext(); ) {
            Entry entry = i.next();
            // Only entries with no open edit count toward size.
            if (entry.currentEditor == null) {
                for (int t = 0; t < valueCount; t++) {
                    size += entry.lengths[t];
                }
            } else {
                // An edit that never completed discards the entry entirely: its clean files and
                // its dirty files are both deleted, and the entry leaves the map.
                entry.currentEditor = null;
                for (int t = 0; t < valueCount; t++) {
                    deleteIfExists(entry.getCleanFile(t));
                    deleteIfExists(entry.getDirtyFile(t));
                }
                i.remove();
            }
        }
    }

    /** Writes a journal of the current entries only, in place of the old one. */
    synchronized void rebuildJournal() throws IOException {
        // The old writer is closed before its file is replaced by the rename below.
        if (journalWriter != null) {
            journalWriter.close();
        }
        try (Writer writer = new BufferedWriter(new OutputStreamWriter(
                new FileOutputStream(journalFileTmp), StandardCharsets.US_ASCII))) {
            // The same header that readJournal checks.
            writer.write(MAGIC + "\n1\n" + appVersion + "\n" + valueCount + "\n\n");
            for (Entry entry : lruEntries.values()) {
                // One line per entry. An entry still being edited is written as DIRTY, so a
                // restart treats the edit as unfinished. Any other entry is written as CLEAN with
                // its lengths, for example "CLEAN k 120 45".
                writer.write(entry.currentEditor != null ? DIRTY + ' ' + entry.key + '\n'
                        : CLEAN + ' ' + entry.key + entry.getLengths() + '\n');
            }
        }
        // renameTo may refuse to replace an existing file on some platforms. In that case the old
        // journal is deleted and the rename retried; a second failure throws after the old journal
        // is already gone.
        if (!journalFileTmp.renameTo(journalFile)) {
            journalFile.delete();
            if (!journalFileTmp.renameTo(journalFile)) {
                throw new IOException("cannot write the journal in " + directory);
            }
        }
        journalWriter = new BufferedWriter(new OutputStreamWriter(
                new FileOutputStream(journalFile, true), StandardCharsets.US_ASCII));
    }

    private static void deleteIfExists(File file) {
        // A file that cannot be deleted now is scheduled for deletion when the JVM exits.
        if (file.exists() && !file.delete()) {
            file.deleteOnExit();
        }
    }

    /** The entry's values, or null when there is no readable entry for the key. */
    public synchronized Snapshot get(String key) throws IOException {
        // Throws IllegalStateException once the cache is closed.
        checkNotClosed();
        Entry entry = lruEntries.get(key);
        // Returns null for a key that is not known and for one whose first edit has not been
        // committed.
        if (entry == null || !entry.readable) {
            return null;
        }
        InputStream[] ins = new InputStream[valueCount];
        try {
            // If any clean file is missing, the streams opened so far are closed and the lookup
            // returns null.
            for (int i = 0; i < valueCount; i++) {
                ins[i] = new FileInputStream(entry.getCleanFile(i));
            }
        } catch (FileNotFoundException e) {
            for (InputStream in : ins) {
                if (in != null) {
                    in.close();
                }
            }
            return null;
        }
        // The READ line is appended but not flushed; it reaches disk with the next flush.
        redundantOpCount++;
        journalWriter.append(READ + ' ' + key + '\n');
        // Only the journal's length is checked here, because a read does not change size.
        cleanupIfNeeded();
        // The lengths are cloned so that a later commit to the entry leaves this snapshot's
        // lengths as they were. The streams stay open, and the caller must close them.
        return new Snapshot(ins, entry.lengths.clone());
    }

    /** An editor for the key's entry, or null when another edit of it is going on. */
    public synchronized Editor2 edit(String key) throws IOException {
        checkNotClosed();
        // A new key gets an entry that stays unreadable until its first commit. An entry that
        // already has an editor refuses a second one.
        Entry entry = lruEntries.get(key);
        if (entry == null) {
            entry = new Entry(key);
            lruEntries.put(key, entry);
        } else if (entry.currentEditor != null) {
            return null;
        }
        Editor2 editor = new Editor2(entry);
        entry.currentEditor = editor;
        // DIRTY is flushed before the editor is returned. A crash during the edit therefore leaves
        // a DIRTY line that processJournal cleans up.
        journalWriter.write(DIRTY + ' ' + key + '\n');
        journalWriter.flush();
        return editor;
    }

    private synchronized void completeEdit(Editor2 editor, boolean success) throws IOException {
        Entry entry = editor.entry;
        // Only the entry's current editor may finish it. Because currentEditor is cleared at the
        // end, finishing the same editor twice throws.
        if (entry.currentEditor != editor) {
            throw new IllegalStateException();
        }
        // The first commit of a new entry needs every value written. If any dirty file is missing,
        // the edit is aborted instead; that nested call still passes the check above, since
        // currentEditor is unchanged.
        if (success && !entry.readable) {
            for (int i = 0; i < valueCount; i++) {
                if (!entry.getDirtyFile(i).exists()) {
                    editor.abort();
                    return;
                }
            }
        }
        // On success, each written value replaces its clean file, and size moves by the difference
        // (old 100 bytes, new 150 bytes: size grows by 50). A value left unwritten in an update
        // keeps its old file and length. On failure, the dirty files are deleted.
        for (int i = 0; i < valueCount; i++) {
            File dirty = entry.getDirtyFile(i);
            if (success) {
                if (dirty.exists()) {
                    File clean = entry.getCleanFile(i);
                    deleteIfExists(clean);
                    dirty.renameTo(clean);
                    long oldLength = entry.lengths[i];
                    entry.lengths[i] = clean.length();
                    size = size - oldLength + entry.lengths[i];
                }
            } else {
                deleteIfExists(dirty);
            }
        }
        redundantOpCount++;
        entry.currentEditor = null;
        // A non-short-circuit or. An entry that was already readable stays readable after a failed
        // edit, because its old values remain. A new entry whose edit failed is removed and logged
        // as REMOVE.
        if (entry.readable | success) {
            entry.readable = true;
            journalWriter.write(CLEAN + ' ' + entry.key + entry.getLengths() + '\n');
        } else {
            lruEntries.remove(entry.key);
            journalWriter.write(REMOVE + ' ' + entry.key + '\n');
        }
        journalWriter.flush();
        // Exceeding maxSize or having too long a journal hands the work to the background thread.
        if (size > maxSize || journalRebuildRequired()) {
            executorService.submit(cleanupCallable);
        }
    }

    /** True when the journal holds at least 2000 redundant lines, as many as there are entries. */
    boolean journalRebuildRequired() {
        // Both conditions must hold. For example, 2500 redundant lines with 3000 entries gives
        // false, while with 2000 entries it gives true.
        return redundantOpCount >= 2000 && redundantOpCount >= lruEntries.size();
    }

    /** Drops the entry; false when there is none or it is being edited. */
    public synchronized boolean remove(String key) throws IOException {
        checkNotClosed();
        Entry entry = lruEntries.get(key);
        // An entry under edit cannot be removed.
        if (entry == null || entry.currentEditor != null) {
            return false;
        }
        // Deletes each clean file, subtracts its length from size and zeroes the length.
        for (int i = 0; i < valueCount; i++) {
            File file = entry.getCleanFile(i);
            if (file.exists() && !file.delete()) {
                throw new IOException("failed to delete " + file);
            }
            size -= entry.lengths[i];
            entry.lengths[i] = 0;
        }
        redundantOpCount++;
        // The REMOVE line is appended but not flushed here.
        journalWriter.append(REMOVE + ' ' + key + '\n');
        lruEntries.remove(key);
        cleanupIfNeeded();
        return true;
    }

    /**
     * Only the journal's length matters here; the callers do not add to size.
     */
    private void cleanupIfNeeded() {
        if (journalRebuildRequired()) {
            executorService.submit(cleanupCallable);
        }
    }

    private void checkNotClosed() {
        if (journalWriter == null) {
            throw new IllegalStateException("cache is closed");
        }
    }

    /** Drops least recently used entries until the values fit in maxSize. */
    void trimToSize() throws IOException {
        // The first key of the access-ordered map is the least recently used one. The loop removes
        // such entries one by one through remove, each call taking the lock, until size is at most
        // maxSize.
        while (size > maxSize) {
            Map.Entry<String, Entry> toEvict = lruEntries.entrySet().iterator().next();
            remove(toEvict.getKey());
        }
    }

    /** Closes the cache and deletes its folder's files. */
    private void delete() throws IOException {
        // Open edits are aborted before the writer closes, because completeEdit writes to the
        // journal. The values are copied first because aborting a new entry removes it from
        // lruEntries during the loop.
        if (journalWriter != null) {
            for (Entry entry : new ArrayList<>(lruEntries.values())) {
                if (entry.currentEditor != null) {
                    entry.currentEditor.abort();
                }
            }
            journalWriter.close();
            // From here on, get, edit and remove throw as closed.
            journalWriter = null;
        }
        // Deletes every file in the folder, including files the cache did not create. listFiles
        // gives null when the folder is missing.
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                deleteIfExists(file);
            }
        }
    }

    /** The values of an entry as they were when it was read. */
    public final class Snapshot {
        /**
         * One open stream per value; the index matches the KEY.INDEX file it reads.
         */
        private final InputStream[] ins;
        private final long[] lengths;

        private Snapshot(InputStream[] ins, long[] lengths) {
            this.ins = ins;
            this.lengths = lengths;
        }

        public InputStream getInputStream(int index) {
            return ins[index];
        }

        public long getLength(int index) {
            return lengths[index];
        }
    }

    /** Writes the values of an entry; they show once committed. */
    public final class Editor2 {
        /**
         * hasErrors is set by ErrorTrackingStream whenever the underlying stream throws.
         */
        private final Entry entry;
        private boolean hasErrors;

        private Editor2(Entry entry) {
            this.entry = entry;
        }

        /** A stream for the value at the index; write failures make the commit an abort. */
        public OutputStream newOutputStream(int index) {
            // Takes the cache's lock so that the current-editor check agrees with completeEdit.
            // After a commit or abort, asking for a stream throws.
            synchronized (DiskLruCache.this) {
                if (entry.currentEditor != this) {
                    throw new IllegalStateException();
                }
                try {
                    return new ErrorTrackingStream(new FileOutputStream(entry.getDirtyFile(index)));
                } catch (FileNotFoundException e) {
                    directory.mkdirs();
                    try {
                        return new ErrorTrackingStream(new FileOutputStream(entry.getDirtyFile(index)));
                    } catch (FileNotFoundException e2) {
                        return new NullOutputStream();
                    }
                }
            }
        }

        public void commit() throws IOException {
            // A failed write turns the commit into an abort, and remove then also drops any values
            // committed earlier. For a new entry, completeEdit has already removed it, so remove
            // returns false.
            if (hasErrors) {
                completeEdit(this, false);
                remove(entry.key);
            } else {
                completeEdit(this, true);
            }
        }

        public void abort() throws IOException {
            // Deletes the dirty files. An entry committed before keeps its old values.
            completeEdit(this, false);
        }

        /**
         * Catches each IOException and records it in hasErrors, so the caller's writes never
         * throw, and commit later acts on the flag.
         */
        private final class ErrorTrackingStream extends OutputStream {
            private final OutputStream out;

            ErrorTrackingStream(OutputStream out) {
                this.out = out;
            }

            @Override
            public void write(int oneByte) {
                try {
                    out.write(oneByte);
                } catch (IOException e) {
                    hasErrors = true;
                }
            }

            @Override
            public void write(byte[] buffer, int offset, int length) {
                try {
                    out.write(buffer, offset, length);
                } catch (IOException e) {
                    hasErrors = true;
                }
            }

            @Override
            public void flush() {
                try {
                    out.flush();
                } catch (IOException e) {
                    hasErrors = true;
                }
            }

            @Override
            public void close() {
                try {
                    out.close();
                } catch (IOException e) {
                    hasErrors = true;
                }
            }
        }
    }

    /**
     * lengths holds one byte count per value. readable becomes true after the first commit, and
     * currentEditor is non-null while an edit is open.
     */
    private final class Entry {
        private final String key;
        private final long[] lengths;
        private boolean readable;
        private Editor2 currentEditor;

        private Entry(String key) {
            this.key = key;
            this.lengths = new long[valueCount];
        }

        /**
         * Lengths {120, 45} give " 120 45". The leading space lets the text follow the key
         * directly in a journal line.
         */
        String getLengths() {
            StringBuilder result = new StringBuilder();
            for (long length : lengths) {
                result.append(' ').append(length);
            }
            return result.toString();
        }

        /**
         * Key "abc" at index 0 gives the clean file "abc.0" and the dirty file "abc.0.tmp".
         */
        File getCleanFile(int i) {
            return new File(directory, key + "." + i);
        }

        File getDirtyFile(int i) {
            return new File(directory, key + "." + i + ".tmp");
        }
    }
}
