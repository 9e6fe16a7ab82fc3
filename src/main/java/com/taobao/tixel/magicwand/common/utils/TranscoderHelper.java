/*
 * Transcodes a video to an MP4 whose longer side is a given length, and remembers finished jobs by
 * source path so a repeated request reuses the earlier output. The first startTranscoder reads the
 * saved path map from a JSON file in a background Task, then handleTranscoder either reports the
 * cached output at once or runs doTranscoder. doTranscoder builds a DefaultMediaTranscoder from a
 * shared graphics device, a native 2D drawer and an encoder factory, then sets its time range and
 * size. Progress, results and failures go to the ITranscoderResult callback, and each success
 * updates the map and writes it back.
 */
package com.taobao.tixel.magicwand.common.utils;

import android.graphics.Point;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.taobao.taopai.engine.EngineModule;
import com.taobao.taopai.media.DefaultEncoderFactory;
import com.taobao.taopai.media.DefaultMediaTranscoder;
import com.taobao.taopai.media.EncoderFactory;
import com.taobao.taopai.mediafw.MediaPipelineException;
import com.taobao.taopai.opengl.GraphicsDevice;
import com.taobao.taopai.opengl.GraphicsDeviceFactory;
import com.taobao.taopai.tracking.Trackers;
import com.taobao.tixel.android.media.MediaMetadataSupport;
import com.taobao.tixel.android.res.AssetUtil;
import com.taobao.tixel.graphics.opengl.Draw2D;
import com.taobao.tixel.graphics.opengl.NativeDraw2D;
import com.taobao.tixel.magicwand.base.MagicWandApplication;
import com.taobao.tixel.magicwand.common.config.PathConfig;
import com.taobao.tixel.util.io.FileUtil;
import com.taobao.taopai.material.utils.thread.task.IResultCallback;
import com.taobao.taopai.material.utils.thread.task.Task;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

public class TranscoderHelper {

    static {
        // Runs once when the class loads, before any instance can build a transcoder.
        EngineModule.initializeNoThrow();
    }

    /**
     * Set only in the constructor; it receives every progress, result and failure report.
     */
    public final ITranscoderResult mCallBack;

    /**
     * Holds the most recent transcoder; each doTranscoder call replaces it, so cancelTranscoder
     * acts only on the latest job.
     */
    public DefaultMediaTranscoder mMediaTranscoder;
    public GraphicsDevice mGraphicsDevice;
    /**
     * Maps source path to output path. It stays null until the loadTranscodeResult callback sets
     * it, and startTranscoder uses that null to decide whether the saved file still needs reading.
     */
    public Map<String, String> mCompleteTranscodeMap;

    public TranscoderHelper(ITranscoderResult callBack) {
        this.mCallBack = callBack;
    }

    public void startTranscoder(String videoPath) {
        // A duration of -1 makes doTranscoder read the clip length from metadata.
        startTranscoder(videoPath, -1);
    }

    public void startTranscoder(String videoPath, long duration) {
        startTranscoder(videoPath, duration, 1920);
    }

    public void startTranscoder(String videoPath, long duration, int maxSideLength) {
        // On the first call the saved map is read in the background and work continues in its
        // result callback; later calls go straight on.
        if (mCompleteTranscodeMap == null) {
            loadTranscodeResult(() -> handleTranscoder(videoPath, duration, maxSideLength));
        } else {
            handleTranscoder(videoPath, duration, maxSideLength);
        }
    }

    public void cancelTranscoder() {
        // Does nothing if no transcode was started; otherwise it cancels and closes the latest
        // transcoder.
        if (mMediaTranscoder != null) {
            mMediaTranscoder.cancel();
            mMediaTranscoder.close();
        }
    }

    public final void handleTranscoder(String videoPath, long duration, int maxSideLength) {
        // On a cached hit, progress 1 is reported and then the stored output path, with no new
        // transcoding.
        if (mCompleteTranscodeMap.containsKey(videoPath)) {
            mCallBack.onProgress(1);
            mCallBack.onResult(videoPath, mCompleteTranscodeMap.get(videoPath));
        } else {
            doTranscoder(videoPath, duration, maxSideLength);
        }
    }


    public final void doTranscoder(final String videoPath, final long duration, int maxSideLength) {
        // The output file name is built from the current time in milliseconds.
        final String outPath = getOutPath();
        mMediaTranscoder = createTranscoder();
        mMediaTranscoder.setInputPath(new File(videoPath));
        mMediaTranscoder.setOutputPath(new File(outPath));
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(videoPath);
        // Zero or less means the whole clip, whose length is read from metadata; if that lookup
        // throws, no time range is set. For example, a 12000 ms clip gives a range of 0 to
        // 12,000,000 microseconds.
        if (duration <= 0) {
            try {
                long dur = MediaMetadataSupport.getDurationMillis(retriever, videoPath);
                mMediaTranscoder.setTimeRange(0, TimeUnit.MILLISECONDS.toMicros(dur));
            } catch (Exception e) {
            }
        } else {
            mMediaTranscoder.setTimeRange(0, TimeUnit.MILLISECONDS.toMicros(duration));
        }
        try {
            retriever.release();
        } catch (Exception e) {
        }

        // If either side comes back 0, the output falls back to 1920 by 3413.
        Point size = getTargetVideoSize(videoPath, maxSideLength);
        mMediaTranscoder.setVideoSize(size.x != 0 && size.y != 0 ? size.x : 1920, size.x != 0 && size.y != 0 ? size.y : 3413);

        mMediaTranscoder.setCallback(new DefaultMediaTranscoder.Callback() {
            @Override
            public void onComplete(DefaultMediaTranscoder transcoder) {
                // On success the map is updated and saved before the caller hears of the result,
                // and only then is the transcoder closed.
                mCompleteTranscodeMap.put(videoPath, outPath);
                flushTranscoderResult();
                mCallBack.onResult(videoPath, outPath);
                transcoder.close();
            }

            @Override
            public void onError(DefaultMediaTranscoder transcoder, MediaPipelineException e) {
                // The failure passes on only the exception message and leaves the map unchanged.
                mCallBack.onFail(e.getMessage());
                transcoder.close();

            }
        });

        // Only the third argument, the progress value, is logged and passed to the callback.
        mMediaTranscoder.setProgressCallback((mediaTranscoder, i, v) -> {
            Log.d("TranscoderHelper", "progress " + v);
            mCallBack.onProgress(v);
        });

        // Called only after every setter and callback is in place.
        mMediaTranscoder.start();
    }

