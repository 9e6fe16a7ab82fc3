/*
 * Downloads a resource URL into a cache file on a small thread pool and reports to one listener on
 * the main thread. start first answers at once through the main Handler when a non-empty cached
 * file exists or the URL is empty; otherwise download streams into a ".download" sibling, posts
 * each new whole percentage, and renames the finished file onto the target. mListener is read only
 * when each posted callback runs, so the listener current at that moment receives it.
 */
package com.taobao.taopai2.material.business.res;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.taobao.taopai.material.MaterialCenter;
import com.taobao.taopai.material.request.materialfile.IMaterialFileListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads one material's resource file (a music or sound-effect file, not a zip) into the file
 * that getCacheFile names; a file already there is answered at once. Callbacks come on the main
 * thread.
 */
public class MaterialResDownloader {

    /**
     * Shared by all instances: at most two downloads run at a time and further ones wait in the
     * queue.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);

    /**
     * Every listener call is posted here, so callbacks run on the main thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private IMaterialFileListener mListener;

    public void setMaterialFileListener(IMaterialFileListener listener) {
        mListener = listener;
    }

    /**
     * The file the resource of tid is kept in. By default the music file of tid.
     */
    public File getCacheFile(String tid, int fileType, String url) {
        // fileType and url play no part here: the file is named by tid alone, with an empty
        // suffix.
        return getMusicFile(tid, "");
    }

    /**
     * The music file of a material: music/TID+SUFFIX under the material center's folder.
     */
    public static File getMusicFile(String tid, String suffix) {
        Context context = MaterialCenter.getContext();
        // Prefers the app's external files folder and falls back to the internal one when that is
        // unavailable; with no context, base stays null and the folder becomes the relative path
        // taopai_material/music.
        File base = context == null ? null : context.getExternalFilesDir(null);
        if (base == null && context != null) {
            base = context.getFilesDir();
        }
        File dir = new File(new File(base, "taopai_material"), "music");
        dir.mkdirs();
        return new File(dir, tid + suffix);
    }

    public void start(String bizLine, final String tid, final String url, int version) {
        final File target = getCacheFile(tid, 0, url);
        // A zero-length file counts as missing and is fetched again. Even a cache hit is posted
        // rather than called directly, so the listener always hears back later on the main thread.
        if (target.isFile() && target.length() > 0) {
            MAIN.post(() -> success(tid, target));
            return;
        }
        if (TextUtils.isEmpty(url)) {
            MAIN.post(() -> fail(tid, "url_empty", "material has no resource url"));
            return;
        }
        EXECUTOR.execute(() -> download(tid, url, target));
    }

    private void download(String tid, String url, File target) {
        // Writing to a sibling first means a half-written download never appears under the target
        // name that start checks.
        File part = new File(target.getPath() + ".download");
        try {
            URLConnection connection = new URL(url).openConnection();
            // This is -1 when the server sends no length; then total > 0 fails and no progress is
            // reported.
            long total = connection.getContentLength();
            long done = 0;
            int lastProgress = -1;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buf = new byte[32 * 1024];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                    done += n;
                    if (total > 0) {
                        // Long arithmetic keeps done * 100 from overflowing; for example 16384
                        // bytes of 65536 gives 25.
                        final int progress = (int) (done * 100 / total);
                        // Posts only when the whole percentage changes, so at most about 101
                        // progress callbacks go out per download.
                        if (progress != lastProgress) {
                            lastProgress = progress;
                            MAIN.post(() -> {
                                if (mListener != null) {
                                    mListener.onProgress(tid, progress);
                                }
                            });
                        }
                    }
                }
            }
            // A failed rename is turned into an IOException so it takes the same path as other
            // failures: the partial file is removed and onFail is reported.
            if (!part.renameTo(target)) {
                throw new IOException("cannot move " + part + " to " + target);
            }
            MAIN.post(() -> success(tid, target));
        } catch (IOException e) {
            // Drops partial data so the next start downloads from scratch.
            part.delete();
            // String.valueOf turns a null message into the text "null".
            final String msg = String.valueOf(e.getMessage());
            MAIN.post(() -> fail(tid, "download_error", msg));
        }
    }

    private void success(String tid, File file) {
        if (mListener != null) {
            mListener.onSuccess(tid, file.getAbsolutePath());
        }
    }

    private void fail(String tid, String code, String msg) {
        if (mListener != null) {
            mListener.onFail(tid, code, msg);
        }
    }
}
