/*
 * Turns a chosen time range and ratio code of one source video into a single clip export, and
 * reports the outcome through ICutCallback. doCut is the entry point. It picks an output
 * directory, creates an export task whose output is a temporary merge file, and clears the
 * project's video tracks. It then builds a ClipRequest sized for the ratio, lets the task fit it
 * to the desired width, writes the resulting crop and in/out points back into the VideoInfo, and
 * adds the request with its own temporary clip file. startCutTask then runs the task as an RxJava
 * Single, so progress, success and failure arrive asynchronously through the callback.
 */
package com.taobao.taopai.business.edit.cut.singlecut;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.record.model.VideoInfo;
import com.taobao.taopai.business.session.SessionBootstrap;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.util.MathUtil;
import com.taobao.taopai.utils.TPFileUtils;
import com.taobao.tixel.api.export.ProgressCallback;
import com.taobao.tixel.api.export2.ClipBatch;
import com.taobao.tixel.api.export2.ClipRequest;
import com.taobao.tixel.api.export2.ExportTask;

import io.reactivex.Single;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;

class CutAction {
    /**
     * Uses TaopaiParams.outPutDir when it is non-empty, otherwise the module cache directory.
     * mkdirs creates any missing parents and leaves an existing directory as it is.
     */
    private File getOutputDir(Context context, TaopaiParams taopaiParams) {
        File dir;
        if (TextUtils.isEmpty(taopaiParams.outPutDir)) {
            dir = TPFileUtils.getModuleCacheDir(context);
        } else {
            dir = new File(taopaiParams.outPutDir);
        }
        dir.mkdirs();
        return dir;
    }

    private void startCutTask(ICutCallback cutCallback, ExportTask exportTask) {
        Single<ClipBatch> clipBatchSingle = null;
        // toSingle can throw before any work starts. Such a failure goes to onCutFail and the
        // method returns, so subscribe is never reached with a null Single.
        try {
            clipBatchSingle = exportTask.toSingle(new ProgressCallback<Object>() {
                @Override
                public void onProgress(Object source, int what, float progress) {
                    // Progress is treated as a fraction and scaled to a whole percentage, e.g.
                    // 0.456 becomes Math.round(45.6) = 46.
                    int progress_int = Math.round(progress * 100);
                    cutCallback.onCutProgress(progress_int);
                }
            });
        } catch (Throwable e) {
            cutCallback.onCutFail(e);
            return;
        }

        // The finished ClipBatch goes to onCutSuccess and any error from the export goes to
        // onCutFail. The Disposable returned by subscribe is not kept here.
        clipBatchSingle.subscribe(new Consumer<ClipBatch>() {
            @Override
            public void accept(ClipBatch stringIntegerPair) {
                cutCallback.onCutSuccess(stringIntegerPair);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                cutCallback.onCutFail(throwable);
            }
        });
    }

    /**
     * A crop that starts at the origin and matches the display size is recorded as no crop (null);
     * any other crop is stored as {x, y, width, height}. The in and out points are copied from the
     * request as it stands when this runs.
     */
    private void updateVideoInfo(VideoInfo videoInfo, ClipRequest clipRequest) {
        if (clipRequest.x == 0
                && clipRequest.y == 0
                && clipRequest.videoWidth == clipRequest.cropWidth
                && clipRequest.videoHeight == clipRequest.cropHeight) {
            videoInfo.cropRect = null;
        } else {
            videoInfo.cropRect = new int[]{clipRequest.x, clipRequest.y, clipRequest.cropWidth, clipRequest.cropHeight};
        }

        videoInfo.inPoint = clipRequest.startTime;
        videoInfo.outPoint = clipRequest.endTime;
    }

    /**
     * Keeps the source width, since clipRatio is BigDecimal 1 rounded to two places (1.0), and
     * derives the height from the ratio code. For a width of 720: code 1 gives 1280, code 4 gives
     * 405, code 8 gives 960 and code 2 gives 720; any other code gives height 0.
     */
    ClipRequest buildMediaClipCreateInfo(VideoInfo videoInfo, int scope, long begin, long end) {
        int frameWidth = videoInfo.getWidth();
        BigDecimal b = new BigDecimal(1);
        double clipRatio = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        frameWidth = (int) (frameWidth * clipRatio);
        int frameHeight;
        switch (scope) {
            // 9:16
            case 1:
                frameHeight = (int) (frameWidth * 1.0 * 16 / 9);
                break;
            // 16:9
            case 4:
                frameHeight = (int) (frameWidth * 1.0 * 9 / 16);
                break;
            // 3:4
            case 8:
                frameHeight = (int) (frameWidth * 1.0 * 4 / 3);
                break;
            // 1:1
            case 2:
                frameHeight = frameWidth;
                break;
            default:
                frameHeight = 0;
        }
        frameWidth = MathUtil.align2(frameWidth, 4);
        frameHeight = MathUtil.align2(frameHeight, 2);
        ClipRequest clipRequest = new ClipRequest(videoInfo.getUri(), begin, end);

        // The request's video size comes from the display dimensions, while the crop width above
        // started from getWidth, so the two are taken from different VideoInfo values.
        clipRequest.videoWidth = videoInfo.getDisplayWidth();
        clipRequest.videoHeight = videoInfo.getDisplayHeight();
        clipRequest.rotation = videoInfo.getRotation();
        clipRequest.cropWidth = frameWidth;
        clipRequest.cropHeight = frameHeight;
        return clipRequest;
    }

    /**
     * Returns once the export has been started. A failure to create either temporary file is
     * reported through onCutFail before the task runs; later results come from startCutTask.
     */
    public void doCut(
            Context context,
            SessionClient sessionClient,
            SessionBootstrap sessionBootstrap,
            TaopaiParams taopaiParams,
            VideoInfo videoInfo,
            long begin,
            long end,
            int scope,
            final ICutCallback cutCallback
    ) {
        File dirFile = getOutputDir(context, taopaiParams);
        ExportTask exportTask = sessionBootstrap
                .createMediaTranscoder(sessionClient)
                .setContext(context);
        try {
            exportTask.setOutputPath(File.createTempFile("temp_merge_", TPFileUtils.getPathSuffix(".mp4"), dirFile));
        } catch (IOException e) {
            cutCallback.onCutFail(e);
            return;
        }
        ProjectCompat.clearVideoTrackList(sessionClient.getProject());
        ClipRequest clipRequest = buildMediaClipCreateInfo(videoInfo, scope, begin, end);
        // fitRectLength runs before updateVideoInfo, so the crop and in/out points written back
        // are those of the request after fitting to desiredVideoWidth.
        exportTask.fitRectLength(clipRequest, taopaiParams.desiredVideoWidth);
        updateVideoInfo(videoInfo, clipRequest);

        try {
            // The clip request gets its own temporary file in the same directory as the task's
            // merge output, and both names end with the suffix TPFileUtils builds from .mp4.
            File tmpFile = File.createTempFile("temp_clip_", TPFileUtils.getPathSuffix(".mp4"), dirFile);
            clipRequest.outputPath = tmpFile;
            exportTask.add(clipRequest);
        } catch (IOException e) {
            cutCallback.onCutFail(e);
            return;
        }
        startCutTask(cutCallback, exportTask);
    }


    /**
     * Receives the outcome of doCut: whole percentages during the export, then a success carrying
     * the ClipBatch or a failure carrying the cause.
     */
    public interface ICutCallback {

        void onCutFail(Throwable throwable);

        void onCutSuccess(ClipBatch clipBatch);

        void onCutProgress(int progress);
    }

}
