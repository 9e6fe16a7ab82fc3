/*
 * Drives a local video through up to three stages, merge (export), upload and publish, and reports
 * them to one SyncPublishListener. parse() picks the stage flags from TaopaiParams and the calling
 * page, and the Builder turns them into a manager. Callers then inject the session and data and
 * call start(). start() runs only the first stage that is set. When merging, the exporter
 * callbacks chain on to the next stage from onExporterCompletion. Progress is folded into one
 * 0–100 scale: merge events fill 0–50, and upload-client events fill 50–100.
 */
package com.taobao.taopai.business.module.upload;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.text.TextUtils;

import com.taobao.orange.OrangeConfig;
import com.taobao.taopai.business.ShareMainNewActivity;
import com.taobao.taopai.business.TPMergeVideoActivity;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.draft.DraftService;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.session.SessionBootstrap;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.business.share.model.ShareVideoInfo;
import com.taobao.taopai.business.util.NetworkUtils;
import com.taobao.taopai.business.util.OrangeUtil;
import com.taobao.taopai.tracking.PublishTracker;
import com.taobao.taopai.utils.TPFileUtils;
import com.taobao.tixel.api.export.ExportTask;

import io.reactivex.disposables.Disposable;

import java.io.File;

public class MUPManager implements TaskListener {

    public final Context mContext;

    /**
     * Stage flags read by start() and onExporterCompletion; sync chooses between subscribing to an
     * upload-client observable and queuing a local task in publish().
     */
    public boolean merge;
    public boolean upload;
    public boolean publish;
    public boolean sync;
    /**
     * Selects which UploadManagerClient call publish() makes.
     */
    public ScenePublish scene;
    public UploadManagerClient uploadClient;
    public String draftKey;
    public PublishTracker mUploadTracker;
    public Disposable mUploadDisposable;
    public Disposable mPublishDisposable;
    public TaopaiParams mTaopaiParams;
    public ShareVideoInfo mShareVideoInfo;
    public Project mProject;
    public SessionBootstrap mSessionBootstrap;
    public SessionClient mSessionClient;
    public AssetManager assets;
    /**
     * Set only when merge() runs a real export; it stays null on the direct-export path, which
     * makes onExporterProgress ignore callbacks.
     */
    public ExportTask mTPMergeThread;
    public SyncPublishListener mListener;
    /**
     * Highest merge percent reported so far (0–100), reset at the end of each merge().
     */
    public int progress_merge;
    /**
     * Defaults give no stages, sync on and the Weitao scene; each stage method only switches its
     * flag on and returns the builder for chaining.
     */
    public static class Builder{
        public boolean merge=false;
        public boolean upload=false;
        public boolean publish=false;
        public boolean sync=true;
        public ScenePublish scene=ScenePublish.SENCE_WEITAO;
        public PublishTracker tracker;
        public String draftKey=null;
        public Builder merge() {
            this.merge=true;
            return this;
        }
        public Builder upload() {
            this.upload=true;
            return this;
        }
        public Builder publish() {
            this.publish=true;
            return this;
        }
        public Builder syncOff() {
            this.sync=false;
            return this;
        }
        public Builder tracker(PublishTracker tracker) {
            this.tracker = tracker;
            return this;
        }
        public MUPManager build(Context context) {
            MUPManager manager = new MUPManager(context, merge, upload, publish, sync, scene, draftKey, tracker);
            return manager;
        }
    }

