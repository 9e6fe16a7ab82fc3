/*
 * Turns a source video into a transcoded file. The first resolve loads a JSON cache of
 * source-to-output paths in the background. A cached output is reused while its file still exists;
 * otherwise a DefaultMediaTranscoder is built, given a time range and video size probed from the
 * source, and started. Completion runs through TranscodeCallback, which updates and saves the
 * cache. Listener progress, results and errors all go through ThreadUtils.post with the same first
 * argument. Subclasses supply the encoder factory, output path and cache file path.
 */
package com.taobao.tixel.magicwand.common.video;

import android.graphics.Point;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.taobao.taopai.engine.EngineModule;
import com.taobao.taopai.media.DefaultEncoderFactory;
import com.taobao.taopai.media.DefaultMediaTranscoder;
import com.taobao.taopai.opengl.GraphicsDevice;
import com.taobao.taopai.opengl.GraphicsDeviceFactory;
import com.taobao.taopai.tracking.Trackers;
import com.taobao.tixel.android.content.AssetLoader;
import com.taobao.tixel.android.media.MediaMetadataUtils;
import com.taobao.tixel.graphics.opengl.Draw2D;
import com.taobao.tixel.graphics.opengl.NativeDraw2D;
import com.taobao.tixel.magicwand.base.MagicWandApplication;
import com.taobao.tixel.util.file.FileUtils2;
import com.taobao.tixel.util.thread.ThreadUtils;
import com.taobao.tixel.util.thread.task.Task;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

public abstract class VideoTranscoder {

    static {
        // Runs once, when the class loads, before any instance is built.
        EngineModule.initializeNoThrow();
    }

    private final TranscodeListener listener;
    /**
     * Stays null until the first cache load finishes, and resolve treats null as not yet loaded.
     * Calls to resolve made before loading finishes each start their own load.
     */
    Map<String/*path*/, String/*transcodePath*/> cache;
    /**
     * Holds the most recently started transcoder. Each startTranscode replaces it, and
     * cancelTranscode acts through it.
     */
    DefaultMediaTranscoder stream;
    /**
     * Built on first use by getGraphicsDevice and shared by every transcoder this instance
     * creates.
     */
    private GraphicsDevice graphicsDevice;

    public VideoTranscoder(final TranscodeListener listener) {
        this.listener = listener;
    }

    private void resolveOrTranscode(String path, long duration) {
        // A hit needs the output file to still exist. Otherwise the stale entry is removed and the
        // video is transcoded again.
        if (cache.containsKey(path) && FileUtils2.isFileExist(cache.get(path))) {
            // Full progress is reported first so listeners see 1.0 before onVideoReady, just as
            // after a real transcode.
            reportProgress(1.0F);
            notifyComplete(path, cache.get(path));
        } else {
            cache.remove(path);
            startTranscode(path, duration);
        }
    }

    private void resolveAfterLoad(String path, long duration) {
        resolveOrTranscode(path, duration);
    }

    private void startTranscode(String path, long duration) {
        String outputPath = createOutputPath();

        stream = createTranscoder();
        stream.setInputPath(new File(path));
        stream.setOutputPath(new File(outputPath));

        // A duration of 0 or less, such as the -1 from resolveWithoutDuration, is read from the
        // file's metadata, which gives 0 when unknown.
        if (duration <= 0) {
            duration = getVideoDuration(path);
        }
        if (duration > 0) {
            // Milliseconds are converted to microseconds, for example 5000 ms becomes 5,000,000
            // µs, and the whole clip is transcoded from the start.
            stream.setTimeRange(0, TimeUnit.MILLISECONDS.toMicros(duration));
        } else {
            // With no usable duration the run is abandoned. The error is posted and the new
            // transcoder is closed without being started.
            onTranscodeError(path, new RuntimeException("duration invalid"));
            stream.close();
            return;
        }

        Point size = probeVideoSize(path);
        if (size.x == 0 || size.y == 0) {
            // Fallback portrait 9:16 at the maximum long side: 9 * 1920 / 16 = 1080, giving
            // 1080x1920.
            stream.setVideoSize(9 * getMaxSize() / 16, getMaxSize());
        } else {
            stream.setVideoSize(size.x, size.y);
        }


        // Both callbacks are set before start so no completion, error or progress event is missed.
        stream.setCallback(new TranscodeCallback(this, path, outputPath));
        stream.setProgressCallback((transcoder, stream, progress) -> {
            onTranscodeProgress(transcoder, stream, progress);
        });
        stream.start();
    }

    private void onTranscodeProgress(DefaultMediaTranscoder transcoder, int stream, float progress) {
        Log.d("Transcoder", "progress " + progress);
        reportProgress(progress);
    }

    private void loadCacheAsync(final LoadCallback callback) {
        Task.wrapTask(new CacheLoadTask(this))
                .setCallback(result -> onCacheLoaded(callback, result))
                .build()
                .start();
    }

    private void onCacheLoaded(final LoadCallback callback, final Map<String, String> items) {
        // An empty result may be the immutable empty map, so it is replaced with a HashMap that
        // later put and remove calls can change.
        cache = items.isEmpty() ? new HashMap<String, String>() : items;
        callback.onLoadComplete();
    }

