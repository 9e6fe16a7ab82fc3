/*
 * Queues each request on a pool of three threads and hands back an id whose cancel flag lives in a
 * shared map while the request runs. On its thread, runRequest walks the items in order. A cached
 * file is reported at once. Otherwise fetch copies the HTTP body or local file into place while
 * reporting overall percent, and the md5 is then checked. Listener calls happen on pool threads,
 * and the run ends with onFinish telling whether all items succeeded.
 */
package com.taobao.download;

import android.util.Log;

import com.taobao.download.request.DownloadItem;
import com.taobao.download.request.DownloadListener2;
import com.taobao.download.request.DownloadRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Runs download requests: each item's url is fetched into the request's directory under the item's
 * name. Items already there (with the right md5, when given) are reused when the request allows the
 * cache. Returns a task id for cancel().
 */
public class DownloadManager2 {
    private static final String TAG = "DownloadManager2";
    private static final DownloadManager2 INSTANCE = new DownloadManager2();

    /**
     * At most three requests download at once; later ones wait in the pool's queue, and items
     * within one request go one after another.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final AtomicInteger nextId = new AtomicInteger(1);
    /**
     * An id is present from download() until its run ends: false while running, true once cancel
     * was asked.
     */
    private final Map<Integer, Boolean> cancelled = new ConcurrentHashMap<>();
    private OkHttpClient client;

    public static DownloadManager2 getInstance() {
        return INSTANCE;
    }

