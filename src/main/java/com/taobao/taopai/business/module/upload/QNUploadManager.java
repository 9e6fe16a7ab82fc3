/*
 * Uploads a local video through UploadVideoExecutor and then attaches it on the server. With a
 * product item id it binds the video to that item; without one it adds it as a standalone video.
 * UploadCallbackQianiuImpl receives the executor events, forwards scaled progress to the shared
 * TaskManager and runs the bind step. Success or failure reaches the QNBindVideoListener, and
 * publish tracking records the bind step.
 */
package com.taobao.taopai.business.module.upload;

import android.text.TextUtils;

import com.taobao.taopai.business.project.VideoTagInfo;
import com.taobao.taopai.business.qianniu.bind.QNBindVideoListener;
import com.taobao.taopai.business.qianniu.request.AddVideoParams;
import com.taobao.taopai.business.qianniu.upload.UploadParams;
import com.taobao.taopai.business.qianniu.upload.UploadVideoExecutor;
import com.taobao.taopai.business.request.DataService;
import com.taobao.taopai.business.share.model.ShareVideoInfo;
import com.taobao.taopai.business.ut.PublishModuleTracker;
import com.taobao.taopai.business.util.DateUtil;
import com.taobao.taopai.embed.UserSessionSupport;
import com.taobao.taopai.logging.Log;

import java.util.List;

public class QNUploadManager {

    /**
     * Receives every progress update of videos uploaded through this manager.
     */
    public final TaskManager taskManager;

    /**
     * Created lazily on first upload and reused for later calls.
     */
    public UploadVideoExecutor mUploadVideoExecutor;
    /**
     * Replaced on each uploadVideo call; each callback keeps its own reference to the params it
     * was started with.
     */
    public UploadParams uploadParams;

    public QNUploadManager(TaskManager taskManager) {
        this.taskManager = taskManager;
    }

    /**
     * 走千牛逻辑进行视频上传和绑定到商品
     * @param goodsListItemModel 商品信息，可以为空
     */
    public void uploadVideo(GoodsListItemModel goodsListItemModel, ShareVideoInfo video,
                            List<VideoTagInfo> tagInfos, QNBindVideoListener taskListener){

        uploadParams = new UploadParams();
        uploadParams.mUploadVideoBizCode = video.mUploadVideoBizCode;
        uploadParams.mBizType = video.mBizType;
        uploadParams.mLocalVideoPath = video.mLocalVideoPath;

        // Without an item, mItemId stays unset, which makes bindRelation add a standalone video
        // instead of binding goods.
        if (goodsListItemModel != null){
            uploadParams.mItemId = goodsListItemModel.itemId;
            uploadParams.mCoverUrl = goodsListItemModel.picUrl;
            uploadParams.mTitle = goodsListItemModel.title;
        }

        if (mUploadVideoExecutor == null){
            mUploadVideoExecutor = new UploadVideoExecutor();
        }

        mUploadVideoExecutor.execute(uploadParams,
                new UploadCallbackQianiuImpl(taskManager, video, uploadParams, tagInfos, taskListener));
    }


    /**
     * One instance per upload; it carries the video, params and tags through the upload and bind
     * steps. Cover events are ignored, and video progress is reported below 100 until the bind
     * decides the outcome.
     */
    public static class UploadCallbackQianiuImpl implements UploadObservables.UploadCallback {

        public final TaskManager taskManager;
        /**
         * Last video upload percent (0–100), scaled by updateProgress.
         */
        public int videoProgress;
        public ShareVideoInfo video;
        public UploadParams uploadParams;
        public QNBindVideoListener taskListener;

        public final List<VideoTagInfo> tagInfos;

        public UploadCallbackQianiuImpl(TaskManager taskManager, ShareVideoInfo video, UploadParams params,
                                 List<VideoTagInfo> tagInfos,
                                 QNBindVideoListener taskListener) {
            this.taskManager = taskManager;
            this.video = video;
            this.uploadParams = params;
            this.taskListener = taskListener;
            this.tagInfos  = tagInfos;
        }

        @Override
        public void onVideoStart() {
        }

        @Override
        public void onCoverUploadCompleted(String fileUrl) {

        }

        @Override
        public void onCoverStart() {

        }

        @Override
        public void onCoverProgress(int percent) {

        }