    /**
     * Swaps width and height for rotation 90 or 270, then scales the longer side to maxSideLength
     * using integer math. Example: a 1920x1080 file with rotation 90 becomes 1080x1920, so a limit
     * of 1920 gives x = 1920*1080/1920 = 1080 and y = 1920. Square video takes the else branch. An
     * exception or a zero side leaves the point at 0,0.
     */
    public final Point getTargetVideoSize(String videoPath, int maxSideLength) {
        Point point = new Point();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            int rotation = MediaMetadataSupport.getInteger(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, 0);
            int videoWidth = MediaMetadataSupport.getInteger(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            int videoHeight = MediaMetadataSupport.getInteger(retriever, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            int width = (rotation == 90 || rotation == 270) ? videoHeight : videoWidth;
            int height = (rotation == 90 || rotation == 270) ? videoWidth : videoHeight;
            if (width != 0 && height != 0) {
                if (width > height) {
                    point.x = maxSideLength;
                    point.y = maxSideLength * height / width;
                } else {
                    point.y = maxSideLength;
                    point.x = maxSideLength * width / height;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
            }
        }
        return point;
    }

    public final DefaultMediaTranscoder createTranscoder() {
        // Each call builds a new transcoder that shares this helper's graphics device, gets a new
        // Draw2D and encoder factory, and uses a Handler on the main looper.
        return new DefaultMediaTranscoder(
                this.getGraphicsDevice(),
                this.createDraw2D(),
                new Handler(Looper.getMainLooper()),
                this.createEncodeFactory(),
                -1073741820
        );
    }

    public final GraphicsDevice getGraphicsDevice() {
        // Built once with the default 2D config chooser and reused for every later transcoder.
        if (null == mGraphicsDevice) {
            GraphicsDeviceFactory graphicsDeviceFactory = new GraphicsDeviceFactory();
            graphicsDeviceFactory.setConfigChooser(GraphicsDeviceFactory.getDefault2DConfigChooser());
            this.mGraphicsDevice = graphicsDeviceFactory.newInstance();
        }
        return this.mGraphicsDevice;
    }

    public final Draw2D createDraw2D() {
        // The asset is not read here; the Callable reads it from the application assets only when
        // it is invoked.
        Callable<ByteBuffer> callable = () -> AssetUtil.getByteBuffer(MagicWandApplication.getApplication().getAssets(), "tixel/draw2d.txl1");
        return new NativeDraw2D(
                callable,
                1,
                115,
                Trackers.TRACKER
        );
    }

    public final EncoderFactory createEncodeFactory() {
        return new DefaultEncoderFactory(0, 4);
    }

    public final String getOutPath() {
        return PathConfig.getTranscoderCacheDir() + "qinpai_" + System.currentTimeMillis() + ".mp4";
    }

    public final void loadTranscodeResult(ITranscoderLoadResult callback) {
        // doWork reads the saved JSON inside a Task, and empty text yields an empty map.
        Task.Builder builder = Task.createBuilder(new Task<Map<String, String>>() {
            @Override
            public Map<String, String> doWork() {
                String json = FileUtil.readFromFile(PathConfig.getTranscoderResultFilePath());
                if (!TextUtils.isEmpty(json)) {
                    return JSON.parseObject(json, Map.class);
                }
                return Collections.emptyMap();
            }
        });

        builder.withResultCallback((IResultCallback<Map>) result -> {
            // The immutable empty map is replaced with a new HashMap so later put calls succeed; a
            // non-empty parsed map is used as is.
            mCompleteTranscodeMap = result.isEmpty() ? new HashMap<>() : result;
            callback.onLoadComplete();
        });
        builder.build().start();
    }

    public final void flushTranscoderResult() {
        // The map is copied first, so the background write serializes a fixed snapshot while later
        // jobs keep changing the live map.
        final Map<String, String> snapshot = new HashMap<>(mCompleteTranscodeMap);
        Task.build(() -> {
            String doc = JSON.toJSONString(snapshot);
            FileUtil.saveToFile(PathConfig.getTranscoderResultFilePath(), doc);
        }).start();
    }

    /**
     * In onResult, sourcePath is the input path given to startTranscoder and result is the output
     * file path.
     */
    public interface ITranscoderResult {

        void onProgress(float progress);

        void onResult(String sourcePath, String result);

        void onFail(String errMsg);
    }

    public interface ITranscoderLoadResult {
        /**
         * Called only after mCompleteTranscodeMap has been set, so handleTranscoder can read it.
         */
        void onLoadComplete();
    }
}
