/*
 * Runs the video export screen. On creation it tags the session for merging, shows a cover and a
 * progress outline sized from the project's width and height, then starts a VideoMergeExporter
 * that reports back through onProgress, onError and onComplete. When export finishes, onComplete
 * picks an exit from whether a controller scene exists and from the params' upload, publish and
 * return-page flags: share and finish, synchronous upload, submission to a content platform with a
 * retryable snackbar, or returning the video path with an optionally regenerated and uploaded
 * cover. mHasBack and mMergeComplete record whether the user left before or after export ended, so
 * a late completion only finishes.
 */
package com.taobao.taopai.business;

import android.app.ActionBar;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.snackbar.Snackbar;
import com.taobao.taopai.business.bizrouter.TPControllerInstance;
import com.taobao.taopai.business.common.BaseActivity;
import com.taobao.taopai.business.common.ReturnType;
import com.taobao.taopai.business.common.TPBusinessStat;
import com.taobao.taopai.business.draft.DraftService;
import com.taobao.taopai.business.module.upload.UploadObservables;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.request.DataService;
import com.taobao.taopai.business.session.SessionResult;
import com.taobao.taopai.business.session.SubMission;
import com.taobao.taopai.business.share.PublishExceptionSupport;
import com.taobao.taopai.business.share.model.PublishInfoBuilder;
import com.taobao.taopai.business.share.model.ShareVideoInfo;
import com.taobao.taopai.business.ut.MediaModuleTracker;
import com.taobao.taopai.business.ut.VideoMergeActivityTracker;
import com.taobao.taopai.business.util.MediaUtil;
import com.taobao.taopai.business.util.OrangeUtil;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.business.videomerge.IExportCallBack;
import com.taobao.taopai.business.videomerge.VideoMergeExporter;
import com.taobao.taopai.business.view.RectangleOutlineProgressDrawable;
import com.taobao.taopai.common.TPAdapterInstance;
import com.taobao.taopai.logging.Log;
import com.taobao.taopai.tracking.PublishTracker;
import com.taobao.taopai.tracking.impl.PublishTrackerImpl;
import com.taobao.taopai.ui.FailureMapper;
import com.taobao.taopai.utils.TPViewUtil;
import com.taobao.tixel.api.session.SessionUsage;


import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;

public class TPMergeVideoActivity extends BaseActivity implements IExportCallBack {
    private static final String TAG = "VideoExportActivity";
    /**
     * Created in onCreate only after the params check passes; the back button and back key both
     * call cancel on it.
     */
    VideoMergeExporter mVideoMergeExporter;
    /**
     * Read from the "tp_share_info" intent extra. When null, doShareVideo returns early and
     * syncUpload falls back to the base class.
     */
    private ShareVideoInfo shareVideoInfo;
    private ImageView mVideoCoverImg;
    private RectangleOutlineProgressDrawable mProgressDrawable;
    /** What the embedding app adds to the page (set by the dagger members injector); may be null. */
    @Nullable
    com.taobao.taopai.api.extension.ExtensionModule extensionModule;
    /**
     * Publish tracker bound to the session and passed to every upload and submit call made here.
     */
    private PublishTracker mUploadTracker;
    /**
     * Set when onComplete runs while the screen is still open; afterwards the back key only
     * cancels the exporter and finishes, leaving the poster job alone.
     */
    private boolean mMergeComplete;
    /**
     * Set when back is pressed before export completes, so a later onComplete just finishes
     * instead of uploading or returning a result.
     */
    private boolean mHasBack;
    /**
     * Pending poster subscription; cleared when its result arrives and disposed if the user backs
     * out before completion.
     */
    private Disposable mPosterImageJob;
    /**
     * Kept so a failed submission can be subscribed to again from the retry action.
     */
    private Single<ShareVideoInfo> mSubmitVideoAction;
    /**
     * Non-null while a submission is running; retry uses null to avoid a second one, and doError
     * clears it.
     */
    private Disposable mSubmitVideoJob;

