/*
 * Builds RxJava Single pipelines that upload a video and its cover for a ShareVideoInfo, fill in
 * the result fields and then publish it. videoObservable and coverObservable each wrap one
 * DataService upload. Each bridges that upload's progress through a PublishSubject into an
 * UploadCallback and reports start, success and error to PublishModuleTracker. forWeitao zips
 * those two uploads and then saves the video, while submitVideoToContentPlatform hands both files
 * to a single DataService.submitVideo call. Every pipeline writes into and re-emits the same
 * config instance it was given, so callers read the results from the object they passed in.
 */
package com.taobao.taopai.business.module.upload;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.taobao.taopai.business.request.DataService;
import com.taobao.taopai.business.request.share.UnifiedPublishResult;
import com.taobao.taopai.business.request.share.VideoSaveResult;
import com.taobao.taopai.business.share.model.ShareVideoInfo;
import com.taobao.taopai.business.ut.PublishModuleTracker;
import com.taobao.taopai.logging.Log;
import com.taobao.taopai.tracking.PublishTracker;
import com.brinoro.core.e;

import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.subjects.PublishSubject;

/**
 * 封装上传部分的操作
 *
 */
public class UploadObservables {


    private static final String TAG = "TaoPai_mj";

    /**
     * Turns the separate video and cover events into one progress value for TaskManager and
     * forwards start, success and failure to the optional PublishTracker. videoProgress and
     * coverProgress keep the latest value for each file, and the two are recombined on every
     * change. Both start at 0.
     */
    public static class UploadCallbackImpl implements UploadCallback {
        /**
         * Holds a percentage or one of the pause/resume sentinels (-1 or -2) that arrive through
         * onVideoProgress.
         */
        int videoProgress ;
        int coverProgress ;

        private final TaskManager taskManager;
        ShareVideoInfo video;
        /**
         * May be null, and every use below checks for that first.
         */
        private PublishTracker tracker;

        public UploadCallbackImpl(@NonNull TaskManager taskManager,@NonNull ShareVideoInfo config,PublishTracker tracker) {
            this.taskManager=taskManager;
            this.video=config;
            this.tracker=tracker;
        }


        @Override
        public void onProgress(int progress) {
            // Pushes the value for this video into TaskManager. Inside this class it is reached
            // only through updateProgress, which passes either a weighted percentage or a raw
            // sentinel.
            taskManager.updateProgress(video, progress);
        }

        /**
         * Synchronized so each combined value is computed under one lock, even if video and cover
         * events arrive on different threads.
         */
        private synchronized  void updateProgress(){
            // A pause (-1) or resume (-2) from the video is forwarded unchanged rather than mixed
            // into the weighted sum, so TaskManager can tell a state change from a percentage.
            if(videoProgress==UploaderTask.UPLOADER_PAUSE||videoProgress==UploaderTask.UPLOADER_RESUME){
                onProgress(videoProgress);
            }
            else {
                // The video counts 0.69 and the cover 0.30, and the int cast truncates the result.
                // For example, video 50 and cover 100 gives 34.5 + 30 = 64.5, which is reported as
                // 64.
                int progress = (int) (videoProgress * 0.69 + coverProgress * 0.30);
                Log.fd(TAG, "updateProgress: %d-%d-%d",videoProgress,coverProgress,progress);
                onProgress(progress);
            }
        }

        @Override
        public void onError() {
            Log.e(TAG, "上传失败 ok!");
        }

        @Override
        public void onSuccess() {
            Log.d(TAG, "上传全都 ok!");
        }

        @Override
        public void onCoverStart() {
            if(null!=tracker) tracker.uploadImageBegin(video.mLocalVideoCoverPath);
        }

        @Override
        public void onVideoStart() {
            if(null!=tracker) tracker.uploadVideoBegin(video.mLocalVideoPath);
        }

        @Override
        public void onCoverUploadCompleted(String coverImageUrl) {
            Log.d(TAG, "封面上传成功 onCoverUploadCompleted: ");
            // Sets the cover share to full on completion, so the combined value no longer depends
            // on the last progress event the cover stream happened to send.
            coverProgress = 100;
            updateProgress();
            if(null!=tracker) tracker.uploadImageSuccess(video.mLocalVideoCoverPath,coverImageUrl);
        }