    public enum ScenePublish {
        SENCE_WEITAO,
        SENCE_GOHI,
        SENCE_MATERIAL
    }
    /**
     * Tags listener events; publish() still reports onStart with UPLOAD, and PUBLISH is used only
     * by onSyncPublishResponse.
     */
    public enum TYPE{
        MEARGE,
        UPLOAD,
        PUBLISH;
    }
    /**
     * Progress values span the whole run: merge progress is halved into 0–50, and upload-client
     * progress is mapped into 50–100.
     */
    public interface SyncPublishListener {
        void onStart(TYPE type);
        void onProgress(TYPE type,int progress);
        void onComplete(TYPE type,ShareVideoInfo shareVideoInfo);
        void onError();
    }
    /**
     * Registers itself on a new UploadManagerClient, so progress and errors of queued (non-sync)
     * tasks come back through onProgress and onError below.
     */
    public MUPManager(Context context, boolean merge, boolean upload, boolean publish, boolean sync, ScenePublish scene, String draftKey, PublishTracker tracker) {
        this.mContext = context;
        this.merge = merge;
        this.upload = upload;
        this.publish = publish;
        this.sync = sync;
        this.scene = scene;
        this.draftKey = draftKey;
        this.mUploadTracker = tracker;
        this.assets = context.getAssets();
        uploadClient = new UploadManagerClient(mContext);
        uploadClient.addTaskListener(this);
    }
    public void setSessionBootstrap(SessionBootstrap sessionBootstrap) {
        this.mSessionBootstrap = sessionBootstrap;
    }
    public void setSessionClient(SessionClient sessionClient) {
        this.mSessionClient = sessionClient;
    }
    /**
     * Must be called before start(): merge, onExporterCompletion, upload and publish dereference
     * these fields, and only mProject gets a null check (for the album decision).
     */
    public void setData(TaopaiParams taopaiParams, ShareVideoInfo videoInfo,Project project) {
        this.mTaopaiParams = taopaiParams;
        this.mShareVideoInfo = videoInfo;
        this.mProject = project;
    }
    public void setSyncPublishListener(SyncPublishListener listener) {
        this.mListener = listener;
    }
    /**
     * Starts only the first enabled stage, with publish taking precedence over upload. With merge
     * set, the later stage is chained from onExporterCompletion, e.g. merge+upload+publish runs
     * merge and then publish only.
     */
    public void start() {
        if (merge) {
            merge();
            return;
        }
        if (publish) {
            publish();
            return;
        }
        if (upload) {
            upload();
        }
    }
    /**
     * Null checks are needed because only the handle of the stage that actually ran has been
     * assigned.
     */
    public void cancel() {
        if (mTPMergeThread != null) {
            mTPMergeThread.cancel();
        }
        if (mUploadDisposable != null) {
            mUploadDisposable.dispose();
        }
        if (mPublishDisposable != null) {
            mPublishDisposable.dispose();
        }
    }
    /**
     * Receives progress as a position within the export duration and converts it to a half-scale
     * percent for the listener.
     */
    public final void onExporterProgress(ExportTask exporter, int trackGroupMask, float progress) {
        if(mTPMergeThread == null ){
            return;
        }
        if( mListener != null){
            // Example: progress 4 of a duration of 10 gives 40, reported to the listener as 20.
            int tmpProgress = (int)( (progress / mTPMergeThread.getDuration()) * 100);
            // Drops values that go backwards or exceed 100, so the listener sees a non-decreasing
            // sequence.
            if(tmpProgress >= progress_merge && tmpProgress <=100){
                progress_merge = tmpProgress;
                mListener.onProgress(TYPE.MEARGE,progress_merge/2);
            }
        }
    }
    /**
     * Called by the exporter, or directly by merge() with a null exporter on the direct-export
     * path; path is the finished video file.
     */
    public final void onExporterCompletion(ExportTask exporter, String path) {
        // A finished merge removes the saved draft for this key.
        if (!TextUtils.isEmpty(draftKey) && !draftKey.equals("")) {
            DraftService.runDeleteDraft(mContext, draftKey);
        }

        // Saves to the media store unless the project explicitly disables saving; a missing
        // project means save.
        boolean shouldSaveToAlbum = true;
        if(mProject != null) {
            shouldSaveToAlbum = ProjectCompat.isSaveEnabled(mProject);
        }
        if (path != null && shouldSaveToAlbum) {
            TPFileUtils.createVideoInMediaStore(mContext, new File(path));
        }

        // Both copies are updated because the params carry the result back to the page, while
        // upload/publish read mLocalVideoPath from the video info.
        mTaopaiParams.videoPath = path;
        mShareVideoInfo.mLocalVideoPath = path;
        // Without a network, the chain stops here with onError, and the merged file is kept.
        if (!NetworkUtils.isConnected(mContext)) {
            if (mListener != null) {
                mListener.onError();
            }
            return;
        }
        // Continues with the next stage; onComplete(MEARGE) fires only when neither publish nor
        // upload is requested.
        if (publish) {
            publish();
            return;
        }
        if (upload) {
            upload();
            return;
        }
        if (mListener != null) {
            mListener.onComplete(TYPE.MEARGE,mShareVideoInfo);
        }
    }
    /**
     * Any export failure ends the whole run; later stages are not started.
     */
    public void onExporterError(ExportTask exporter, Throwable error) {
        if( mListener != null){
            mListener.onError();
        }
    }
    /**
     * 合成
     */
    public final void merge() {
        // Asks whether the project can skip re-encoding under the configured maximum upload size.
        long uploadFileSizeMax = OrangeUtil.getUploadFileSizeMax(OrangeConfig.getInstance());
        boolean need = ProjectCompat.isDirectExport(mProject, uploadFileSizeMax);
        // Direct export is used only below API 29; on newer releases the project is always
        // re-exported.
        if (need && Build.VERSION.SDK_INT < 29) { // Android Q disable direct export mode
            String orgVideoPath = ProjectCompat.getOrgVideoPath(mProject);
            // Hands over the original file synchronously, so on this path completion, and any
            // chained stage, runs before onStart is reported below.
            onExporterCompletion(null, orgVideoPath);
        } else {
            // Applies the requested publish quality before the exporter is created, then wires all
            // three callbacks before start() so no event is missed.
            mProject.setVideoEncodeQuality(mTaopaiParams.getPublishVideoQuality());
            mTPMergeThread = mSessionBootstrap.createExporter(mSessionClient, false);
            mTPMergeThread.setShardMask(-131073);
            mTPMergeThread.setOnErrorCallback(this::onExporterError);
            mTPMergeThread.setOnCompletionCallback(this::onExporterCompletion);
            mTPMergeThread.setOnProgressCallback(this::onExporterProgress);
            File file = ProjectCompat.createVideoOutputPath(mContext, mProject);
            mTPMergeThread.setOutputPath(file);
            mTPMergeThread.start();
        }
        if( mListener != null){
            mListener.onStart(TYPE.MEARGE);
        }
        // Resets the monotonic filter used by onExporterProgress for this merge.
        progress_merge = 0;
    }
    /**
     * 上传
     */
    public final void upload() {
        // Plain upload; its single result goes to onSyncUploadResponse, which reports UPLOAD
        // completion or an error.
        mUploadDisposable = UploadObservables.videoObservable(mShareVideoInfo, null)
                .subscribe(this::onSyncUploadResponse);
        if( mListener != null){
            mListener.onStart(TYPE.UPLOAD);
        }
    }
    /**
     * 发布
     */
    public final void publish() {
        // In sync mode, each scene subscribes to its own upload-client observable and ends in
        // onSyncPublishResponse. Otherwise the video is queued as a local task, whose progress
        // arrives through the TaskListener methods.
        switch (scene) {
            case SENCE_WEITAO:
                if (sync) {
                    mPublishDisposable = uploadClient.newWeitaoUpload(mShareVideoInfo, mUploadTracker)
                            .subscribe(this::onSyncPublishResponse);
                } else {
                    uploadClient.addLocalTask(mShareVideoInfo, null, mUploadTracker);
                }
                break;
            case SENCE_GOHI:
                if (sync) {
                    mPublishDisposable = uploadClient
                            .newGoHiUpload(mShareVideoInfo)
                            .subscribe(this::onSyncPublishResponse);
                }else {
                    uploadClient.addLocalTask(mShareVideoInfo, null, mUploadTracker);
                }
                break;
            case SENCE_MATERIAL:
                if(sync){
                    mPublishDisposable = uploadClient
                            .newMaterialUpload(mShareVideoInfo,mUploadTracker)
                            .subscribe(this::onSyncPublishResponse);
                }else{
                    mShareVideoInfo.videoType = 1;
                    uploadClient.addLocalTaskForMaterial(mShareVideoInfo,mUploadTracker);
                }
                break;
            default:
                break;
        }
        // Reported with TYPE.UPLOAD even though this is the publish stage.
        if( mListener != null){
            mListener.onStart(TYPE.UPLOAD);
        }
    }

