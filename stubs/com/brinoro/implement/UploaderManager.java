// Stand-in for outside code: file upload service client, written from its callers.
package com.brinoro.implement;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.brinoro.core.UploadCallback;
import com.brinoro.core.UploadRequest;
import com.brinoro.core.UploaderComponents;
import com.brinoro.core.BatchCallback;
import com.brinoro.core.UploadFileData;
import com.brinoro.core.c;
import com.brinoro.core.d;
import com.brinoro.core.e;
import com.brinoro.core.i;
import com.brinoro.core.k;
import com.brinoro.core.l;
import com.brinoro.core.m;
import com.brinoro.export.IUploaderManager;
import com.brinoro.export.ITaskListener;
import com.brinoro.export.ITaskResult;
import com.brinoro.export.IUploaderTask;
import com.brinoro.export.TaskError;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Uploads files to the replacement of the file server on this machine. With no endpoint set
 * (system property "uploader.endpoint") the file is stored under the app's files dir
 * "uploads/" and its file URL is the result; otherwise it is POSTed to the endpoint (with its file id),
 * whose answer body is the file URL.
 */
public class UploaderManager implements IUploaderManager {
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);

    private final int instanceType;
    private Context context;
    private UploaderComponents components;
    private final Map<k, Job> jobs = new ConcurrentHashMap<>();

    private static final class Job {
        volatile boolean cancelled;
        volatile boolean paused;
    }

    private static final class Result implements ITaskResult {
        final String url;
        final Map<String, String> map = new HashMap<>();

        Result(String url, String fileId, String objectKey) {
            this.url = url;
            map.put("url", url);
            map.put("fileId", fileId);
            map.put("ossObjectKey", objectKey);
        }

        @Override public String getFileUrl() { return url; }
        // The media cloud's business result names the file by "mediaCloudFileId" (what the publishers read), the
        // object store's by "ossObjectKey" (the stored file's name, what the speech and picture uploads read).
        @Override public String getBizResult() { return "{\"url\":\"" + url + "\",\"fileId\":\"" + map.get("fileId") + "\",\"mediaCloudFileId\":\"" + map.get("fileId") + "\",\"ossObjectKey\":\"" + map.get("ossObjectKey") + "\"}"; }
        @Override public Map<String, String> getResultMap() { return map; }
    }

    UploaderManager(int instanceType) {
        this.instanceType = instanceType;
    }

    @Override
    public boolean initialize(Context context, UploaderComponents components) {
        this.context = context == null ? null : context.getApplicationContext();
        this.components = components;
        return true;
    }

    @Override
    public boolean isInitialized() {
        return context != null;
    }

    @Override
    public boolean upload(UploadRequest request, UploadCallback callback, Handler handler, boolean batchMode) {
        return a(request, callback, handler, batchMode);
    }

    @Override
    public boolean upload(UploadRequest request, UploadCallback callback, Handler handler) {
        return a(request, callback, handler, false);
    }

    @Override
    public boolean uploadBatch(String batchId, final BatchCallback batchCallback, Handler handler) {
        post(handler, new Runnable() {
            @Override
            public void run() {
                batchCallback.onFilesReady(batchId, new ArrayList<UploadFileData>());
            }
        });
        return true;
    }

    @Override
    public boolean cancel(UploadRequest request) {
        return b(request);
    }

    @Override
    public boolean pause(UploadRequest request) {
        return c(request);
    }

    @Override
    public boolean resume(UploadRequest request) {
        return d(request);
    }

    @Override
    public boolean a(k request, d callback, Handler handler) {
        return a(request, callback, handler, false);
    }

    @Override
    public boolean a(final k request, final d callback, Handler h, boolean batchMode) {
        if (request == null || callback == null || request.getFilePath() == null) {
            return false;
        }
        final Handler handler = h != null ? h : new Handler(Looper.getMainLooper());
        final Job job = new Job();
        jobs.put(request, job);
        post(handler, new Runnable() {
            @Override
            public void run() {
                callback.onWait(request);
            }
        });
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                runJob(request, callback, handler, job);
            }
        });
        return true;
    }

    /** No breakpoints are kept, so a group never has unfinished uploads. */
    @Override
    public boolean a(final String groupId, final c callback, Handler handler) {
        post(handler, new Runnable() {
            @Override
            public void run() {
                callback.i(groupId, new ArrayList<m>());
            }
        });
        return true;
    }

    @Override
    public boolean b(final k request) {
        Job job = jobs.get(request);
        if (job == null) return false;
        job.cancelled = true;
        return true;
    }

    @Override
    public boolean c(k request) {
        Job job = jobs.get(request);
        if (job == null) return false;
        job.paused = true;
        return true;
    }

    @Override
    public boolean d(k request) {
        Job job = jobs.get(request);
        if (job == null) return false;
        synchronized (job) {
            job.paused = false;
            job.notifyAll();
        }
        return true;
    }

    @Override
    public boolean uploadAsync(IUploaderTask task, final ITaskListener listener, Handler handler) {
        if (listener == null) return false;
        return a(task, new d() {
            @Override public void onWait(k r) { listener.onWait((IUploaderTask) r); }
            @Override public void onStart(k r) { listener.onStart((IUploaderTask) r); }
            @Override public void onPause(k r) { listener.onPause((IUploaderTask) r); }
            @Override public void onResume(k r) { listener.onResume((IUploaderTask) r); }
            @Override public void onProgress(k r, int p) { listener.onProgress((IUploaderTask) r, p); }
            @Override public void onSuccess(k r, e result) { listener.onSuccess((IUploaderTask) r, (ITaskResult) result); }
            @Override public void onFailure(k r, l error) { listener.onFailure((IUploaderTask) r, (TaskError) error); }
            @Override public void onCancel(k r) { listener.onCancel((IUploaderTask) r); }
        }, handler, false);
    }

    @Override
    public boolean cancelAsync(IUploaderTask task) {
        return b(task);
    }

    @Override
    public boolean pauseAsync(IUploaderTask task) {
        return c(task);
    }

    @Override
    public boolean resumeAsync(IUploaderTask task) {
        return d(task);
    }

    private static void post(Handler handler, Runnable r) {
        (handler != null ? handler : new Handler(Looper.getMainLooper())).post(r);
    }

    private void runJob(final k request, final d callback, Handler handler, Job job) {
        post(handler, new Runnable() {
            @Override
            public void run() {
                callback.onStart(request);
            }
        });
        File src = new File(request.getFilePath());
        if (!src.isFile()) {
            fail(request, callback, handler, "FILE_NOT_EXIST", "no file " + request.getFilePath());
            return;
        }
        String fileId = UUID.randomUUID().toString().replace("-", "");
        String endpoint = System.getProperty("uploader.endpoint");
        try {
            String url;
            if (endpoint == null || endpoint.isEmpty()) {
                url = copy(src, fileId, request, callback, handler, job);
            } else {
                // With an endpoint set, the whole file goes in one blocking POST, so this stub
                // reports no progress and never checks pause or cancel during the send, unlike the
                // public uploader, which sends the file to its own upload service over the
                // network.
                url = post(endpoint, src, fileId, request);
            }
            if (url == null) {
                return;
            }
            jobs.remove(request);
            int dot = src.getName().lastIndexOf('.');
            final Result result = new Result(url, fileId, fileId + (dot >= 0 ? src.getName().substring(dot) : ""));
            post(handler, new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(request, result);
                }
            });
        } catch (Exception ex) {
            fail(request, callback, handler, "UPLOAD_FAILED", String.valueOf(ex.getMessage()));
        }
    }

    private String copy(File src, String fileId, final k request, final d callback, Handler handler, Job job) throws Exception {
        File dir = new File(context != null ? context.getFilesDir() : src.getParentFile(), "uploads");
        if (!dir.mkdirs() && !dir.isDirectory()) {
            throw new java.io.IOException("can not create " + dir);
        }
        String name = src.getName();
        int dot = name.lastIndexOf('.');
        File dst = new File(dir, fileId + (dot >= 0 ? name.substring(dot) : ""));
        long total = Math.max(1, src.length());
        long done = 0;
        int lastPercent = -1;
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buf = new byte[64 * 1024];
            int n;
            while ((n = in.read(buf)) > 0) {
                if (job.cancelled) {
                    out.close();
                    dst.delete();
                    jobs.remove(request);
                    post(handler, new Runnable() {
                        @Override
                        public void run() {
                            callback.onCancel(request);
                        }
                    });
                    return null;
                }
                if (job.paused) {
                    post(handler, new Runnable() {
                        @Override
                        public void run() {
                            callback.onPause(request);
                        }
                    });
                    synchronized (job) {
                        while (job.paused && !job.cancelled) job.wait();
                    }
                    post(handler, new Runnable() {
                        @Override
                        public void run() {
                            callback.onResume(request);
                        }
                    });
                }
                out.write(buf, 0, n);
                done += n;
                final int percent = (int) (done * 100 / total);
                if (percent != lastPercent) {
                    lastPercent = percent;
                    post(handler, new Runnable() {
                        @Override
                        public void run() {
                            callback.onProgress(request, percent);
                        }
                    });
                }
            }
        }
        return "file://" + dst.getAbsolutePath();
    }

    private static String post(String endpoint, File src, String fileId, k request) throws Exception {
        okhttp3.OkHttpClient client = new okhttp3.OkHttpClient();
        okhttp3.RequestBody body = okhttp3.RequestBody.create(okhttp3.MediaType.get("application/octet-stream"), src);
        okhttp3.Request.Builder b = new okhttp3.Request.Builder().url(endpoint).post(body)
                .header("x-biz-type", String.valueOf(request.getBizType()))
                .header("x-file-type", String.valueOf(request.getFileType()))
                .header("x-file-name", src.getName())
                .header("x-file-id", fileId);
        try (okhttp3.Response r = client.newCall(b.build()).execute()) {
            if (!r.isSuccessful() || r.body() == null) {
                throw new java.io.IOException("HTTP " + r.code());
            }
            return r.body().string().trim();
        }
    }

    private void fail(final k request, final d callback, Handler handler, String code, String info) {
        jobs.remove(request);
        final TaskError error = new TaskError(code, "", info);
        post(handler, new Runnable() {
            @Override
            public void run() {
                callback.onFailure(request, error);
            }
        });
    }

    int getInstanceType() {
        return instanceType;
    }
}