        @Override
        public void onVideoUploadCompleted(String videoFileId, String videoUrl) {
            Log.d(TAG, "视频上传完成 onVideoUploadCompleted: ");
            // Sets the video share to full on completion, for the same reason as the cover.
            videoProgress = 100;
            updateProgress();
            if(null!=tracker) tracker.uploadVideoSuccess(video.mLocalVideoPath,videoUrl,videoFileId);
        }

        @Override
        public void onCoverProgress(int progress) {
            Log.d(TAG, String.format("封面上传进度 progress = [%s]", progress));
            coverProgress = progress;
            updateProgress();
        }

        @Override
        public void onVideoProgress(int progress) {
            Log.d(TAG, String.format("视频上传进度 progress = [%s]", progress));
            videoProgress = progress;
            updateProgress();
        }

        @Override
        public void onCoverError(Throwable error) {
            Log.e(TAG, "封面上传失败 onCoverError() called", error);
            if (tracker != null) {
                tracker.uploadImageFailed(error);
            }
        }

        @Override
        public void onVideoError(Throwable error) {
            Log.e(TAG, "视频上传失败", error);
            if (tracker != null) {
                tracker.uploadVideoFailed(error);
            }
        }

    }


    /**
     * 上传回调
     */

    public interface UploadCallback {

        /**
         * 上传开始回调
         */
        void onVideoStart();

        /**
         * 上传成功回调
         */
        void onVideoUploadCompleted(String videoFileId, String videoUrl);

       /**
         * 上传开始回调
         */
        void onCoverStart();

        /**
         * 上传成功回调
         */
        void onCoverUploadCompleted(String coverImageUrl);

        /**
         * 上传失败回调
         */
        void onError();

        /**
         * 上传成功回调
         */
        void onSuccess();

        /**
         * 封面进度
         * @param progress
         */
        void onCoverProgress(int progress);

        /**
         * 视频进度
         * @param progress
         */
        void onVideoProgress(int progress);

        /**
         * 上传进度回调
         * @param progress  进度
         */
        void onProgress(int progress);

        /**
         * 封面错误返回
         */
        void onCoverError(Throwable error);

        /**
         * 视频错误返回
         */
        void onVideoError(Throwable error);




    }