    @Override
    public void onProgress(ShareVideoInfo shareVideoInfo, int progress) {
        if( mListener != null){
            // A progress of -1 from the upload client signals failure.
            if(progress==-1){
                mListener.onError();
            }else{
                // Maps upload progress into the upper half, e.g. 60 becomes 50 + 30 = 80.
                mListener.onProgress(TYPE.UPLOAD,50+progress/2);
            }
        }
    }

    @Override
    public void onError(ShareVideoInfo shareVideoInfo, Throwable t) {
        if( mListener != null){
            mListener.onError();
        }
    }

    /**
     * Completion of queued tasks is not forwarded to the listener; only sync paths report
     * onComplete.
     */
    @Override
    public void onTaskCompleted(ShareVideoInfo shareVideoInfo) {

    }

    @Override
    public void onTaskCountChanged(int totalCount) {

    }
    /**
     * Subscriber for sync publish observables: a null throwable means success with the published
     * video info.
     */
    public final void onSyncPublishResponse(ShareVideoInfo result, Throwable t){
        if (t== null) {
            if (mListener != null) {
                mListener.onComplete(TYPE.PUBLISH,result);
            }
            return;
        }
        if (mListener != null) {
            mListener.onError();
        }
    }
    /**
     * Subscriber for the plain upload observable, with the same success/error split as
     * onSyncPublishResponse.
     */
    public final void onSyncUploadResponse(ShareVideoInfo result, Throwable t) {
        if (t== null) {
            if (mListener != null) {
                mListener.onComplete(TYPE.UPLOAD,result);
            }
            return;
        }
        if (mListener != null) {
            mListener.onError();
        }
    }
    /**
     *
     * 合成 上传 发布 的 参数状态值
     * 如果有 合成过程  ， 上传和发布的异步任务需要前一个任务结束后才能开始
     *
     @return 如果是 null 不进行处理
     */
    public static MUPManager parse(TaopaiParams taopaiParams,Class activity,Context context,PublishTracker tracker) {
        if (taopaiParams == null) {
            return null;
        }
        // Returning from the merge page: always merges, then adds the stage requested by the
        // params.
        if (activity == TPMergeVideoActivity.class) { // 视频合成页面返回
            // Same return page with syncPublish builds merge+publish (sync); otherwise, with
            // syncUpload, it builds merge+upload; with neither set, it falls through to null.
            if (taopaiParams.returnPage.activityClass == activity) {
                if (taopaiParams.syncPublish) {
                    MUPManager.Builder builder =
                            new MUPManager.Builder();
                    builder.merge();
                    builder.publish();
                    builder.tracker(tracker);
                    return builder.build(context);
                }
                if (taopaiParams.syncUpload) {
                    MUPManager.Builder builder =
                            new MUPManager.Builder();
                    builder.merge();
                    builder.upload();
                    builder.tracker(tracker);
                    return builder.build(context);
                }
            } else {
                // Different return page: a Qianniu detail biz type only merges, while any other
                // type merges and then publishes with sync off, i.e. as a queued local task.
                if (taopaiParams.isQianniuDetailBizType()) {
                    MUPManager.Builder builder =
                            new MUPManager.Builder();
                    builder.merge();
                    builder.tracker(tracker);
                    return builder.build(context);
                } else {
                    MUPManager.Builder builder =
                            new MUPManager.Builder();
                    builder.merge();
                    builder.publish();
                    builder.syncOff();
                    builder.tracker(tracker);
                    return builder.build(context);
                }
            }
        } else if (activity == ShareMainNewActivity.class) { // 分享页面
            // The share page builds a manager only when the return page is the merge page and both
            // syncUpload and syncPublish are set.
            if (taopaiParams.returnPage.activityClass == TPMergeVideoActivity.class) {
                if (taopaiParams.syncUpload && taopaiParams.syncPublish) {
                    MUPManager.Builder builder =
                            new MUPManager.Builder();
                    builder.merge();
                    builder.upload();
                    builder.publish();
                    builder.tracker(tracker);
                    return builder.build(context);
                }
            }
        } else if (taopaiParams.returnPage.activityClass == activity) { // 页面只有上传和发布的任务
            if (taopaiParams.syncPublish) {
                MUPManager.Builder builder =
                        new MUPManager.Builder();
                builder.publish();
                builder.tracker(tracker);
                return builder.build(context);
            }
            if (taopaiParams.syncUpload) {
                MUPManager.Builder builder =
                        new MUPManager.Builder();
                builder.upload();
                builder.tracker(tracker);
                return builder.build(context);
            }
        }
        // Null when no combination matched; the caller then does no merge/upload/publish handling.
        return null;
    }

}