    /**
     * Builds the result bundle from the params, session and video path and ends the session with
     * it; newCompleteInternal builds the same bundle but hands it to the scene controller instead.
     */
    final void completeInternal(String videoPath) {
        Bundle data = new SessionResult.Builder()
                .setProject(mTaopaiParams)
                .setSession(session)
                .setVideoPath(videoPath)
                .get();

        finishSession(data);
    }

    private void doError(@NonNull Throwable exception) {
        // Cleared first so that the retry action is allowed to subscribe again.
        mSubmitVideoJob = null;

        // Indefinite length keeps the message visible until the user taps retry.
        Snackbar.make(findViewById(R.id.tp_merge_root), PublishExceptionSupport.getExceptionMessage(exception), Snackbar.LENGTH_INDEFINITE)
                .setAction(R.string.taopai_publish_retry, view -> {
                    onPublishRetryClick(view);
                })
                .show();
    }

    private void doShareVideo(String videoPath) {
        // Set before the null check, so the params carry the exported path even when there is
        // nothing to share.
        mTaopaiParams.videoPath = videoPath;
        //分享视频
        if (shareVideoInfo == null) {
            return;
        }
        shareVideoInfo.mLocalVideoPath = videoPath;
        // Divides the reported duration by 1000 and truncates to an int, so 15800 becomes 15.
        shareVideoInfo.mDuration = (int) ((1.0 * MediaUtil.getVideoDuration(videoPath) / 1000));
        // Queues the upload locally with the tracker, marks the edit page as the return target,
        // then finishes.
        getUploadClient().addLocalTask(shareVideoInfo, mUploadTracker);
        // 设置返回页面
        mTaopaiParams.returnPage = ReturnType.EDIT;
        returnValid = true;
        finish();
        TPUTUtil.VideoExport.onConfirmPublish();
    }

    private void generateVideoCover() {
        // A supplied cover path is shown directly; otherwise a poster for this session is
        // requested from the bootstrap and delivered asynchronously to onPosterImageResult.
        if (!TextUtils.isEmpty(mTaopaiParams.coverImagePath)) {
            //使用本地的封面
            TPAdapterInstance.mImageAdapter.setImage(mTaopaiParams.coverImagePath, mVideoCoverImg);
        } else {
            mPosterImageJob = bootstrap
                .getPosterImage(session)
                .subscribe(this::onPosterImageResult);
        }
    }

    private void goBack(final String videoPath) {
        // Regenerates the cover when none was supplied, when the params don't allow the supplied
        // poster, or for the uni-publish biz type; otherwise the existing cover is kept and the
        // result is sent at once.
        if (TextUtils.isEmpty(mTaopaiParams.coverImagePath) || !mTaopaiParams.useSuppliedPosterImage() || mTaopaiParams.isUniPublishBizType()) {
            //外界传入的视频公面优先级最高
            final File videoCoverPath = ProjectCompat.getVideoCoverPath(this, session.getProject(), false);

            // Frame grabbing and saving run off the main thread; the params update and result
            // delivery happen in onPostExecute on the main thread.
            new AsyncTask<Void, Void, Bitmap>() {

                @Override
                protected Bitmap doInBackground(Void... integers) {
                    Bitmap bitmap = MediaUtil.getKeyFrame(videoPath, -1, -1);
                    MediaUtil.saveToFile(videoCoverPath, bitmap);
                    return bitmap;
                }

                @Override
                protected void onPostExecute(Bitmap bitmap) {
                    super.onPostExecute(bitmap);
                    // Points the params at the newly saved cover before any result bundle is built
                    // from them.
                    mTaopaiParams.coverImagePath = videoCoverPath.getAbsolutePath();
                    // With syncUploadVideoCover the cover is uploaded first and the result waits
                    // for the upload's outcome; a non-empty file URL is stored as the CDN URL, and
                    // an upload error is logged but still completes, so the flow never stalls on
                    // the cover.
                    if (mTaopaiParams.syncUploadVideoCover) {
                        DataService.newInstance().sendImage(videoCoverPath.getAbsolutePath(), null).subscribe(new Consumer<com.brinoro.core.e>() {
                            @Override
                            public void accept(com.brinoro.core.e uploadResult) {
                                String file = uploadResult.getFileUrl();
                                if (!TextUtils.isEmpty(file)) {
                                    mTaopaiParams.coverImageCdnUrl = file;
                                }

                                completeInternal(videoPath);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                Log.e("TaoPai", "error upload cover:" + throwable.toString());

                                completeInternal(videoPath);
                            }
                        });
                    } else {
                        completeInternal(videoPath);
                    }
                }
            }.execute();
        } else {
            completeInternal(videoPath);
        }
    }

