/*
 * execute runs on the caller's thread and checks the cache directory, the cached version and the
 * URL, then hands the download to a shared pool. download streams the zip to a temporary file
 * beside the material directory, wipes and recreates that directory, unpacks into it and records
 * the version. Every outcome is posted to the main looper and dropped once cancel has set the
 * volatile flag, which the copy loop also checks between reads. The OkHttp call is published in a
 * volatile field, so a cancel from another thread can abort a blocked request.
 */
package com.taobao.taopai.material.request.materialfile;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.taobao.taopai.logging.Log;
import com.taobao.taopai.material.filecache.MaterialFileHelper;
import com.taobao.taopai.material.filecache.PathConfig;
import com.taobao.taopai.utils.TPFileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a material's zip and unpacks it into its cache directory; a material already unpacked
 * in the same version is answered at once. Callbacks come on the main thread.
 */
public class MaterialFileBusiness {

    private static final String TAG = "MaterialFile";

    /**
     * Shared by all instances, so at most three downloads run at once and any further ones wait in
     * the queue.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);

    /**
     * One client serves every download. The 15 s limit covers connecting and the 30 s limit covers
     * the gap between reads, not the whole file.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final MaterialFileParams mParams;

    private final IMaterialFileListener mListener;

    private volatile boolean mCancelled;

    private volatile Call mCall;

    public MaterialFileBusiness(MaterialFileParams params, IMaterialFileListener listener) {
        mParams = params;
        mListener = listener;
    }

    public void execute() {
        final String tid = mParams.getTid();
        // Created here so the directory exists before the cache check and the download. It is
        // empty only when PathConfig has no context.
        final String dir = PathConfig.getMaterialFileCachePath(tid, true);
        if (TextUtils.isEmpty(dir)) {
            fail(tid, "no_cache_dir", "material center not initialised");
            return;
        }
        // A version mismatch, or useCache set to false, falls through to a fresh download even
        // when files of another version are present.
        if (mParams.isUseCache() && MaterialFileHelper.isCacheExist(tid, mParams.getVersion())) {
            // The result is posted rather than called directly, so the listener hears back on the
            // main thread after execute returns, as on every other path.
            MAIN.post(() -> {
                if (!mCancelled && mListener != null) {
                    mListener.onSuccess(tid, dir);
                }
            });
            return;
        }
        if (TextUtils.isEmpty(mParams.getUrl())) {
            fail(tid, "url_empty", "material has no resource url");
            return;
        }
        EXECUTOR.execute(() -> download(tid, new File(dir)));
    }

    public void cancel() {
        mCancelled = true;
        Call call = mCall;
        if (call != null) {
            call.cancel();
        }
    }

    private void download(String tid, File dir) {
        // The zip sits in the parent directory, not inside dir, so deleting dir before unpacking
        // does not remove it. For example, tid 42 downloads to file/42.zip.download next to
        // file/42.
        File zip = new File(dir.getParentFile(), tid + ".zip.download");
        try {
            Call call = CLIENT.newCall(new Request.Builder().url(mParams.getUrl()).build());
            // Stored before the blocking execute, so a cancel that arrives during the request can
            // abort it.
            mCall = call;
            try (Response response = call.execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    fail(tid, String.valueOf(response.code()), "download failed");
                    return;
                }
                long total = body.contentLength();
                long done = 0;
                int lastProgress = -1;
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(zip)) {
                    byte[] buf = new byte[32 * 1024];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        // On cancel the method exits without posting anything; the finally block
                        // still deletes the partial zip.
                        if (mCancelled) {
                            return;
                        }
                        out.write(buf, 0, n);
                        done += n;
                        if (total > 0) {
                            // Percent done; for example, 3 MB of 12 MB gives 25. A post is made
                            // only when the integer value changes, so there are at most 101 posts
                            // per download. When the length is unknown (-1) no progress is posted
                            // at all.
                            int progress = (int) (done * 100 / total);
                            if (progress != lastProgress) {
                                lastProgress = progress;
                                MAIN.post(() -> {
                                    if (!mCancelled && mListener != null) {
                                        mListener.onProgress(tid, progress);
                                    }
                                });
                            }
                        }
                    }
                }
            }
            // Old files of any version are removed first, so the directory holds only this
            // download's contents.
            TPFileUtils.deleteRecursive(dir);
            dir.mkdirs();
            TPFileUtils.unZipFolder(zip.getAbsolutePath(), dir.getAbsolutePath(), true);
            // The version file is written only after unpacking succeeds. The old one was deleted
            // with the directory, so an unpack that throws leaves no version file, and the next
            // request downloads again.
            MaterialFileHelper.markCached(tid, mParams.getVersion());
            final String path = dir.getAbsolutePath();
            MAIN.post(() -> {
                if (!mCancelled && mListener != null) {
                    mListener.onSuccess(tid, path);
                }
            });
        } catch (IOException | IllegalArgumentException e) {
            Log.w(TAG, "material " + tid + " failed", e);
            fail(tid, "download_error", String.valueOf(e.getMessage()));
        } finally {
            zip.delete();
        }
    }

    /**
     * Also called from execute on the caller's thread. Posting keeps the listener on the main
     * thread in both cases.
     */
    private void fail(String tid, String code, String msg) {
        MAIN.post(() -> {
            if (!mCancelled && mListener != null) {
                mListener.onFail(tid, code, msg);
            }
        });
    }
}