    /**
     * The flag is stored before the task is queued, so cancel works even before the run starts;
     * the id returns at once.
     */
    public int download(final DownloadRequest request, final DownloadListener2 listener) {
        final int id = nextId.getAndIncrement();
        cancelled.put(id, Boolean.FALSE);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                runRequest(id, request, listener);
            }
        });
        return id;
    }

    public int enqueue(DownloadRequest request, DownloadListener2 listener) {
        return download(request, listener);
    }

    /**
     * Only marks the flag; the run notices it before its next item or next write. Unknown or
     * finished ids fail the containsKey test and are ignored.
     */
    public void cancel(int taskId) {
        if (cancelled.containsKey(taskId)) {
            cancelled.put(taskId, Boolean.TRUE);
        }
    }

    /**
     * A missing entry reads as not cancelled, since get returns null.
     */
    private boolean isCancelled(int id) {
        return Boolean.TRUE.equals(cancelled.get(id));
    }

    /**
     * Synchronized so pool threads fetching at the same moment build just one client.
     */
    private synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    private void runRequest(int id, DownloadRequest request, DownloadListener2 listener) {
        boolean allOk = true;
        // An empty item list skips the loop and reports onFinish(true).
        int count = request.items.size();
        for (int i = 0; i < count; i++) {
            DownloadItem item = request.items.get(i);
            // A cancel seen here ends the run with no error call for the remaining items.
            if (isCancelled(id)) {
                allOk = false;
                break;
            }
            String dir = request.param.fileStorePath;
            // A missing url or directory fails this item with -1, but later items are still tried.
            if (dir == null || item.url == null) {
                allOk = false;
                listener.onDownloadError(item.url, -1, "no url or directory");
                continue;
            }
            String name = item.name != null ? item.name : nameOf(item.url);
            File target = new File(dir, name);
            try {
                // Cache hit: the file exists and either no md5 is given or it matches, ignoring
                // case. Progress jumps to the end of this item, e.g. the second of four (i = 1)
                // gives 2 * 100 / 4 = 50, and no state-change calls are made.
                if (request.param.useCache && target.isFile() && (item.md5 == null || item.md5.equalsIgnoreCase(md5(target)))) {
                    listener.onDownloadProgress((i + 1) * 100 / count);
                    listener.onDownloadFinish(item.url, target.getAbsolutePath());
                    continue;
                }
                // When fetch throws, the matching false call is skipped and the catch reports the
                // error.
                listener.onDownloadStateChange(item.url, true);
                fetch(id, item, target, listener, i, count);
                listener.onDownloadStateChange(item.url, false);
                // fetch returns normally when cancelled mid-copy, so the partial file is removed
                // here, reported with -16, and the remaining items are skipped.
                if (isCancelled(id)) {
                    target.delete();
                    allOk = false;
                    listener.onDownloadError(item.url, -16, "cancelled");
                    break;
                }
                // A mismatch against the bytes just written deletes the file and moves on to the
                // next item.
                if (item.md5 != null && !item.md5.equalsIgnoreCase(md5(target))) {
                    target.delete();
                    allOk = false;
                    listener.onDownloadError(item.url, -12, "md5 mismatch");
                    continue;
                }
                listener.onDownloadFinish(item.url, target.getAbsolutePath());
            } catch (IOException | IllegalArgumentException e) {
                Log.w(TAG, "download " + item.url + " failed", e);
                target.delete();
                allOk = false;
                listener.onDownloadError(item.url, -2, String.valueOf(e.getMessage()));
            }
        }
        // Removed before onFinish, so any later cancel for this id is ignored.
        cancelled.remove(id);
        listener.onFinish(allOk);
    }

    /**
     * Copies one item into target, reporting percent of the whole request; on cancel it returns
     * without error and leaves the partial file to the caller.
     */
    private void fetch(int id, DownloadItem item, File target, DownloadListener2 listener, int index, int count) throws IOException {
        File parent = target.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            throw new IOException("can not create " + parent);
        }
        InputStream in;
        long total;
        Response response = null;
        if (item.url.startsWith("file://") || item.url.startsWith("/")) {
            File src = new File(item.url.startsWith("file://") ? item.url.substring(7) : item.url);
            in = new java.io.FileInputStream(src);
            total = src.length();
        } else {
            response = client().newCall(new Request.Builder().url(item.url).build()).execute();
            ResponseBody body = response.body();
            // A non-2xx status or missing body closes the response and fails with the status code
            // in the message.
            if (!response.isSuccessful() || body == null) {
                response.close();
                throw new IOException("HTTP " + response.code());
            }
            in = body.byteStream();
            // contentLength is -1 when no length is given, and progress is then not reported for
            // this item.
            total = body.contentLength();
        }
        // FileOutputStream replaces any existing file; both streams close on every exit, including
        // the cancel return.
        try (InputStream input = in; OutputStream out = new FileOutputStream(target)) {
            byte[] buf = new byte[32 * 1024];
            long done = 0;
            int last = -1;
            int n;
            while ((n = input.read(buf)) > 0) {
                // Checked after each read, so a chunk read after the cancel is never written.
                if (isCancelled(id)) {
                    return;
                }
                out.write(buf, 0, n);
                done += n;
                if (total > 0) {
                    // Each item takes an equal share: for index 1 of 4 with half its bytes done,
                    // (100 + 50) / 4 = 37.
                    int percent = (int) ((index * 100L + done * 100L / total) / count);
                    if (percent != last) {
                        last = percent;
                        listener.onDownloadProgress(percent);
                    }
                }
            }
        } finally {
            // Closed even after a cancel or write failure; local files leave it null.
            if (response != null) {
                response.close();
            }
        }
    }

    /**
     * Drops the query and keeps the last path segment, e.g. a/b/clip.mp4?v=2 gives clip.mp4; a url
     * ending in / leaves an empty segment, so the url's hashCode in decimal, possibly negative, is
     * used instead.
     */
    private static String nameOf(String url) {
        String path = url;
        int q = path.indexOf('?');
        if (q >= 0) path = path.substring(0, q);
        int slash = path.lastIndexOf('/');
        String name = slash >= 0 ? path.substring(slash + 1) : path;
        return name.isEmpty() ? String.valueOf(url.hashCode()) : name;
    }

    /**
     * Streams the file in 32 KiB chunks and returns 32 lower-case hex digits; a missing MD5
     * provider becomes an IOException, so callers handle it like a read failure.
     */
    static String md5(File file) throws IOException {
        try (InputStream in = new java.io.FileInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[32 * 1024];
            int n;
            while ((n = in.read(buf)) > 0) md.update(buf, 0, n);
            StringBuilder sb = new StringBuilder();
            // %02x formats a Byte unsigned, so -1 prints as ff and every byte gives two digits.
            for (byte b : md.digest()) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }
}
