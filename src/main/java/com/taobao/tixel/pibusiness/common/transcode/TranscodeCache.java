/*
 * Transcodes a video into a new file and keeps a JSON cache mapping each source path to its
 * output, so a source whose output still exists is not transcoded again. transcodeWithDuration
 * loads the map asynchronously on first use. loadOrTranscode then either reports the cached file
 * (progress 1.0, then the result) or builds a DefaultMediaTranscoder sized from the source
 * metadata. On completion TranscodeCallback records and saves the mapping, and notifyTranscoded
 * reports it, first generating a cover on API 33 and above. Subclasses supply the encoder factory,
 * the output path and the cache file path.
 */
package com.taobao.tixel.pibusiness.common.transcode;

import android.graphics.Point;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.taobao.tixel.android.content.AssetLoader;
import com.taobao.tixel.android.media.MediaMetadataUtils;
import com.taobao.tixel.graphics.opengl.Draw2D;
import com.taobao.tixel.graphics.opengl.NativeDraw2D;
import com.taobao.tixel.pibusiness.select.base.VideoCoverHelper;
import com.taobao.tixel.pifoundation.arch.AppHolder;
import com.taobao.tixel.pifoundation.util.file.FileUtil2;
import com.taobao.tixel.pifoundation.util.thread.ThreadManager;
import com.taobao.tixel.pifoundation.util.thread.task.Task;
import com.taobao.taopai.engine.EngineModule;
import com.taobao.taopai.media.DefaultEncoderFactory;
import com.taobao.taopai.media.DefaultMediaTranscoder;
import com.taobao.taopai.opengl.GraphicsDevice;
import com.taobao.taopai.opengl.GraphicsDeviceFactory;
import com.taobao.taopai.tracking.Trackers;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * 普通转码，带有文件缓存
 */
public abstract class TranscodeCache
{

    /**
     * Receives every result, error and progress update; ResultCallback also reads it directly.
     */
    final TranscodeListener listener;

    /**
     * Rotation-corrected source size recorded by readVideoSize and passed as the cover size in
     * notifyTranscoded; it is left unchanged when the metadata has no size.
     */
    private int width, height;

    static {
        // Runs once when the class loads, before any transcoder can be created.
        EngineModule.initializeNoThrow();
    }

    /**
     * Null until the first load finishes, and transcodeWithDuration treats null as the signal to
     * load.
     */
    Map<String, String> cachedPaths;

    /**
     * Holds only the latest transcoder; cancelTranscode acts on this reference.
     */
    DefaultMediaTranscoder transcoder;

    /**
     * Created lazily and reused by every transcoder this instance builds.
     */
    private GraphicsDevice graphicsDevice;


    public TranscodeCache(TranscodeListener listener) {
        this.listener = listener;
    }

    private void loadOrTranscode(String inputPath, long duration) {
        // An entry counts only if its file still exists. A stale entry is removed so that the
        // fresh output replaces it on completion.
        if (cachedPaths.containsKey(inputPath) && FileUtil2.isFileExist(cachedPaths.get(inputPath))) {
            notifyProgress(1.0f);
            notifyTranscoded(inputPath, cachedPaths.get(inputPath));
        } else {
            cachedPaths.remove(inputPath);
            startTranscode(inputPath, duration);
        }
    }

    private void startTranscode(String inputPath, long duration) {
        final String tempPath = createOutputPath();

        // Stored before the job starts so that cancelTranscode acts on this job.
        this.transcoder = createTranscoder();

        transcoder.setInputPath(new File(inputPath));
        transcoder.setOutputPath(new File(tempPath));

        // transcode passes -1, so the duration comes from metadata. If it is still not positive,
        // the error is reported, the transcoder is closed and nothing starts.
        if (duration <= 0) {
            duration = getVideoDuration(inputPath);
        }
        if (duration <= 0) {
            reportError(inputPath, new RuntimeException("duration invalid"));
            transcoder.close();
            return;
        } else {
            // Milliseconds to microseconds: 5000 ms gives the range 0 to 5,000,000 µs.
            transcoder.setTimeRange(0, TimeUnit.MILLISECONDS.toMicros(duration));
        }

        Point point = this.readVideoSize(inputPath);
        // With no usable size, this falls back to portrait at the cap; with the default 1920 that
        // is 1920 * 9 / 16 = 1080 by 1920.
        if (0 == point.x || 0 == point.y) {
            transcoder.setVideoSize(
                    getMaxVideoSize() * 9 / 16, getMaxVideoSize());
        } else {
            transcoder.setVideoSize(point.x, point.y);
        }
        transcoder.setCallback(new TranscodeCallback(this, inputPath, tempPath));
        transcoder.setProgressCallback(this::onTranscodeProgress);
        transcoder.start();
    }

    private void deferredLoad(String inputPath, long duration) {
        loadOrTranscode(inputPath, duration);
    }


    private void loadCacheAsync(LoadListener listener)
    {
        Task.builder(new CacheLoadTask(this))
                .setResultCallback((map) -> {
                    applyCache(listener, map);
                })
                .build()
                .start();
    }

    /**
     * An empty result, including the immutable empty map, becomes a HashMap so that
     * TranscodeCallback can put into it; a non-empty parsed map is used as is.
     */
    private void applyCache(LoadListener listener, Map map)
    {
        if (map.isEmpty()) {
            map = new HashMap<>();
        }
        this.cachedPaths = map;
        listener.onLoadComplete();
    }