    /**
     * 截图上传功能  此时 Stream 内 必定有且仅有 ShareConfig 对象
     */
    private static Single<ShareVideoInfo> coverObservable(ShareVideoInfo config, UploadCallback callback) {
        // When cover upload is turned off, coverUrl becomes an empty string and the same config is
        // emitted at once. A zip with the video upload then still completes, with no network call,
        // callback or tracker event for the cover.
        if(!config.uploadCover){
            config.coverUrl="";
            return Single.just(config);
        }

        // po stays null when there is no callback, so sendImage receives a null progress observer.
        // Otherwise the subject is subscribed before it is handed over, so no progress event is
        // emitted before the callback is attached.
        PublishSubject<Integer> po = null;
        if (callback != null) {
            po = PublishSubject.create();
            po.subscribe(new Consumer<Integer>() {
                @Override
                public void accept(Integer progress) throws Exception {
                    callback.onCoverProgress(progress);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    callback.onCoverError(throwable);
                }
            });
        }
        String path = config.mLocalVideoCoverPath;

        // onCoverStart fires when this Single is built, not when it is subscribed. The module
        // tracker's start event in doOnSubscribe fires later, at subscription.
        if (callback != null) {
            callback.onCoverStart();
        }
        return DataService.newInstance(null).sendImage(path, po)
                .map(new Function<e, ShareVideoInfo>() {
                    @Override
                    public ShareVideoInfo apply(e uploadResult) throws Exception {
                        // Writes the uploaded URL into config and emits that same object, so
                        // doOnSuccess reads coverUrl back from it.
                        config.coverUrl = uploadResult.getFileUrl();
                        return config;
                    }
                })
                .doOnSubscribe((Consumer<? super Disposable>) new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        PublishModuleTracker.TRACKER.onPosterUploadStart(config);
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors go to PublishModuleTracker together with the local path, then to
                        // the callback, and still propagate downstream afterwards.
                        PublishModuleTracker.TRACKER.onPosterUploadError(config, throwable, path);
                        if (callback != null) {
                            callback.onCoverError(throwable);
                        }
                    }
                })
                .doOnSuccess(new Consumer<ShareVideoInfo>() {
                    @Override
                    public void accept(ShareVideoInfo videoInfo) throws Exception {
                        PublishModuleTracker.TRACKER.onPosterUploadSuccess(config);
                        if (callback != null) {
                            callback.onCoverUploadCompleted(videoInfo.coverUrl);
                        }
                    }
                });
    }
    /**
     * 视频上传功能  此时 Stream 内 必定有且仅有 ShareConfig 对象
     */
    public static Single<ShareVideoInfo> videoObservable(ShareVideoInfo config, UploadCallback callback) {
        // Mirrors coverObservable. Progress reaches the callback only through this subject, which
        // is subscribed before sendVideo receives it.
        PublishSubject<Integer> po = null;
        if (callback != null) {
            po = PublishSubject.create();
            po.subscribe(new Consumer<Integer>() {
                @Override
                public void accept(Integer progress) throws Exception {
                    callback.onVideoProgress(progress);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    callback.onVideoError(throwable);
                }
            });
        }

        // Like onCoverStart, this fires when the Single is assembled rather than when it is
        // subscribed.
        if (callback != null) {
            callback.onVideoStart();
        }
        return  DataService.newInstance(null).sendVideo(config.mLocalVideoPath, config.mUploadVideoBizCode, po)
                .map(new Function<e, ShareVideoInfo>() {
                    @Override
                    public ShareVideoInfo apply(e uploadResult) throws Exception {
                        // The upload result carries a JSON business payload. Its mediaCloudFileId
                        // becomes config.fileId, or null when parsing yields null, while fileUrl
                        // is taken straight from the result.
                        UploadBizResult bizResult = JSON.parseObject(uploadResult.getBizResult(), UploadBizResult.class);
                        config.fileId = bizResult != null ? bizResult.mediaCloudFileId : null;
                        config.fileUrl = uploadResult.getFileUrl();
                        return config;
                    }
                })
                .doOnSubscribe((Consumer<? super Disposable>) new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        PublishModuleTracker.TRACKER.onVideoUploadStart(config);
                    }
                })
                .doOnSuccess(new Consumer<ShareVideoInfo>() {
                    @Override
                    public void accept(ShareVideoInfo videoInfo) throws Exception {
                        // The callback receives the fileId and fileUrl that map has just written
                        // into config, and the module tracker is notified afterwards.
                        if (callback != null) {
                            callback.onVideoUploadCompleted(videoInfo.fileId, videoInfo.fileUrl);
                        }
                        PublishModuleTracker.TRACKER.onVideoUploadSuccess(config);
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        PublishModuleTracker.TRACKER.onVideoUploadError(config, throwable);
                        if (callback != null) {
                            callback.onVideoError(throwable);
                        }
                    }
                });
    }



    /**
     * Publishes through one submitVideo call that handles both files, then copies the returned
     * video file id, video URL, poster URL and content id into config. An empty or null mTitle
     * falls back to contentBitCode as the name. For example, a title of "" sends contentBitCode.
     * The submit wrapper is null when there is no tracker.
     */
    public static Single<ShareVideoInfo> submitVideoToContentPlatform(ShareVideoInfo config,@Nullable PublishTracker tracker) {
        String videoName = config.mTitle;
        if (TextUtils.isEmpty(videoName)) {
            videoName = config.contentBitCode;
        }
        return new DataService().submitVideo(videoName, config.mLocalVideoPath, config.mLocalVideoCoverPath,
                config.mUploadVideoBizCode,
                "m_tb_svideo_preimg",
                config.contentBitCode,
                createVideoProgressObserver(config,tracker),
                createPosterImageProgressObserver(config,tracker),
                createSubmitWrapper(config,tracker)
        )
                .map(new Function<UnifiedPublishResult, ShareVideoInfo>() {
                    @Override
                    public ShareVideoInfo apply(UnifiedPublishResult result) throws Exception {
                        config.fileId = result.videoFileId;
                        config.fileUrl = result.videoUrl;
                        config.coverUrl = result.posterImageUrl;
                        config.videoId = result.contentId;
                        return config;
                    }
                });
    }

    /**
     * Uploads video and cover in parallel through one shared UploadCallbackImpl, so their progress
     * is combined into a single TaskManager value. Only after both succeed is the video saved, and
     * the returned videoId stored on config. Zip errors as soon as either upload fails, so
     * saveVideo never runs after a partial upload.
     */
    public static Single<ShareVideoInfo> forWeitao(TaskManager taskManager,ShareVideoInfo config,PublishTracker tracker) {
        DataService dataService = DataService.newInstance(null);

        final UploadCallbackImpl impl = new UploadCallbackImpl(taskManager,config,tracker);

        // Building this Single already fires onVideoStart on impl, before anything subscribes.
        final Single<ShareVideoInfo> videoInfoObservable = videoObservable(config, impl);
        // 视频与封面都上传完成后再保存视频
        return Single
                .zip(videoInfoObservable, coverObservable(config, impl), new BiFunction<ShareVideoInfo, ShareVideoInfo, Single<ShareVideoInfo>>() {
                    @Override
                    public Single<ShareVideoInfo> apply(ShareVideoInfo videoInfo, ShareVideoInfo shareVideoInfo) throws Exception {
                        return dataService.saveVideo(config)
                                .map(new Function<VideoSaveResult, ShareVideoInfo>() {
                                    @Override
                                    public ShareVideoInfo apply(VideoSaveResult result) throws Exception {
                                        config.videoId = result.videoId;
                                        return config;
                                    }
                                })
                                .doOnSubscribe((Consumer<? super Disposable>) new Consumer<Disposable>() {
                                    @Override
                                    public void accept(Disposable disposable) throws Exception {
                                        PublishModuleTracker.TRACKER.onPublishStart(config, "Weitao");
                                        if (tracker != null) {
                                            tracker.publishBegin();
                                        }
                                    }
                                })
                                .doOnError(new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        PublishModuleTracker.TRACKER.onPublishError(config, "Weitao", throwable);
                                        if (tracker != null) {
                                            tracker.publishFailed(throwable);
                                        }
                                    }
                                })
                                .doOnSuccess(new Consumer<ShareVideoInfo>() {
                                    @Override
                                    public void accept(ShareVideoInfo info) throws Exception {
                                        PublishModuleTracker.TRACKER.onPublishSuccess(info, "Weitao");
                                        if (tracker != null) {
                                            tracker.publishSuccess(info.videoId);
                                        }
                                    }
                                });
                    }
                })
                .flatMap(new Function<Single<ShareVideoInfo>, Single<ShareVideoInfo>>() {
                    @Override
                    public Single<ShareVideoInfo> apply(Single<ShareVideoInfo> single) throws Exception {
                        return single;
                    }
                });
    }



    @Nullable
    private static Observer<Integer> createPosterImageProgressObserver(@NonNull ShareVideoInfo config, @Nullable PublishTracker tracker) {
        return null;
    }

    @Nullable
    private static Observer<Integer> createVideoProgressObserver(@NonNull ShareVideoInfo config, @Nullable PublishTracker tracker) {
        return null;
    }
    /**
     * Returns a transformer that attaches the tracker's begin, success and failure events to the
     * submit Single. With no tracker it returns null, so nothing is wrapped. Begin fires on each
     * subscription.
     */
    @Nullable
    private static Function<Single<UnifiedPublishResult>, SingleSource<UnifiedPublishResult>> createSubmitWrapper(@NonNull ShareVideoInfo config, @Nullable PublishTracker tracker) {
        if (tracker == null) {
            return null;
        }

        return new Function<Single<UnifiedPublishResult>, SingleSource<UnifiedPublishResult>>() {
            @Override
            public SingleSource<UnifiedPublishResult> apply(Single<UnifiedPublishResult> upstream) throws Exception {
                return upstream.doOnSubscribe(
                        new Consumer<Disposable>() {
                            @Override
                            public void accept(Disposable disposable) throws Exception {
                                tracker.publishBegin();
                            }
                        }
                ).doOnSuccess(
                        new Consumer<UnifiedPublishResult>() {
                            @Override
                            public void accept(UnifiedPublishResult result) throws Exception {
                                // The tracker is given the content id, as in the weitao path.
                                tracker.publishSuccess(result.contentId);
                            }
                        }
                ).doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        tracker.publishFailed(throwable);
                    }
                });
            }
        };
    }
}
