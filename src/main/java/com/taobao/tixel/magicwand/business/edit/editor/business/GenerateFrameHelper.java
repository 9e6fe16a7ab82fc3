/*
 * Produces thumbnail bitmaps for one media file and hands them to an OnGenerateFrameCallback,
 * finishing with onGenerateEnd. For videos, a numbered PNG cache is read on a background thread.
 * On a miss, ToolBox.generateVideoFrame decodes the frames, which are delivered and then written
 * back to the cache after the end notice. Images are loaded once through Glide at thumb size and
 * repeated as several frames. Callback calls are always posted with thread type 2.
 */
package com.taobao.tixel.magicwand.business.edit.editor.business;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.alibaba.marvel.java.OnFrameCallback;
import com.alibaba.marvel.toolbox.FrameParam;
import com.alibaba.marvel.toolbox.ToolBox;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.taobao.tixel.magicwand.business.edit.editor.view.ThumbView;
import com.taobao.tixel.magicwand.common.config.PathConfig;
import com.taobao.tixel.magicwand.common.utils.BitmapUtil;
import com.taobao.tixel.util.VideoUtils;
import com.taobao.tixel.util.io.FileUtil;
import com.taobao.tixel.util.thread.ThreadManager;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class GenerateFrameHelper {

    /**
     * Thumbs use fps 1 (scale 1f) and the caller's height; resourceTotalTimeUs matters only for
     * videos, as part of the cache key and for timestamps.
     */
    public static void generateFrame(Context ctx, String filePath, int height, long resourceTotalTimeUs,
                                     OnGenerateFrameCallback callback) {

        FrameParam param = createDefaultFrameParam(filePath, height, 1f);
        if (VideoUtils.isVideo(filePath)) {
            // video
            generateFrameFromCache(ctx, filePath, resourceTotalTimeUs, param, callback);
        } else {
            // image
            generateFrameImage(ctx, filePath, param, callback);
        }
    }

    private static void generateFrameFromCache(Context ctx, String filePath, long resourceTotalTimeUs,
                                               FrameParam param, OnGenerateFrameCallback callback) {

        // thread type 1: background, 2: main
        ThreadManager.post(1, () -> {
            String thumbCacheDirPath = getCacheFileDirPath(filePath, resourceTotalTimeUs, param);
            List<Bitmap> cacheList = readCache(thumbCacheDirPath);
            ThreadManager.post(2, () -> {
                // readCache returns null when there is no directory, no PNGs or an unreadable
                // numbered file; each of these cases regenerates the frames, starting from this
                // main-thread task.
                if (cacheList == null || cacheList.isEmpty()) {
                    generateFrameVideo(ctx, filePath, resourceTotalTimeUs, param, callback);
                } else {
                    for (int index = 0; index < cacheList.size(); index++) {
                        long timestamp;
                        // Long division gives whole seconds: for 5,500,000 µs the bound is 5, so
                        // indexes 0 to 4 get 1,000,000 and index 5 gets 500,000.
                        if (index >= resourceTotalTimeUs / 1000000l) {
                            timestamp = resourceTotalTimeUs - index * 1000000l;
                        } else {
                            timestamp = 1000000l;
                        }
                        callback.onFrame(cacheList.get(index), index, timestamp);
                    }
                    callback.onGenerateEnd();
                }
            });
        });
    }

    private static void generateFrameVideo(Context ctx, String filePath, long resourceTotalTimeUs,
                                           FrameParam param, OnGenerateFrameCallback callback) {

        // video
        List<Bitmap> bitmapList = new ArrayList<>();
        ToolBox.generateVideoFrame(param, new OnFrameCallback() {
            @Override
            public boolean onFrame(ByteBuffer frameData, long timestamp, int index) {
                Bitmap bitmap = Bitmap.createBitmap(param.imgWidth, param.imgHeight, Bitmap.Config.ARGB_8888);
                bitmap.copyPixelsFromBuffer(frameData);
                ThreadManager.post(2, () -> {
                    long notifyTs;
                    // Same timestamp rule as the cache path, so cached and fresh frames report
                    // equal values.
                    if (index >= resourceTotalTimeUs / 1000000l) {
                        notifyTs = resourceTotalTimeUs - index * 1000000l;
                    } else {
                        notifyTs = 1000000l;
                    }
                    callback.onFrame(bitmap, index, notifyTs);
                });
                // The same Bitmap object goes to the callback and into bitmapList for the later
                // cache write.
                bitmapList.add(bitmap);
                return false;
            }

            @Override
            public void onEnd() {
                ThreadManager.post(2, () -> callback.onGenerateEnd());
                // Saving starts only from onEnd, when bitmapList holds every frame, and runs in
                // the background so PNG encoding stays off the main thread.
                ThreadManager.post(1,
                        () -> saveBitmapCache(bitmapList, filePath, resourceTotalTimeUs, param));
            }
        });
    }

    private static void generateFrameImage(Context ctx, String filePath, FrameParam param,
                                           OnGenerateFrameCallback callback) {
        ThreadManager.post(1, () -> {
            // image
            try {
                // submit().get() blocks until Glide finishes, hence the background thread;
                // centerCrop fills the exact thumb size.
                RequestOptions requestOptions = RequestOptions.overrideOf(param.imgWidth, param.imgHeight)
                        .centerCrop();
                Bitmap bitmap = Glide.with(ctx)
                        .asBitmap()
                        .load(filePath)
                        .apply(requestOptions)
                        .submit()
                        .get();

                // On a null bitmap or a load exception, onFrame is not called and only
                // onGenerateEnd is sent.
                if (null == bitmap) {
                    ThreadManager.post(2, () -> callback.onGenerateEnd());
                    return;
                }
                ThreadManager.post(2, () -> {
                    // At fps 1 this sends the one bitmap three times, with indexes 3, 2 and 1,
                    // each stamped 1,000,000 µs.
                    int fps = (int)(param.fps * 3);
                    for (int i = fps; i > 0; i--) {
                        callback.onFrame(bitmap, i, 1000000L);
                    }
                    callback.onGenerateEnd();
                });
            } catch (ExecutionException e) {
                e.printStackTrace();
                ThreadManager.post(2, () -> callback.onGenerateEnd());
            } catch (InterruptedException e) {
                e.printStackTrace();
                ThreadManager.post(2, () -> callback.onGenerateEnd());

            }
        });
    }

    /**
     * Thumb width is always ThumbView.thumbSize. The scale argument is stored as fps.
     */
    private static FrameParam createDefaultFrameParam(String filePath, int height, float scale) {
        FrameParam param = new FrameParam(filePath);
        param.imgHeight = height;
        param.imgWidth = ThumbView.thumbSize;
        param.fps = scale;
        return param;
    }

    private static String getCacheFileDirPath(String filePath, long duration, FrameParam param) {
        // fileSize is the expected frame count, for example 4,000,000 µs at fps 1 gives 4; a
        // different path, thumb size, fps or duration gives a different directory.
        int fileSize = (int)(duration * param.fps / 1000000f);
        return PathConfig.getThumbCacheDir() + (filePath + param.imgWidth + param.imgHeight + param.fps).hashCode()
                + "_" + fileSize;
    }

    private static void saveBitmapCache(List<Bitmap> bitmapList, String filePath, long resourceTotalTimeUs,
                                        FrameParam param) {

        String thumbCacheDirPath = getCacheFileDirPath(filePath, resourceTotalTimeUs, param);
        // PNGs named 0.png, 1.png and so on are written to a sibling temp directory, and only then
        // is the old cache deleted and the temp one renamed, so readCache, which reads only the
        // final path, does not read frames still being written.
        String tempCacheDirPath = thumbCacheDirPath + "temp";

        if (!FileUtil.isFileExist(tempCacheDirPath)) {
            new File(tempCacheDirPath).mkdirs();
        }
        for (int i = 0; i < bitmapList.size(); i++) {
            BitmapUtil.saveBitmapToFile(bitmapList.get(i), tempCacheDirPath + File.separator + i + ".png");
        }
        thumbCacheDirPath = tempCacheDirPath.replace("temp", "");
        FileUtil.delete(thumbCacheDirPath);
        FileUtil.rename(tempCacheDirPath, thumbCacheDirPath);
    }

    private static List<Bitmap> readCache(String cacheDirPath) {
        File cacheDir = new File(cacheDirPath);
        String[] fileNameList = cacheDir.list((dir, name) ->
                !TextUtils.isEmpty(name) && name.endsWith(".png"));

        // File.list returns null when the directory does not exist, as on a first run.
        if (fileNameList == null || fileNameList.length <= 0) {
            return null;
        }

        List<Bitmap> list = new ArrayList<>(fileNameList.length);
        // The PNG count sets how many files load, but each is opened as i.png; any index that
        // fails to load discards the whole cache.
        for (int i = 0; i < fileNameList.length; i++) {
            Bitmap tempBitmap = BitmapUtil.getBitmapFromFile(
                    cacheDirPath + File.separator + i + ".png");
            if (tempBitmap == null) {
                return null;
            }
            list.add(tempBitmap);
        }
        return list;
    }

    /**
     * Above 1 the map keeps 1 at 1: scale 2 gives 15.5 and scale 3 gives 30, the cap; below 1,
     * values pass through unchanged.
     */
    public static float getFps(float scale) {
        if (scale > 1f) {
            //映射到 1 - 15
            scale = 14.5f * scale - 13.5f;
        } else {
            // The negated test also turns NaN into 1, since NaN < 1 is false.
            if (!(scale < 1)) {
                scale = 1f;
            }
        }
        if (scale > 30) {
            scale = 30;
        }
        return scale;
    }

    /**
     * Each request ends with onGenerateEnd, even when an image load fails or yields null.
     */
    public interface OnGenerateFrameCallback {
        void onFrame(Bitmap bitmap, int index, long timestamp);

        void onGenerateEnd();
    }
}