    void onTranscodeError(String path, final Exception exception) {
        ThreadUtils.post(2, () -> {
            reportError(path, exception);
        });
    }

    private void reportError(final String path, final Exception exception) {
        listener.onTranscodeFailed(path, exception.getMessage());

    }

    private void reportProgress(final float progress) {
        ThreadUtils.post(2, () -> {
            notifyProgress(progress);
        });
    }

    private DefaultMediaTranscoder createTranscoder() {
        return new DefaultMediaTranscoder(
                getGraphicsDevice(),
                createDrawer(),
                new Handler(Looper.getMainLooper()),
                createEncoderFactory(),
                0xC0000004);
    }

    private GraphicsDevice getGraphicsDevice() {
        if (null == graphicsDevice) {
            graphicsDevice = new GraphicsDeviceFactory()
                    .setConfigChooser(GraphicsDeviceFactory.getDefault2DConfigChooser())
                    .newInstance();
        }
        return graphicsDevice;
    }

    private Draw2D createDrawer() {
        // Passed as a Callable, so the asset is read only when NativeDraw2D calls it, not while
        // the drawer is being built.
        Callable<ByteBuffer> drawProgram = () -> {
            return readDrawProgram();
        };
        return new NativeDraw2D(
                drawProgram,
                1,
                115,
                Trackers.TRACKER
        );
    }

    /**
     * Serializes the cache on the calling thread and writes it on a background task.
     */
    final void saveCacheAsync() {
        // Serializing here takes a snapshot of the map, so later changes on this thread cannot
        // race with the background file write.
        final String text = JSON.toJSONString(cache);
        Task.fromRunnable(() -> saveCache(text)).start();
    }

    private void saveCache(final String text) {
        FileUtils2.saveToFile(getCacheFilePath(), text);
    }

    private static ByteBuffer readDrawProgram() throws IOException {
        return AssetLoader.loadByteBuffer(MagicWandApplication.getApplication().getAssets(), "tixel/draw2d.txl1");
    }

    private void notifyProgress(float progress) {
        listener.onProgress(progress);
    }

    final void notifyComplete(final String path, final String transcodePath) {
        ThreadUtils.post(2, () -> {
            dispatchComplete(path, transcodePath);
        });
    }

    private void dispatchComplete(final String path, final String transcodePath) {
        // Duration is always -1 here, even when resolve was given one.
        listener.onVideoReady(path, transcodePath, -1);
    }

    private long getVideoDuration(final String source) {
        return MediaMetadataUtils.getDurationMillis(source, 0);
    }

    /**
     * Errors from release are caught and logged, so probeVideoSize's finally block never throws.
     */
    private static void releaseRetriever(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void resolveWithoutDuration(String videoPath) {
        resolve(videoPath, -1);
    }

    protected Point probeVideoSize(String source) {
        Point size = new Point();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(source);
            // Missing rotation metadata defaults to 0, meaning no swap.
            int rotate = MediaMetadataUtils.getInteger(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, 0);

            int videoWidth = MediaMetadataUtils.getInteger(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            int videoHeight = MediaMetadataUtils.getInteger(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);

            // A 90 or 270 degree rotation swaps the sides to match the displayed orientation, for
            // example 1920x1080 becomes 1080x1920.
            if (rotate == 90 || rotate == 270) {
                //交换宽高
                int temp = videoWidth;
                videoWidth = videoHeight;
                videoHeight = temp;
            }

            // The long side is capped at getMaxSize. Example: 3840x2160 gives baseSize 1920, so
            // the size becomes 1920 x (1920 * 2160 / 3840) = 1920x1080. A 640x480 source stays
            // 640x480.
            int baseSize = Math.min(Math.max(videoWidth, videoHeight), getMaxSize());

            // Unknown dimensions, or any exception, leave the size at 0x0, and startTranscode then
            // uses its 9:16 fallback.
            if (0 == videoWidth || 0 == videoHeight) {
                //don't change their size
            } else if (videoWidth > videoHeight) {
                size.x = baseSize;
                size.y = baseSize * videoHeight / videoWidth;
            } else {
                size.y = baseSize;
                size.x = baseSize * videoWidth / videoHeight;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            releaseRetriever(retriever);
        }
        return size;
    }

    public void resolve(final String path, long duration) {
        if (null != cache) {
            resolveOrTranscode(path, duration);
        } else {
            // The path and duration are captured, and the request continues once the cache has
            // loaded.
            loadCacheAsync(() -> resolveAfterLoad(path, duration));
        }
    }

    protected abstract DefaultEncoderFactory createEncoderFactory();

    protected abstract String createOutputPath();

    public void cancelTranscode() {
        if (null != stream) {
            // Only the most recently started transcoder is cancelled and closed; earlier runs keep
            // going.
            stream.cancel();
            stream.close();
        }
    }

    protected int getMaxSize() {
        return 1920;  //长边不超过1920
    }

    protected abstract String getCacheFilePath();

    private interface LoadCallback {
        void onLoadComplete();
    }
}
