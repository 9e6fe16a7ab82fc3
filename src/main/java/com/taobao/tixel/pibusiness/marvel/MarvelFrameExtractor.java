/*
 * Supplies a FrameCallback with fixed-size thumbnail frames for a media path. Images are loaded
 * once with Glide and repeated as fps * 3 frames; videos first try PNG frames cached on disk under
 * a name derived from path, size, fps and frame count, and otherwise fall back to
 * ToolBox.generateVideoFrame with a FrameCollector, which later writes the cache through
 * saveFramesToCache. Blocking loads, decoding and disk work run on ThreadManager queue 1, and
 * every FrameCallback call made here is posted to queue 2.
 */
package com.taobao.tixel.pibusiness.marvel;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import com.alibaba.marvel.toolbox.FrameParam;
import com.alibaba.marvel.toolbox.ToolBox;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.taobao.tixel.pifoundation.util.ImageUtils2;
import com.taobao.tixel.pifoundation.util.VideoUtils;
import com.taobao.tixel.pifoundation.util.file.FileUtil2;
import com.taobao.tixel.pifoundation.util.thread.ThreadManager;
import com.taobao.tixel.pimarvel.util.PathUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class MarvelFrameExtractor {

    /**
     * VideoUtils.isVideo picks the branch; any path not recognised as video is loaded as an image,
     * and time is only used for video.
     */
    public static void extractFrames(Context context, String path, long time, int width, int height, float fps, FrameCallback callback) {
        FrameParam frameParam = buildFrameParam(path, width, height, fps);
        boolean isVideo = VideoUtils.isVideo(path);
        if (isVideo) {
            extractVideoFrames(context, path, time, frameParam, callback);
        } else {
            extractImageFrames(context, path, frameParam, callback);
        }
    }

    /**
     * The image load blocks, so it is posted to queue 1 instead of running on the caller's thread.
     */
    public static void extractImageFrames(Context context, String assetPath, FrameParam frameParam, FrameCallback callback) {
        ThreadManager.postOnce(1, () -> loadImageFrame(frameParam, context, assetPath,
                callback));
    }

    private static void extractVideoFrames(Context context, String path, long time, FrameParam frameParam, FrameCallback callback) {
        ThreadManager.postOnce(1, () -> extractFromCache(path, time, frameParam, context,
                callback));
    }

    private static void loadImageFrame(FrameParam param, Context context, String path,
                                       FrameCallback callback) {
        // Scales to exactly imgWidth x imgHeight with centre cropping, the same size
        // FrameCollector gives video frames.
        RequestOptions requestOptions = RequestOptions.overrideOf(param.imgWidth, param.imgHeight).centerCrop();
        Bitmap bitmap;
        try {
            // submit().get() blocks this worker until Glide finishes or fails.
            bitmap = Glide.with(context).asBitmap().load(path).apply(requestOptions).submit().get();
            // A null bitmap, or a failed or interrupted load, calls only onComplete.
            if (bitmap == null) {
                ThreadManager.postOnce(2, () -> callback.onComplete());
                return;
            }
            ThreadManager.postOnce(2, () -> notifyFrame(param, callback, bitmap));

        } catch (ExecutionException e) {
            e.printStackTrace();
            ThreadManager.postOnce(2, () -> callback.onComplete());
        } catch (InterruptedException e) {
            e.printStackTrace();
            ThreadManager.postOnce(2, () -> callback.onComplete());
        }
    }

    // A still image is shown as fps * 3 identical frames of one second each.
    private static void notifyFrame(FrameParam param, FrameCallback callback, Bitmap bitmap) {
        // With fps 2.5, (int) 7.5 gives 7 frames indexed 7 down to 1; with fps below 1/3 the count
        // is 0 and only onComplete is called.
        int frames = (int) (param.fps * 3);
        // Unlike the video paths, indices here count down and never reach 0.
        for (int index = frames; index > 0; index--) {
            callback.onFrame(bitmap, index, 1000000L);
        }
        callback.onComplete();
    }

    private static void extractFromCache(String path, long duration, FrameParam frameParam, Context context,
                                         FrameCallback callback) {
        // Directory listing and PNG decoding happen here on queue 1; only the resulting list
        // crosses to queue 2.
        String framePath = buildFramePath(path, duration, frameParam);
        List<Bitmap> frames = loadCachedFrames(framePath);
        ThreadManager.postOnce(2, () -> dispatchFrames(frames, context, path, duration,
                frameParam, callback));

    }

    private static void dispatchFrames(List<Bitmap> frames, Context context, String path, long duration,
                                       FrameParam frameParam, FrameCallback callback) {
        // Null covers a missing directory, no PNG names or any undecodable frame; in each case all
        // frames are generated anew.
        if (frames == null || frames.isEmpty()) {
            generateVideoFrames(context, path, duration, frameParam, callback);
        } else {
            for (int index = 0; index < frames.size(); index++) {
                // Each frame covers one second; from the last whole second on it gets the rest of the duration.
                long frameDuration = 1000000L;
                // With duration 3200000 and four cached frames, indices 0 to 2 get 1000000 and
                // index 3 gets 200000.
                if (index >= duration / 1000000L) {
                    frameDuration = duration - index * 1000000L;
                }
                callback.onFrame(frames.get(index), index, frameDuration);
            }

            callback.onComplete();
        }
    }

    private static String buildFramePath(String path, long duration, FrameParam frameParam) {
        // The name is the key's hashCode, which may be negative, then "_" and the frame count
        // (int)(duration * fps / 1E6); duration 4500000 at fps 2 gives 9, so changing duration or
        // fps selects another directory.
        String cacheNameKey = path + frameParam.imgWidth + frameParam.imgHeight + frameParam.fps;
        return PathUtil.getThumbCacheDir() + cacheNameKey.hashCode() + "_" + (int) (duration * frameParam.fps /
                1E06F);
    }

    private static void generateVideoFrames(Context context, String path, long duration,
                                            FrameParam param, FrameCallback callback) {
        List<Bitmap> bitmapList = new ArrayList<>();

        // Passed on so FrameCollector can time how long the first frame takes.
        long startTime = System.currentTimeMillis();
        // bitmapList starts empty; FrameCollector fills it and saves it to the cache once
        // generation ends.
        ToolBox.generateVideoFrame(param, new FrameCollector(param, duration, callback, bitmapList, path,
                startTime));
    }

    /**
     * The File argument is ignored; only names ending in ".png" pass.
     */
    private static boolean isPngFile(File file, String name) {
        return !TextUtils.isEmpty(name) && name.endsWith(".png");
    }

    @WorkerThread
    private static List<Bitmap> loadCachedFrames(String path) {
        File dir = new File(path);
        // File.list returns null when the directory does not exist, which leaves bitmapList null.
        String[] fileNames = dir.list(MarvelFrameExtractor::isPngFile);
        List<Bitmap> bitmapList = null;
        if (fileNames != null && fileNames.length > 0) {
            bitmapList = new ArrayList<>(fileNames.length);
            // Only the count of names is used: frames are read as 0.png up to (count - 1).png, the
            // names saveFramesToCache writes.
            for (int i = 0; i < fileNames.length; i++) {
                Bitmap bitmap = ImageUtils2.decodeForScreen(path + File.separator + i + ".png");
                if (bitmap != null) {
                    bitmapList.add(bitmap);
                } else {
                    // One undecodable frame discards the whole set, so the caller regenerates
                    // everything instead of showing a partial list.
                    return null;
                }
            }
        }
        return bitmapList;
    }

    // Frames are written to a temporary directory first, which then replaces the cache directory.
    @WorkerThread
    static void saveFramesToCache(List<Bitmap> bitmaps, String path, long duration, FrameParam param) {
        // Must get the same duration and param as the lookup did, or the cache is written under a
        // name extractFromCache never reads.
        String framePath = buildFramePath(path, duration, param);
        String tempPath = framePath + "temp";
        // Creates the temporary directory and any missing parents only when it is absent.
        if (!FileUtil2.isFileExist(tempPath)) {
            File bitmapDir = new File(tempPath);
            bitmapDir.mkdirs();
        }

        for (int i = 0; i < bitmaps.size(); i++) {
            // Each file is named by its list index, the order dispatchFrames later reports.
            ImageUtils2.savePng(bitmaps.get(i), tempPath + File.separator + i + ".png");
        }

        // Stripping "temp" recovers the cache directory; deleting it first frees the name so the
        // finished set can be renamed into place.
        String oldPath = tempPath.replace("temp", "");
        FileUtil2.delete(oldPath);
        FileUtil2.rename(tempPath, oldPath);
    }

    private static FrameParam buildFrameParam(String path, int width, int height, float fps) {
        FrameParam frameParam = new FrameParam(path);
        frameParam.imgWidth = width;
        frameParam.imgHeight = height;
        frameParam.fps = fps;
        return frameParam;
    }

    /**
     * Receives frames with an index and a duration in the 1000000-per-second unit, then
     * onComplete.
     */
    public interface FrameCallback {
        void onFrame(Bitmap frame, int index, long duration);

        void onComplete();
    }
}
