/*
 * Produces thumbnail frames for a path and sends them to a FrameListener. Videos first check a
 * disk cache keyed by path, size, fps and expected frame count. On a hit the cached bitmaps are
 * dispatched on thread 2; on a miss ToolBox decodes frames through FrameCaptureCallback, which
 * later writes them back into the cache. Images are decoded once with Glide and that bitmap is
 * reused for all fps × 3 frames.
 */
package com.taobao.tixel.magicwand.business.edit.editor.business;

import androidx.annotation.WorkerThread;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.alibaba.marvel.toolbox.FrameParam;
import com.alibaba.marvel.toolbox.ToolBox;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.taobao.tixel.magicwand.common.storage.StoragePaths;
import com.taobao.tixel.magicwand.common.utils.ImageUtils2;
import com.taobao.tixel.util.VideoUtils;
import com.taobao.tixel.util.file.FileUtils2;
import com.taobao.tixel.util.thread.ThreadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class FrameExtractor2 {

    private static FrameParam createFrameParam(String path, int imgWidth, int imgHeight, float fps) {
        FrameParam frameParam = new FrameParam(path);
        frameParam.imgWidth = imgWidth;
        frameParam.imgHeight = imgHeight;
        frameParam.fps = fps;
        return frameParam;
    }

    private static String buildCachePath(String path, long duration, FrameParam frameParam) {
        // Example: duration 4,000,000 µs at fps 2 gives targetCount 8, so the folder is the hash
        // of path, width, height and fps followed by "_8".
        final int targetCount = (int) (duration * frameParam.fps / 1000000f);
        return StoragePaths.getThumbCacheDir() + (path + frameParam.imgWidth + frameParam.imgHeight + frameParam.fps).hashCode() + "_" + targetCount;
    }

    /**
     * Извлекает кадры из видео или изображения
     */
    public static void extractFrames(final  Context context, final   String path, final long duration, final int imgWidth, final int imgHeight, final  float scale, final  FrameListener listener) {
        // The scale argument is stored as fps unchanged; scaleToFrameRate is not applied here.
        final FrameParam frameParam = createFrameParam(path, imgWidth, imgHeight, scale);

        if (VideoUtils.isVideo(path)) { // видео
            extractVideoFrames(context, path, duration, frameParam, listener);
        } else {
            extractImageFrames(context, path, frameParam, listener);
        }

    }

    private static void extractVideoFrames(final Context context, final String path, final  long duration, final FrameParam frameParam, final FrameListener listener) {
        // The disk cache lookup runs on thread 1 and its result is delivered on thread 2.
        ThreadUtils.runOn(1, () -> loadOrGenerateFrames(path, duration, frameParam, context,listener));
    }


    /**
     * Извлекает кадры изображения: одно изображение используется для всех кадров
     */
    public static void extractImageFrames(final Context context, String path, FrameParam frameParam, FrameListener listener) {
        ThreadUtils.runOn(1, ()->decodeImageFrames(frameParam, context, path, listener));
    }

    /**
     * submit().get() blocks until Glide finishes decoding. On a null bitmap nothing is emitted
     * and onFinished is not called. On a failure only onFinished is sent.
     */
    private static void decodeImageFrames(
            FrameParam frameParam,
            Context context,
            String path,
            FrameListener listener) {
        try {
            RequestOptions requestOptions = RequestOptions.overrideOf(frameParam.imgWidth, frameParam.imgHeight)
                    .centerCrop();
            Bitmap bitmap = Glide.with(context).asBitmap().load(path).apply(requestOptions).submit().get();
            /* Множественные кадры совместное использование одного кадра */
            if (bitmap == null) {
                return;
            }
            ThreadUtils.runOn(2, ()->
                    emitImageFrames(frameParam, listener, bitmap)
            );
        } catch (ExecutionException e) {
            e.printStackTrace();
            ThreadUtils.runOn(2, listener::onFinished);
        } catch (InterruptedException e) {
            e.printStackTrace();
            ThreadUtils.runOn(2, listener::onFinished);
        }
    }

    private static void emitImageFrames(FrameParam frameParam, FrameListener listener, Bitmap bitmap) {
        // Indices count down from fps × 3 to 1. With fps 2, indices 6 to 1 are sent, each marked
        // 1,000,000 µs.
        for (int i = (int) (frameParam.fps * 3); i > 0; i--) {
            listener.onFrameReady(bitmap, i, 1000 * 1000);
        }
        listener.onFinished();
    }

    public interface FrameListener {
        void onFrameReady(Bitmap frame, int index, long duration);

        void onFinished();
    }


    private static void loadOrGenerateFrames(String path, final  long duration, FrameParam frameParam, Context context, FrameListener listener) {
        String cachePath = buildCachePath(path, duration, frameParam);
        List<Bitmap> cachedFrames = loadSavedFrames(cachePath);
        // Cache hit or miss is decided on thread 2, and generateVideoFrames is started from there.
        ThreadUtils.runOn(2, ()->dispatchCachedFrames(cachedFrames, context, path, duration, frameParam, listener));
    }

    private static void dispatchCachedFrames(List<Bitmap> cachedFrames, Context context, String path, final  long duration, FrameParam frameParam, FrameListener listener) {
        if (cachedFrames != null && !cachedFrames.isEmpty()) {
            for (int n = 0; n < cachedFrames.size(); n++) {
                listener.onFrameReady(
                        cachedFrames.get(n),
                        n,
                        n >= duration / 1000000L ? duration - n * 1000000L : 1000000L
                );
            }
            listener.onFinished();
            return;
        }
        generateVideoFrames(context, path, duration, frameParam, listener);
    }

    @WorkerThread
    static void saveFrames(List<Bitmap> frames, String path, final long duration, FrameParam frameParam) {
        // PNGs are written to a "temp" folder first, and the finished folder is then renamed to
        // the final name. A folder with the final name therefore only appears after all frames are
        // written.
        final String cachePath = buildCachePath(path, duration, frameParam) + "temp";
        if (!FileUtils2.isFileExist(cachePath)) {
            final File folder = new File(cachePath);
            folder.mkdirs();
        }
        for (int i = 0; i < frames.size(); i++) {
            ImageUtils2.savePng(frames.get(i), cachePath + File.separator + i + ".png");
        }

        final String finalPath = cachePath.replace("temp", "");
        // Any older folder with the final name is deleted so the rename can take its place.
        FileUtils2.delete(finalPath);
        FileUtils2.rename(cachePath, finalPath);
    }

    private static void generateVideoFrames(final Context context, String path, final long duration, final FrameParam frameParam, final FrameListener listener) {
        final List<Bitmap> frames = new ArrayList<>();
        long startTime = System.currentTimeMillis();
        ToolBox.generateVideoFrame(frameParam, new FrameCaptureCallback(frameParam, duration, listener, frames, path, startTime));
    }

    /**
     * Above 1, scale maps linearly: 2 gives 15.5 and 3 gives 30. 4 gives 44.5, which is capped at
     * 30. Exactly 1 stays 1, and values below 1 are returned unchanged.
     */
    public static float scaleToFrameRate(float scale) {
        if (scale > 1) {
            scale = scale * 14.5f - 13.5f;
        } else if (!(scale < 1)) {
            scale = 1;
        }
        // Нет более 30
        if (scale > 30) {
            scale = 30;
        }
        return scale;
    }

    private static boolean isPngFile(File dir, String name) {
        return !TextUtils.isEmpty(name) && name.endsWith(".png");
    }

    /**
     * Загрузить кадр, сохраненный в кеше
     *
     * @return null: кадр не существует
     */
    @WorkerThread
    private static List<Bitmap> loadSavedFrames(String path) {
        File folder = new File(path);
        // Counts the PNG names but then loads files named 0.png to n−1.png by index. A missing or
        // unreadable file returns null, so the caller regenerates all frames.
        final String[] list = folder.list((dir, name) -> isPngFile(dir, name));
        if (list != null && list.length > 0) {
            List<Bitmap> bitmaps = new ArrayList<>(list.length);
            for (int n = 0; n < list.length; n++) {
                Bitmap bitmap = ImageUtils2.loadScreenSizedBitmap(path + File.separator + n + ".png");
                if (bitmap != null) {
                    bitmaps.add(bitmap);
                } else {
                    return null;
                }
            }
            return bitmaps;
        }
        // A missing folder (list returns null) or an empty one counts as no cache.
        return null;
    }

}