    /**
     * Only checks that params were supplied; onCreate shows an error and finishes when this
     * returns false.
     */
    private boolean initData() {
        if (mTaopaiParams == null) {
            return false;
        }
        return true;
    }

    final void newCompleteInternal(String videoPath) {
        Bundle data = new SessionResult.Builder()
                .setProject(mTaopaiParams)
                .setSession(session)
                .setVideoPath(videoPath)
                .get();

        // The controller decides the next step; this screen does not end the session itself on
        // this path.
        TPControllerInstance.getInstance(this).next(data);
    }

    private void newGoBack(final String videoPath) {
        // Evaluated as: no cover path, or else (supplied poster not usable or uni-publish type)
        // together with cover selection not being enabled for the biz scene; in either case a
        // frame is grabbed as the cover.
        if (TextUtils.isEmpty(mTaopaiParams.coverImagePath) || !(mTaopaiParams.useSuppliedPosterImage() && !mTaopaiParams.isUniPublishBizType())
            && !OrangeUtil.isEnableSelectCover(mTaopaiParams.bizScene)) {
            //进行抽帧，截取封面
            final File videoCoverPath = ProjectCompat.getVideoCoverPath(this, session.getProject(), false);
            new AsyncTask<Void, Void, Bitmap>() {

                @Override
                protected Bitmap doInBackground(Void... integers) {
                    Bitmap bitmap = MediaUtil.getKeyFrame(videoPath, -1, -1);
                    MediaUtil.saveToFile(videoCoverPath, bitmap);
                    return bitmap;
                }

                @Override
                protected void onPostExecute(Bitmap bitmap) {
                    super.onPostExecute(bitmap);
                    mTaopaiParams.coverImagePath = videoCoverPath.getAbsolutePath();
                    // Same cover upload handling as goBack, but every outcome continues through
                    // newCompleteInternal.
                    if (mTaopaiParams.syncUploadVideoCover) {
                        DataService.newInstance().sendImage(videoCoverPath.getAbsolutePath(), null).subscribe(new Consumer<com.brinoro.core.e>() {
                            @Override
                            public void accept(com.brinoro.core.e uploadResult) {
                                String file = uploadResult.getFileUrl();
                                if (!TextUtils.isEmpty(file)) {
                                    mTaopaiParams.coverImageCdnUrl = file;
                                }

                                newCompleteInternal(videoPath);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                Log.e("TaoPai", "error upload cover:" + throwable.toString());

                                newCompleteInternal(videoPath);
                            }
                        });
                    } else {
                        newCompleteInternal(videoPath);
                    }
                }
            }.execute();
        } else {
            //外界传入的视频公面优先级最高
            newCompleteInternal(videoPath);
        }
    }

    private void onPosterImageResult(Bitmap bitmap, Throwable exception) {
        // Cleared first so the back key does not try to dispose a job that has already delivered.
        mPosterImageJob = null;

        // A failed poster is only logged; the cover view keeps whatever it already showed.
        if (null != exception) {
            // 封面有失败没关系
            Log.e(TAG, "thumbnail not created", exception);
            return;
        }

        mVideoCoverImg.setImageBitmap(bitmap);
    }

    private void onPublishRetryClick(View view) {
        // Resubscribes only when a submission was built and none is running, so repeated taps
        // don't start parallel submissions.
        if (null != mSubmitVideoAction && null == mSubmitVideoJob) {
            mSubmitVideoJob = mSubmitVideoAction.subscribe(this::onVideoSubmitResult);
        }
    }