    void reportError(String inputPath, Exception e)
    {
        ThreadManager.postOnce(2, () -> {
            reportFailure(inputPath, e);
        });
    }

    /**
     * Only the progress value is forwarded; the transcoder and the input id are ignored.
     */
    private void onTranscodeProgress(DefaultMediaTranscoder transcoder, int inputId, float progress) {
        Log.d("Transcoder", "progress " + progress);
        notifyProgress(progress);
    }

    private void notifyProgress(float progress) {
        ThreadManager.postOnce(2, () -> {
            reportProgress(progress);
        });
    }

    /**
     * Each job gets a new transcoder and Draw2D but shares the lazily created graphics device.
     */
    private DefaultMediaTranscoder createTranscoder()
    {
        GraphicsDevice device = this.getGraphicsDevice();

        Draw2D draw2D = this.createDraw2D();

        return new DefaultMediaTranscoder(
                device,
                draw2D,
                new Handler(Looper.getMainLooper()),
                createEncoderFactory(),
                -1073741820);
    }

    private GraphicsDevice getGraphicsDevice() {
        if (null == this.graphicsDevice) {
            this.graphicsDevice = new GraphicsDeviceFactory()
                    .setConfigChooser(GraphicsDeviceFactory.getDefault2DConfigChooser())
                    .newInstance();
        }
        return graphicsDevice;
    }

    private Draw2D createDraw2D() {
        // Passed as a Callable so that loading the asset is left to NativeDraw2D rather than done
        // here.
        Callable<ByteBuffer> bytecodes = () -> {
            return loadDraw2dAsset();
        };
        return new NativeDraw2D(bytecodes, 1, 115, Trackers.TRACKER);
    }

    final void saveCacheAsync()
    {
        // The whole map is rewritten each time, serialized on the calling thread.
        String cacheMap = JSON.toJSONString(this.cachedPaths);
        Task.fromRunnable(() -> {
            saveCache(cacheMap);
        }).start();
    }

    private void saveCache(String cacheMap)
    {
        FileUtil2.saveToFile(getCacheFilePath(), cacheMap);
    }


    private static ByteBuffer loadDraw2dAsset() throws IOException {
        return AssetLoader.loadByteBuffer(AppHolder.INSTANCE.getApplication().getAssets(), "tixel/draw2d.txl1");
    }

    private void reportFailure(String videoPath, Exception e) {
        listener.onTranscodeError(videoPath, e.getMessage());
    }

    private void reportProgress(float progress) {
        listener.onProgress(progress);
    }

    final void notifyTranscoded(String inputPath, String outputPath) {
        // On API 33 and above with a non-empty output, the cover is generated first and
        // ResultCallback reports the result; otherwise success is posted directly with empty
        // detail.
        if (Build.VERSION.SDK_INT >= 33 && !TextUtils.isEmpty(outputPath)) {
            VideoCoverHelper.Companion.generateCover(outputPath, width, height, new ResultCallback(this, inputPath, outputPath));
        }else {
            ThreadManager.postOnce(2, () -> {
                reportSuccess(inputPath, outputPath);
            });
        }
    }

    private void reportSuccess(String videoPath, String outputPath) {
        listener.onTranscodeResult(videoPath, outputPath, "", -1L);
    }

    private long getVideoDuration(String inputPath) {
        return MediaMetadataUtils.getDurationMillis(inputPath, 0);
    }

    private static void releaseRetriever(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void transcode(String videoPath) {
        transcodeWithDuration(videoPath, -1);
    }

    /**
     * Swaps width and height for 90 and 270 degree rotation, then scales the longer side to at
     * most getMaxVideoSize and keeps the aspect ratio with integer division. For example,
     * 3840x2160 gives side 1920 and 1920 * 2160 / 3840 = 1080, so 1920x1080. It returns (0,0) when
     * a dimension is zero or reading fails.
     */
    protected Point readVideoSize(String inputPath) {
        Point point = new Point();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(inputPath);
            int angle = MediaMetadataUtils.getInteger(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, 0);
            int w = MediaMetadataUtils.getInteger(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            int h = MediaMetadataUtils.getInteger(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            if (90 == angle || 270 == angle) {
                int t = w;
                w = h;
                h = t;
            }
            int side = Math.min(Math.max(w, h), getMaxVideoSize());
            if (w != 0 && h != 0) {
                if (w > h) {
                    point.x = side;
                    point.y = side * h / w;
                } else {
                    point.y = side;
                    point.x = side * w / h;
                }
                width = w;
                height = h;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Released in finally, so the retriever is freed even when setDataSource throws.
            releaseRetriever(retriever);
        }
        return point;
    }

    protected abstract DefaultEncoderFactory createEncoderFactory();

    protected abstract String createOutputPath();

    public void transcodeWithDuration(String videoPath, long duration) {
        if (cachedPaths == null) {
            loadCacheAsync(() -> {
                deferredLoad(videoPath, duration);
            });
        } else {
            loadOrTranscode(videoPath, duration);
        }
    }

    /**
     * Acts only on the most recently started transcoder and does nothing if none was created.
     */
    public void cancelTranscode() {
        if (this.transcoder != null) {
            this.transcoder.cancel();
            this.transcoder.close();
        }
    }

    /**
     * Cap on the longer output side; subclasses may override it.
     */
    protected int getMaxVideoSize() {
        return 1920;
    }

    protected abstract String getCacheFilePath();


    private interface LoadListener
    {
        void onLoadComplete();
    }
}
