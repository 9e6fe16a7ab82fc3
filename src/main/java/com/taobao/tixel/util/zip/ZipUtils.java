/*
 * Packs files into a zip and unpacks a zip into a folder, each as a Job that runJob posts to the
 * background queue. runJob posts onStart to the main queue first. It then runs the job with a
 * fresh Progress and posts onFinish with true, or with false if the job threw. Progress turns
 * per-entry counts into percentages and posts each new one to the main queue as onProgress. A null
 * callback is allowed: the job still runs and nothing is reported.
 */
package com.taobao.tixel.util.zip;

import com.taobao.tixel.pifoundation.util.thread.ThreadManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Zips and unzips on the background queue, reporting through a ZipCallback on the main thread.
 */
public class ZipUtils {

    private static final int QUEUE_BACKGROUND = 0;
    private static final int QUEUE_MAIN = 2;

    private interface Job {
        void run(Progress progress) throws IOException;
    }

    /**
     * Per-job progress state; last holds the percentage posted most recently, so repeats are
     * dropped.
     */
    private static final class Progress {
        final ZipCallback callback;
        int last = -1;

        Progress(ZipCallback callback) {
            this.callback = callback;
        }

        void report(int done, int total) {
            // Counts are of files or entries, not bytes: 3 of 8 gives 300 / 8 = 37. A total of
            // zero or less counts as done, 100. The long multiply keeps done * 100 from
            // overflowing an int.
            final int percent = total <= 0 ? 100 : (int) (done * 100L / total);
            // last starts at -1, which no percentage from these counts equals, so the first report
            // of a job is posted.
            if (percent == last || callback == null) {
                return;
            }
            last = percent;
            ThreadManager.postOnce(QUEUE_MAIN, () -> callback.onProgress(percent));
        }
    }

    private static void runJob(final Job job, final ZipCallback callback) {
        if (callback != null) {
            ThreadManager.postOnce(QUEUE_MAIN, callback::onStart);
        }
        ThreadManager.postOnce(QUEUE_BACKGROUND, () -> {
            boolean ok;
            try {
                job.run(new Progress(callback));
                ok = true;
            } catch (Exception e) {
                // Any exception, IOException or runtime, ends the job and becomes onFinish(false).
                e.printStackTrace();
                ok = false;
            }
            // Copied to a final local because the lambda below may only capture effectively final
            // variables.
            final boolean result = ok;
            if (callback != null) {
                ThreadManager.postOnce(QUEUE_MAIN, () -> callback.onFinish(result));
            }
        });
    }

    /** Packs the given files (folders with their contents) into zipPath. */
    public static void zip(final List<String> paths, final String zipPath, ZipCallback callback) {
        runJob(progress -> {
            List<File> roots = new ArrayList<>();
            for (String p : paths) {
                roots.add(new File(p));
            }
            writeZip(roots, zipPath, progress);
        }, callback);
    }

    /** Packs the file or folder at srcPath into zipPath. */
    public static void zip(final String srcPath, final String zipPath, ZipCallback callback) {
        zip(Collections.singletonList(srcPath), zipPath, callback);
    }

    /** Packs the contents of the folder at srcPath (not the folder itself) into zipPath. */
    public static void zipFolder(final String srcPath, final String zipPath, ZipCallback callback) {
        runJob(progress -> {
            // listFiles gives null when srcPath is missing or not a folder; the root list then
            // stays empty instead of failing here.
            File[] children = new File(srcPath).listFiles();
            List<File> roots = new ArrayList<>();
            if (children != null) {
                Collections.addAll(roots, children);
            }
            writeZip(roots, zipPath, progress);
        }, callback);
    }

    /** Unpacks zipPath into the folder destPath. */
    public static void unzip(final String zipPath, final String destPath, ZipCallback callback) {
        runJob(progress -> extract(zipPath, destPath, progress), callback);
    }

    /** Unpacks the fetched package at zipPath into destPath. */
    public static void downloadZip(final String zipPath, final String destPath, ZipCallback callback) {
        unzip(zipPath, destPath, callback);
    }

    /**
     * Walks file depth-first, adding each regular file with its entry name. Folder names become
     * path prefixes, so root "a" holding "b/c.txt" yields "a/b/c.txt". Folders add no entries of
     * their own, so an empty folder leaves nothing in the zip, and anything that is neither a file
     * nor a folder is skipped.
     */
    private static void collect(File file, String name, List<File> files, List<String> names) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    collect(child, name + "/" + child.getName(), files, names);
                }
            }
        } else if (file.isFile()) {
            files.add(file);
            names.add(name);
        }
    }

    private static void writeZip(List<File> roots, String zipPath, Progress progress) throws IOException {
        List<File> files = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (File root : roots) {
            // Each root is named by its last path part, so entries start at the root's own name,
            // not its full path.
            collect(root, root.getName(), files, names);
        }
        File out = new File(zipPath);
        File parent = out.getParentFile();
        if (parent != null) {
            // Creates any missing folders above zipPath so the FileOutputStream can open it.
            parent.mkdirs();
        }
        byte[] buffer = new byte[8 * 1024];
        ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(out)));
        try {
            for (int i = 0; i < files.size(); i++) {
                zos.putNextEntry(new ZipEntry(names.get(i)));
                InputStream in = new BufferedInputStream(new FileInputStream(files.get(i)));
                try {
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        zos.write(buffer, 0, read);
                    }
                } finally {
                    in.close();
                }
                zos.closeEntry();
                // Reported after each whole file, so a large file moves progress by one step only.
                progress.report(i + 1, files.size());
            }
        } finally {
            zos.close();
        }
    }

    private static void extract(String zipPath, String destPath, Progress progress) throws IOException {
        File destDir = new File(destPath);
        destDir.mkdirs();
        // The trailing separator makes the prefix check exact. With destPath /data/out, a target
        // resolving to /data/outside/x does not start with /data/out/ and is left out.
        String canonicalDest = destDir.getCanonicalPath() + File.separator;
        byte[] buffer = new byte[8 * 1024];
        ZipFile zipFile = new ZipFile(zipPath);
        try {
            List<? extends ZipEntry> entries = Collections.list(zipFile.entries());
            for (int i = 0; i < entries.size(); i++) {
                ZipEntry entry = entries.get(i);
                File target = new File(destDir, entry.getName());
                // Entries whose name resolves outside destPath, after .. and links, are skipped; a
                // skipped entry posts no progress.
                if (!target.getCanonicalPath().startsWith(canonicalDest)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                } else {
                    // A file entry may come before an entry for its folder, or without one, so its
                    // parent is created here.
                    File parent = target.getParentFile();
                    if (parent != null) {
                        parent.mkdirs();
                    }
                    InputStream in = zipFile.getInputStream(entry);
                    BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(target));
                    try {
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                        }
                    } finally {
                        // Closing out flushes its buffered bytes to target.
                        out.close();
                        in.close();
                    }
                }
                progress.report(i + 1, entries.size());
            }
        } finally {
            zipFile.close();
        }
    }
}
