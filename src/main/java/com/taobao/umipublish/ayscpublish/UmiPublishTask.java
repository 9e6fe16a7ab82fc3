/*
 * Runs a publish as a chain of sub-tasks on the base APublishTask. Video publishes first make a
 * cover from the source video, then wait for the video merge, then extract a new cover from the
 * merged video; every publish then uploads its files and broadcasts the form inputs. The data
 * model's fileMap links each local path to its result (an uploaded URL, the merged video or a
 * generated cover), and each step skips work whose entry is already filled. Merge and upload
 * results arrive through callbacks, which wake the blocked sub-task by counting down a
 * CountDownLatch, and uploadTasks holds the in-flight uploads so cancelAll can stop them. Status
 * changes are posted to the main thread as page messages until the task is cancelled.
 */
package com.taobao.umipublish.ayscpublish;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.publisher.service.export.ayscpublish.AsyncPublishManager;
import com.taobao.android.publisher.service.export.ayscpublish.core.APublishTask;
import com.taobao.tao.flexbox.layoutmanager.core.RenderManager;
import com.taobao.umipublish.ayscpublish.monitor.PublishMonitor;
import com.taobao.umipublish.biz.params.BizParams;
import com.taobao.umipublish.tnode.submit.MediaPlaceholderResolver;
import com.taobao.umipublish.tnode.submit.PublishTracker2;
import com.taobao.umipublish.tnode.submit.upload.UploadBatch;
import com.taobao.umipublish.tnode.submit.upload.UploadItem;
import com.taobao.umipublish.util.FileUtils2;
import com.taobao.umipublish.util.PublishConfig;
import com.taobao.umipublish.util.UmiLog;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class UmiPublishTask extends APublishTask<UmiPublishData> {
    /**
     * Every transition is a compareAndSet from 1, so only the first final result, failure or
     * success, sticks and any later result leaves the state unchanged.
     */
    private volatile AtomicInteger mergeState = new AtomicInteger(1); // 视频合成状态：1 合成中，0 失败，4 成功
    /**
     * Created by VideoMergeWaitTask before it checks mergeState, so a result arriving after the
     * check still opens it. It stays null until the wait starts, which is why the callbacks check
     * for null.
     */
    private volatile CountDownLatch mergeLatch;              // 视频合成锁
    /**
     * Bound to the main looper, so StatusNotifier runs on the main thread whichever thread calls
     * notifyStatusChanged.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());
    PublishTracker2 formSubmitter = new PublishTracker2();
    RenderManager messenger;
    UmiPublishStatus publishStatus = new UmiPublishStatus();
    /**
     * Set by cancelAll; from then on notifyStatusChanged posts nothing.
     */
    private AtomicBoolean cancelled = new AtomicBoolean(false);
    /**
     * Keyed by local file path. An entry is put when an upload is created, the upload's callback
     * removes it, and cancelAll cancels whatever is left; a concurrent map because the sub-tasks,
     * the callbacks and cancelAll all touch it.
     */
    Map<String, UploadItem> uploadTasks = new ConcurrentHashMap<>();

    public UmiPublishTask(RenderManager messenger, UmiPublishData data) {
        super(data, data.isVideoType() ? 4 : 1);
        this.messenger = messenger;
    }

    /**
     * 将占位符替换
     */
    private void replaceUploadPlaceholders(JSONArray images) {
        // Rewrites in place each string value of each JSON object in the array that starts with
        // $uploadImage( or $uploadVideo(, replacing it with the fileMap entry for its first
        // argument; non-object elements and all other values are left as they are.
        for (int i = 0; i < images.size(); i++) {
            if (!(images.get(i) instanceof JSONObject)) {
                continue;
            }
            JSONObject image = images.getJSONObject(i);
            for (Map.Entry<String, Object> entry : image.entrySet()) {
                Object value = entry.getValue();
                if (value instanceof String) {
                    String uploadValue = (String) value;
                    if (!uploadValue.startsWith("$uploadImage(") && !uploadValue.startsWith("$uploadVideo(")) {
                        continue;
                    }
                    String key = entry.getKey();
                    String[] args = null;
                    if (uploadValue.startsWith("$uploadImage(")) {
                        args = MediaPlaceholderResolver.parseArgs("$uploadImage(", uploadValue);
                    } else if (uploadValue.startsWith("$uploadVideo(")) {
                        args = MediaPlaceholderResolver.parseArgs("$uploadVideo(", uploadValue);
                    }
                    if (args != null && args.length > 0) {
                        String arg = null;
                        if (args[0].startsWith("file://")) {
                            arg = args[0].substring(7);
                        } else {
                            arg = args[0];
                        }

                        // A missing or empty entry leaves the placeholder unchanged rather than
                        // overwriting it with nothing.
                        if (!TextUtils.isEmpty(mDataModel.fileMap.get(arg))) {
                            image.put(key, mDataModel.fileMap.get(arg));
                        }
                    }
                }
            }
        }
    }


    @Override
    protected void buildTaskList() {
        // The tasks are added in the order their data needs. CoverInitTask uses only the source
        // video. VideoMergeWaitTask returns once onVideoMergeResult has set videoPath to the
        // merged file. CoverGenerateTask reads that videoPath. The upload step then fills fileMap
        // with the URLs that the form step puts in place of the placeholders.
        if (this.mDataModel.isVideoType()) {
            addTask(new UmiPublishTask.CoverInitTask());
            addTask(new UmiPublishTask.VideoMergeWaitTask());
            addTask(new UmiPublishTask.CoverGenerateTask());
        }
        // 上传文件和提交表单
        addTask(new UmiPublishTask.FileUploadTask());
        addTask(new UmiPublishTask.FormSubmitTask());
    }


    /**
     * 视频合成结果回调
     */
    public void onVideoMergeResult(VideoMergeResult result) {
        // States 0 and 4 are final: they set mergeState and open a waiting VideoMergeWaitTask.
        // State 2 only updates the progress, and every state re-posts the status at the end.
        publishStatus.setPrePublishStep("videoMerge");
        if (result.state == 0) {
            PublishMonitor.log("UmiPublishTask", "视频合成失败:" + result.errMsg);
            mergeState.compareAndSet(1, 0);
            publishStatus.setErrorMessage("视频合成失败 " + result.errMsg);
            PublishMonitor.getInstance().onVideoMergeFail(result.errMsg);
            if (mergeLatch != null) {
                mergeLatch.countDown();
            }
        } else if (result.state == 4) {
            PublishMonitor.log("UmiPublishTask", "视频合成成功:" + result.outputPath);
            mDataModel.videoPath = result.outputPath;
            mergeState.compareAndSet(1, 4);
            publishStatus.setProgress(100);
            publishStatus.setMergedVideoUrl(mDataModel.videoPath);
            if (mergeLatch != null) {
                mergeLatch.countDown();
            }
            // Maps the source video to the merged output, so a later VideoMergeWaitTask finds the
            // entry and returns without waiting.
            mDataModel.updateFileMap(mDataModel.getSourceVideoUrl(), mDataModel.videoPath);
        } else if (result.state == 2) {
            // The progress is scaled by 100 and truncated, so 0.427 becomes 42; a success sets it
            // to 100.
            publishStatus.setProgress((int) (result.progress * 100));
            PublishMonitor.log("UmiPublishTask", "视频合成中:"+result.progress);
        }
        notifyStatusChanged();
    }

    public void notifyStatusChanged() {
        // StatusNotifier instances already posted before the cancel still run, because they do not
        // check the flag.
        if (cancelled.get()) {
            return;
        }
        mMainHandler.post(new StatusNotifier(this));
    }

    public void cancelAll() {
        // Each in-flight upload is cancelled before the map is cleared; a cancelled upload's
        // callback removing its own path then finds nothing to remove. Only after that is the task
        // marked cancelled and the base task cancelled.
        if (this.uploadTasks.size() > 0) {
            for (Map.Entry<String, UploadItem> item : this.uploadTasks.entrySet()) {
                UploadItem model = item.getValue();
                if (model != null) {
                    model.cancel();
                }
            }
            this.uploadTasks.clear();
        }
        cancelled.set(true);
        cancel();
    }

    @Override
    protected void onPublishResult(boolean success) {
        super.onPublishResult(success);
        // On failure the status is flagged, the same broadcast action used by FormSubmitTask is
        // sent without extras, and the page is notified of the new status.
        if (!success) {
            publishStatus.setPrePublishFail(true);
            LocalBroadcastManager.getInstance(AsyncPublishManager.getInstance().getEnvironment().getApplication()).sendBroadcast(new Intent("com.taobao.umipublish.ayscpublish.asyncPublishFormSubmit"));
            notifyStatusChanged();
        }
    }


    class FileUploadTask extends APublishTask.SubTask {
        /**
         * The outer task, exposed so that the callback classes can reach its maps, status and data
         * model through owner.publishTask.
         */
        final UmiPublishTask publishTask = UmiPublishTask.this;
        /**
         * Replaced by a new array at the start of each execute; callbacks add failed paths to it,
         * and execute hands it to setFailFiles when the step fails.
         */
        volatile JSONArray failFiles;
        /**
         * Created with a count of 1 in execute before any upload starts, so it already exists when
         * uploadImages or a callback counts it down.
         */
        CountDownLatch uploadLatch;

        private FileUploadTask() {}

        private void uploadImages() {
            // Every image decrements the shared counter exactly once, either here when it needs no
            // upload or in its callback, and the decrement reaching 0 opens the latch. Example: 3
            // images with 1 already in fileMap go to 2 here, and the two callbacks bring the
            // counter to 0. An empty array has nothing to count down, so the latch is opened at
            // once.
            JSONArray images = mDataModel.tNodeData.getJSONArray("images");
            AtomicInteger imagesNeedUpload = new AtomicInteger(images.size());
            if (images.isEmpty()) {
                uploadLatch.countDown();
            }
            for (int i = 0; i < images.size(); i = i + 1) {
                final String imagePath = images.getJSONObject(i).getString("path");
                // A path that is empty, or that already has a URL in fileMap, takes the else
                // branch and counts as done without an upload.
                if (!TextUtils.isEmpty(imagePath) && TextUtils.isEmpty(mDataModel.fileMap.get(imagePath))) {
                    UploadItem uploadTask = new UploadItem();
                    uploadTask.setFilePath(imagePath);
                    uploadTask.setFileType("jpg");
                    //设置不同的业务码
                    uploadTask.setBizType("m_tb_svideo_preimg");
                    uploadTask.setUploadListener(new ImageUploadCallback(this, imagePath, imagesNeedUpload));
                    // Put before start: if the callback fired before the put, its remove would run
                    // first and leave a stale entry that cancelAll would later cancel.
                    uploadTasks.put(imagePath, uploadTask);
                    uploadTask.start();
                } else {
                    if (imagesNeedUpload.decrementAndGet() == 0) {
                        uploadLatch.countDown();
                        PublishMonitor.log("UmiPublishTask", "图片上传完毕");
                    }
                    PublishMonitor.log("UmiPublishTask", "图片没变，不需要重新上传：" + imagePath);
                }
            }
        }

        private void uploadVideoAndCover() {
            UploadBatch uploadBatch = new UploadBatch();
            // The cover and the video are each uploaded only when fileMap has no URL for their
            // path. A skipped item is not added to the batch, and the batch is started even when
            // nothing was added.
            if (TextUtils.isEmpty(mDataModel.fileMap.get(mDataModel.coverPath))) {
                UploadItem uploadCoverTask = new UploadItem();
                uploadCoverTask.setFilePath(mDataModel.coverPath);
                uploadCoverTask.setFileType("jpg");
                //设置不同的业务码
                uploadCoverTask.setBizType("m_tb_svideo_preimg");
                uploadCoverTask.setUploadListener(new CoverUploadCallback(this));
                uploadBatch.addUpload(uploadCoverTask);
                uploadTasks.put(mDataModel.coverPath, uploadCoverTask);
            } else {
                PublishMonitor.log("UmiPublishTask", "封面没变，不需要重新上传 ");
            }

            if (TextUtils.isEmpty(mDataModel.fileMap.get(mDataModel.videoPath))) {
                PublishMonitor.log("UmiPublishTask", "视频上传开始" + mDataModel.videoPath);
                UploadItem uploadVideoTask = new UploadItem();
                uploadVideoTask.setFilePath(mDataModel.videoPath);
                // The video uses the video_biz_code parameter as its biz type, while the cover
                // uses the same fixed biz type as images.
                uploadVideoTask.setBizType(BizParams.getInstance().getParam("video_biz_code"));
                uploadVideoTask.setFileType("mp4");
                uploadVideoTask.setUploadListener(new VideoUploadCallback(this));
                uploadBatch.addUpload(uploadVideoTask);
                uploadTasks.put(mDataModel.videoPath, uploadVideoTask);
            } else {
                PublishMonitor.log("UmiPublishTask", "视频没变，不需要重新上传");
            }
            uploadBatch.setListener(new com.taobao.umipublish.ayscpublish.BatchUploadCallback(FileUploadTask.this));
            uploadBatch.start();
        }

        /**
         * 文件上传
         */
        @Override
        protected boolean execute() {
            PublishMonitor.log("UmiPublishTask", "文件上传开始");
            // A new list on each run, so failures from an earlier execute do not fail this one.
            failFiles = new JSONArray();
            publishStatus.setPrePublishStep("fileUpload");
            notifyStatusChanged();
            // The latch must exist before the upload methods run, because uploadImages may count
            // it down at once, for example when the images array is empty or every image already
            // has a URL.
            uploadLatch = new CountDownLatch(1);
            if (mDataModel.isVideoType()) {
                // 视频上传
                this.uploadVideoAndCover();
            } else {
                // 图片上传
                this.uploadImages();
            }

            // 等待上传结束
            try {
                // await returns false on timeout. That, like any entry in failFiles, falls through
                // to setFailFiles and a false result. Example: 3 images finish with one failure,
                // so result is true but failFiles has size 1 and the step fails.
                boolean result = uploadLatch.await(PublishConfig.getPublishFileUploadTimeout(), TimeUnit.MILLISECONDS);
                if (result && failFiles.size() == 0) {
                    PublishMonitor.log("UmiPublishTask", "文件上传完成");
                    return true;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                reportError("missing_photo_error", "文件上传超时", true);
                PublishMonitor.log("UmiPublishTask", "文件上传超时");
                publishStatus.setErrorMessage("文件上传超时");
            }
            publishStatus.setFailFiles(failFiles);
            return false;
        }
    }

    /**
     * 表单提交
     */
    public class FormSubmitTask extends APublishTask.SubTask {

        @Override
        protected boolean execute() {
            PublishMonitor.log("UmiPublishTask", "表单提交开始"+mDataModel.formData.toJSONString());
            publishStatus.setPrePublishStep("formSubmit");
            notifyStatusChanged();
            Intent intent = new Intent("com.taobao.umipublish.ayscpublish.asyncPublishFormSubmit");
            // Only the JSON-array values of inputInfo are scanned for placeholders. Their objects
            // are rewritten in place, so the inputInfo serialised below already carries the
            // uploaded URLs.
            JSONObject inputInfos = mDataModel.formData.getJSONObject("inputInfo");
            for (Map.Entry<String, Object> entry : inputInfos.entrySet()) {
                if (!(entry.getValue() instanceof JSONArray)) {
                    continue;
                }
                JSONArray attachments = (JSONArray) entry.getValue();
                replaceUploadPlaceholders(attachments);
            }

            // The biz code follows the publish type: video_biz_code for video, photo_biz_code
            // otherwise.
            String bizCode = BizParams.getInstance().getParam(mDataModel.isVideoType() ? "video_biz_code" : "photo_biz_code");
            intent.putExtra("inputs_info",
                    inputInfos.toJSONString());
            intent.putExtra("submit_form_bizcode", bizCode);
            LocalBroadcastManager.getInstance(AsyncPublishManager.getInstance().getEnvironment()
                    .getApplication()).sendBroadcast(intent);
            PublishMonitor.log("UmiPublishTask", "表单提交结束" + inputInfos.toJSONString());
            // Returns true as soon as the broadcast is sent; the outcome of the submit is not
            // awaited here.
            return true;
        }
    }

    public class CoverGenerateTask extends APublishTask.SubTask {
        @Override
        protected boolean execute() {
            publishStatus.setPrePublishStep("fileUpload");
            //查看缓存的MAP有无封面
            String coverPath = mDataModel.videoPath + "-cover.jpg";
            if (!TextUtils.isEmpty(mDataModel.fileMap.get(coverPath))) {
                // 已经生成过封面
                publishStatus.setMergedVideoCover(mDataModel.coverPath);
                notifyStatusChanged();
                return true;
            }
            PublishMonitor.log("UmiPublishTask", "封面合成开始");
            MediaMetadataRetriever mMediaMetadataRetriever = new MediaMetadataRetriever();
            try {
                mMediaMetadataRetriever.setDataSource(mDataModel.videoPath);
                // 取视频开头最近的关键帧
                Bitmap bitmap = mMediaMetadataRetriever.getFrameAtTime(0,
                        MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                // The file name uses the current time in milliseconds, so each extraction writes a
                // new file in the cache directory.
                File file = new File(FileUtils2.getCacheDir(), System.currentTimeMillis()
                        + "-cover.jpg");
                if (FileUtils2.saveToFile(file, bitmap)) {
                    // coverPath now points at the extracted frame, so uploadVideoAndCover uploads
                    // this cover in the next step.
                    mDataModel.coverPath = file.getAbsolutePath();
                    mDataModel.updateFileMap(mDataModel.videoPath + "-cover.jpg", mDataModel.coverPath);
                    publishStatus.setMergedVideoCover(mDataModel.coverPath);
                    publishStatus.setMergedVideoCoverWidth(bitmap.getWidth());
                    publishStatus.setMergedVideoCoverHeight(bitmap.getHeight());
                    notifyStatusChanged();
                    PublishMonitor.log("UmiPublishTask", "封面更新完成");
                } else {
                    publishStatus.setErrorMessage("封面获取失败");
                    // Unlike CoverInitTask, a failed save or an exception here fails the step.
                    return false;
                }
            } catch (Exception e) {
                UmiLog.warn("UmiPublishTask", "failed to generate thumbnail", e);
                publishStatus.setErrorMessage("封面获取失败");
                return false;
            } finally {
                // release is wrapped so that an exception from it neither replaces the step's
                // result nor escapes execute.
                try {
                    mMediaMetadataRetriever.release();
                } catch (Throwable e) {
                    // ignore
                }
            }
            return true;
        }
    }

    public class CoverInitTask extends APublishTask.SubTask {
        @Override
        protected boolean execute() {
            publishStatus.setPrePublishStep("videoMerge");
            // Every path through this method returns true, so a missing initial cover never stops
            // the publish.
            String sourceVideo = mDataModel.getSourceVideoUrl();
            String coverPath = sourceVideo + "-cover.jpg";
            // Keyed by the source video, e.g. /sdcard/src.mp4-cover.jpg, a different key from the
            // one CoverGenerateTask uses once videoPath points to the merged file.
            if (!TextUtils.isEmpty(mDataModel.fileMap.get(coverPath))) {
                // 已经生成过封面
                return true;
            }
            PublishMonitor.log("UmiPublishTask", "封面初始化开始");
            MediaMetadataRetriever mMediaMetadataRetriever = new MediaMetadataRetriever();
            try {
                mMediaMetadataRetriever.setDataSource(sourceVideo);

                // 取视频开头最近的关键帧
                Bitmap bitmap = mMediaMetadataRetriever.getFrameAtTime(0,
                        MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                File file = new File(FileUtils2.getCacheDir(), System.currentTimeMillis()
                        + "-cover.jpg");
                if (FileUtils2.saveToFile(file, bitmap)) {
                    String coverImagePath = file.getAbsolutePath();
                    publishStatus.setMergedVideoCover(coverImagePath);
                    publishStatus.setMergedVideoCoverWidth(bitmap.getWidth());
                    publishStatus.setMergedVideoCoverHeight(bitmap.getHeight());
                    mDataModel.updateFileMap(sourceVideo + "-cover.jpg", coverImagePath);
                    notifyStatusChanged();
                    PublishMonitor.log("UmiPublishTask", "封面初始化完成");
                } else {
                    PublishMonitor.log("UmiPublishTask", "封面初始化失败");
                }
            } catch (Throwable e) {
                Log.w("UmiPublishTask", "failed to generate thumbnail", e);
                return true;
            } finally {
                try {
                    mMediaMetadataRetriever.release();
                } catch (Throwable e) {
                    // ignore
                }
            }
            return true;
        }
    }


    /**
     * 等待视频合成
     */
    public class VideoMergeWaitTask extends APublishTask.SubTask {
        @Override
        public boolean execute() {
            publishStatus.setPrePublishStep("videoMerge");
            String sourceVideo = mDataModel.getSourceVideoUrl();
            // onVideoMergeResult fills this entry on success, so a value here means the merge
            // already finished.
            if (!TextUtils.isEmpty(mDataModel.fileMap.get(sourceVideo))) {
                // 已经合成过，中断等待
                return true;
            }
            PublishMonitor.log("UmiPublishTask", "视频合成开始");
            notifyStatusChanged();

            try {
                // Example: if the success result arrives between this line and the get below,
                // mergeState is already 4 and the else branch returns true. If it arrives after
                // the check, its countDown opens the latch and await returns at once or wakes.
                mergeLatch = new CountDownLatch(1);
                if (mergeState.get() == 1) {
                    boolean result = mergeLatch.await(PublishConfig.getPublishVideoMergeTimeout(), TimeUnit.MILLISECONDS);
                    // A latch opened by a failure gives a true result but state 0, and a timeout
                    // gives false; both end at return false.
                    if (result && mergeState.get() == 4) {
                        PublishMonitor.log("UmiPublishTask", "视频合成完成");
                        return true;
                    }
                } else if (mergeState.get() == 4) {
                    return true;
                }
            } catch (InterruptedException e) {

                publishStatus.setErrorMessage("视频合成超时");
                PublishMonitor.log("UmiPublishTask", "视频合成超时");
                reportError("missing_photo_error", "视频合成超时", true);
            }
            // Also reached at once when the merge had already failed (state 0), since that state
            // matches neither branch.
            return false;
        }
    }


}
