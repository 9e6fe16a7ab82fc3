/*
 * One eagerly created instance holds the two services; the setters replace them and return the
 * instance for chaining. The default downloader runs every request on its one worker thread, one
 * at a time in the order made, and reports back on the main thread. Caching goes by whether the
 * file exists: once a URL's file is there, later requests report it without fetching again.
 */
package com.taobao.taopai.business.image.external;

import android.os.Handler;
import android.os.Looper;

import com.taobao.taopai.business.image.adaptive.download.DownloadListener;
import com.taobao.taopai.business.image.adaptive.download.Downloader;
import com.taobao.taopai.business.image.adaptive.download.Options;
import com.taobao.taopai.business.image.adaptive.stat.Statistic;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The services the image picker and editor use: a downloader and a statistics sink. A host may
 * set its own; otherwise files are fetched over HTTP into the context's cache and no statistics
 * are kept.
 */
public class Environment {

    private static final Environment INSTANCE = new Environment();

    /**
     * Used until a host sets another.
     */
    private Downloader downloader = new HttpDownloader();
    private Statistic statistic;

    public static Environment instance() {
        return INSTANCE;
    }

    public Downloader getDownloader() {
        return downloader;
    }

    public Environment setDownloader(Downloader downloader) {
        this.downloader = downloader;
        return this;
    }

    /** The statistics sink, or null when none is set. */
    public Statistic getStatistic() {
        return statistic;
    }

    public Environment setStatistic(Statistic statistic) {
        this.statistic = statistic;
        return this;
    }

    /** Fetches the URL into "pissarro/<hash>" in the cache; answers on the main thread. */
    private static final class HttpDownloader implements Downloader {
        /**
         * A single thread, so a second request for the same URL finds the file the first one
         * wrote.
         */
        private final ExecutorService executor = Executors.newSingleThreadExecutor();
        private final Handler main = new Handler(Looper.getMainLooper());

        @Override
        public File getCacheFile(Options options) {
            File dir = new File(options.getContext().getCacheDir(), "pissarro");
            // Names the file after the URL's hash code in hex; a hash of -1 gives "ffffffff".
            return new File(dir, Integer.toHexString(options.getUrl().hashCode()));
        }

        @Override
        public void download(Options options, DownloadListener listener) {
            final String url = options.getUrl();
            final File file = getCacheFile(options);
            executor.execute(() -> {
                try {
                    if (!file.isFile()) {
                        file.getParentFile().mkdirs();
                        // The body goes to a .tmp file that is renamed only when complete, so the
                        // cache name never points at a partial file. A leftover .tmp is
                        // overwritten on the next try.
                        File tmp = new File(file.getPath() + ".tmp");
                        // getInputStream throws on an error status such as 404, which ends in
                        // onDownloadError.
                        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                            byte[] buffer = new byte[8192];
                            int n;
                            while ((n = in.read(buffer)) > 0) {
                                out.write(buffer, 0, n);
                            }
                        } finally {
                            connection.disconnect();
                        }
                        if (!tmp.renameTo(file)) {
                            throw new java.io.IOException("cannot move " + tmp);
                        }
                    }
                    // Also reached at once when the file was already cached.
                    main.post(() -> listener.onDownloadFinish(url, file.getAbsolutePath()));
                } catch (Exception e) {
                    // A null message is sent as the text "null".
                    main.post(() -> listener.onDownloadError(url, String.valueOf(e.getMessage())));
                }
            });
        }
    }
}