    /**
     * Receives either an info or a failure. On success the result carries the upload info and goes
     * to the controller first; the session is finished here only when the controller's next
     * returns false.
     */
    private void onVideoSubmitResult(ShareVideoInfo info, Throwable failure) {
        if (null != info) {
            Bundle data = new SessionResult.Builder()
                .setProject(mTaopaiParams)
                .setSession(session)
                .setUploadInfo(info)
                .get();
            if (!TPControllerInstance.getInstance(this).next(data)) {
                finishSession(data);
            }

            Log.fd(TAG, "video submit: video=%s poster=%s", info.mLocalVideoPath, info.mLocalVideoCoverPath);
        } else if (null != failure) {
            // A failure is reported to the tracker, logged, and then shown with the retry
            // snackbar.
            MediaModuleTracker.TRACKER.sendError(failure);
            Log.e(TAG, "video submit error", failure);
            doError(failure);
        }
    }

    private void postToContentPlatform(final String videoPath) {
        String posterPath;
        Completable posterTask;
        // Any non-null cover path, even an empty one, skips frame grabbing. The poster passed on
        // is then that cover path.
        if (mTaopaiParams.coverImagePath != null) {
            posterPath = mTaopaiParams.coverImagePath;
            posterTask = Completable.complete();
        } else {
            final File videoCoverPath = ProjectCompat.getVideoCoverPath(this, session.getProject(), false);
            posterPath = videoCoverPath.getAbsolutePath();
            // task to grab a video frame as poster (front-most thumbnail)
            posterTask = Completable.fromAction(() -> {
                Bitmap bitmap = MediaUtil.getKeyFrame(videoPath, -1, -1);
                MediaUtil.saveToFile(videoCoverPath, bitmap);
            });
        }

        // The poster task runs before the submission, and because the whole chain is stored, a
        // retry reruns the frame grab as well as the submit.
        mSubmitVideoAction = posterTask.andThen(UploadObservables.submitVideoToContentPlatform(new PublishInfoBuilder()
            .initialize(mTaopaiParams)
            .setVideoPosterPath(posterPath)
            .get(), mUploadTracker));
        mSubmitVideoJob = mSubmitVideoAction.subscribe(this::onVideoSubmitResult);
    }

    @Override
    public void onComplete(String videoPath) {
        // Stats and draft deletion happen before the mHasBack check, so they run even if the user
        // already left.
        TPBusinessStat.statVideoMergeFinish(mTaopaiParams);
        if (getIntent() != null) {
            String key = getIntent().getStringExtra("draftKey");
            // Only a non-empty draftKey from the intent triggers deletion of that draft.
            if (!TextUtils.isEmpty(key)) {
                DraftService.runDeleteDraft(this, key);
            }

        }
        // Back was pressed during export, so the screen closes without uploading or returning a
        // result.
        if (mHasBack) {
            finish();
        } else {
            mMergeComplete = true;
            findViewById(R.id.tp_merge_tips).setVisibility(View.GONE);

            mTaopaiParams.videoPath = videoPath;

            // The scene path needs a controller scene and the downgrade switch off. There, sync
            // upload with sync publish and content-platform posting submits the video, sync upload
            // alone uploads it, and anything else returns through newGoBack.
            if (TPControllerInstance.getInstance(this).hasScene() && !OrangeUtil.getUpdateArchRoundOneDowngrade()) {
                if (mTaopaiParams.syncUpload) {
                    if (mTaopaiParams.syncPublish && mTaopaiParams.shouldPostToContentPlatform()) {
                        postToContentPlatform(videoPath);
                    } else {
                        syncUpload();
                    }
                } else {
                    newGoBack(videoPath);
                }
            } else {
                // Legacy path: a return page without sync upload goes back with the video, a
                // non-return page shares it, and a return page with sync upload uploads it.
                if (isReturnPage() && !mTaopaiParams.syncUpload) {
                    goBack(videoPath);
                } else if (!isReturnPage()) {
                    //分享
                    doShareVideo(videoPath);
                } else {
                    //发布
                    syncUpload();
                }
            }
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Tags the session for merging and export before any other step reads it.
        session.setSubMission(SubMission.VIDEOMERGE);
        session.setUsageHint(SessionUsage.VIDEO_EXPORT);

        final Project project = session.getProject();
        // Created before the UI so that every later upload or submit call has it.
        mUploadTracker = new PublishTrackerImpl(session);

        TPUTUtil.VideoExport.onActivityCreate(this);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        shareVideoInfo = (ShareVideoInfo) getIntent().getSerializableExtra("tp_share_info");
        setContentView(R.layout.tp_merge_video_layout);
        findViewById(R.id.tp_merge_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back button cancels and finishes but does not set mHasBack or dispose the
                // poster job, unlike the back key.
                mVideoMergeExporter.cancel();
                finish();
            }
        });