        @Override
        public void onCoverError(Throwable ex) {

        }
        /**
         * Capped progress is shown first, then the server ids are stored on the video before
         * binding, since the bind and listener use them.
         */
        @Override
        public void onVideoUploadCompleted(String fileId, String fileUrl) {
            Log.d("fxj","QNUploadManager onVideoUploadCompleted: ");
            videoProgress = 100;
            updateProgress();
            video.fileId = fileId;
            video.fileUrl = fileUrl;
            bindRelation(fileId,tagInfos);
        }

        @Override
        public void onVideoProgress(int percent) {
            videoProgress = percent;
            updateProgress();
        }

        /**
         * Video upload failures reach the listener with no file id and no throwable.
         */
        @Override
        public void onVideoError(Throwable ex) {
            Log.d("fxj","QNUploadManager onVideoError()",ex);
            if (taskListener != null){
                taskListener.onError(video,null,null);
            }
        }

        /** The whole upload ended well; the page hears of it after the bind, in bindRelation. */
        @Override
        public void onSuccess() {
        }

        /**
         * Generic failure; also used by bindRelation when no file id came back.
         */
        @Override
        public void onError() {
            Log.d("fxj","QNUploadManager onError() called with: ");
            if (taskListener != null){
                taskListener.onError(video,null, null);
            }
        }

        /**
         * Forwards progress for this video to the TaskManager.
         */
        public void onProgress(int percent) {
            Log.d("fxj","QNUploadManager onProgress() called with: progress = [" + percent + "]");
            taskManager.updateProgress(video, percent);
        }

        /**
         * Keeps progress below completion: 100 gives 99, and 50 gives 49 (49.5 truncated). The
         * final success is signalled only through taskListener.onCompleted.
         */
        public final void updateProgress() {
            onProgress((int) (videoProgress * 0.99));
        }

        /**
         * Entry to the server step after upload; a missing file id or params turns the whole
         * upload into an error.
         */
        public final void bindRelation(final String fileId, List<VideoTagInfo> tagInfos) {
            if (uploadParams == null || TextUtils.isEmpty(fileId)) {
                Log.w("fxj","bindRelation: fileId null");
                onError();
                return;
            }

            DataService service = DataService.newInstance(null);
            // No item id means there is nothing to bind, so the file is registered as a new video
            // titled with the current time.
            if (TextUtils.isEmpty(uploadParams.mItemId)) {
                PublishModuleTracker.TRACKER.onPublishStart(video, "AddVideo");
                AddVideoParams params = new AddVideoParams();
                params.fileId = fileId;
                params.description = "千牛-淘拍";
                params.title = DateUtil.now();
                service.addVideo(params).subscribe(addVideoResultModel -> {
                    if (taskListener != null){
                        taskListener.onCompleted(video,fileId);
                    }
                    PublishModuleTracker.TRACKER.onPublishSuccess(video, "AddVideo");
                },e -> {
                    if (taskListener != null){
                        taskListener.onError(video,params.fileId,e);
                    }
                    PublishModuleTracker.TRACKER.onPublishError(video, "AddVideo", e);
                });
            } else {
                bindGoods(fileId,tagInfos);
            }
        }

        /**
         * Binds the uploaded file id and tag infos to the item held in uploadParams for the
         * current user.
         */
        public final void bindGoods(String id,  List<VideoTagInfo> tagInfos) {
            PublishModuleTracker.TRACKER.onPublishStart(video, "BindGoods");
            Log.i("fxj","bindGoods: begin");
            DataService service = DataService.newInstance(null);

            String userId = UserSessionSupport.getUserId();
            service.bindGoods(id, uploadParams, tagInfos, userId)
                    .subscribe(bindGoodsVideoResultModel -> {
                        Log.i("fxj","QNUploadManager onBindSuccess: ");
                        if (taskListener != null){
                            taskListener.onCompleted(video,id);
                        }
                        PublishModuleTracker.TRACKER.onPublishSuccess(video, "BindGoods");
                    }, e -> {
                        Log.i("fxj","QNUploadManager onBindError: ");
                        if (taskListener != null){
                            taskListener.onError(video,id, null);
                        }
                        PublishModuleTracker.TRACKER.onPublishError(video, "BindGoods", e);
                    });
        }
    }
}