        mVideoCoverImg = findViewById(R.id.tp_merge_video_play);

        mProgressDrawable = new RectangleOutlineProgressDrawable(this, R.style.Drawable_Taopai_RectangleOutlineProgress);
        ImageView progressDrawableImg = findViewById(R.id.tp_merge_progress);
        progressDrawableImg.setImageDrawable(mProgressDrawable);

        // The progress outline's constraint ratio is set from the project's width and height so it
        // matches the video's shape.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) progressDrawableImg.getLayoutParams();
        TPViewUtil.setConstraintRatio(layoutParams, project.getWidth(), project.getHeight());
        progressDrawableImg.setLayoutParams(layoutParams);


        // Checked after the layout is set so the snackbar has a root view to attach to.
        if (!initData()) {
            Snackbar.make(findViewById(R.id.tp_merge_root), R.string.taopai_export_error, Snackbar.LENGTH_INDEFINITE).show();
            MediaModuleTracker.TRACKER.onVideoExportDataError();
            finish();
            return;
        }
        // The cover and the export start only once params are known to be present; the exporter
        // reports back to this activity.
        generateVideoCover();
        mVideoMergeExporter = VideoMergeExporter.obtain(this);
        mVideoMergeExporter.start(bootstrap, session, mTaopaiParams, this);
    }

    @Override
    public void onError(Exception e) {
        // The error does not close the screen; it replaces the tips text with a mapped message
        // that includes a code.
        String msg = FailureMapper.getFailureMessage(this, e, R.string.taopai_export_error_with_code);
        TextView tipsView = (TextView) findViewById(R.id.tp_merge_tips);
        tipsView.setText(msg);
        MediaModuleTracker.TRACKER.onVideoExportError(e);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here. Before completion it also records mHasBack and disposes a
        // pending poster job; after completion it only cancels.
        if (keyCode == KeyEvent.KEYCODE_BACK && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (!mMergeComplete) {
                mVideoMergeExporter.cancel();
                mHasBack = true;

                if (null != mPosterImageJob) {
                    mPosterImageJob.dispose();
                    mPosterImageJob = null;
                }
            } else {
                mVideoMergeExporter.cancel();
            }

            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        VideoMergeActivityTracker.ACTIVITY_TRACKER.onActivityPause(this);
        super.onPause();
    }

    @Override
    public void onProgress(float progress) {
        // Forwards export progress straight to the outline drawable.
        mProgressDrawable.updateProgress(progress);
    }

    @Override
    protected void onResume() {
        super.onResume();
        VideoMergeActivityTracker.ACTIVITY_TRACKER.onActivityResume(this, mTaopaiParams);
    }

    @Override
    protected void syncUpload() {
        // Prefers the share info from the intent; without it, logs a warning and falls back to the
        // base class upload.
        if (null != shareVideoInfo) {
            syncUpload(shareVideoInfo, true, mUploadTracker);
        } else {
            Log.w(TAG, "no share info");
            super.syncUpload();
        }
    }
}
