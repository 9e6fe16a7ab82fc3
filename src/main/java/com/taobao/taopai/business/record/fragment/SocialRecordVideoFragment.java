/*
 * Runs a camera screen that records video clips or takes photos, then hands the result to the next
 * page. onCreate builds the session client from a bootstrap, and onViewCreated calls init. init
 * creates the compositor, camera client, audio source and recorder, injects the recorder model
 * through a generated component, and wires up the custom modules, plugins and editor session.
 * Camera callbacks (onOpen, onConfigure) size the preview and the layout, and toggleRecorder
 * either takes a photo or starts and stops a clip. Finishing joins the clips on an io thread, adds
 * them to the project and opens the edit page. Photos are cached to disk and routed by bizScene,
 * and shared state such as mMergeVideoing, mRatioPadding and renderTimestamp links these paths.
 */
package com.taobao.taopai.business.record.fragment;

import static android.media.ExifInterface.ORIENTATION_ROTATE_270;
import static android.media.ExifInterface.ORIENTATION_ROTATE_90;
import static android.media.ExifInterface.ORIENTATION_TRANSPOSE;
import static android.media.ExifInterface.ORIENTATION_TRANSVERSE;
import static android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.Image;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.databinding.Observable;
import androidx.fragment.app.Fragment;

import com.taobao.android.runtime.Global;
import com.taobao.taopai.android.widget.DelegateLayout;
import com.taobao.taopai.business.DaggerRecorderComponent4;
import com.taobao.taopai.business.R;
import com.taobao.taopai.business.RecorderComponent4;
import com.taobao.taopai.business.bizrouter.TPControllerInstance;
import com.taobao.taopai.business.common.ObjectLocator;
import com.taobao.taopai.business.common.TPBusinessStat;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.flares.InfoCollect;
import com.taobao.taopai.business.image.Pissarro;
import com.taobao.taopai.business.image.task.ExporterFactory;
import com.taobao.taopai.business.image.task.ImageExporter;
import com.taobao.taopai.business.image.util.disk.DiskLruCacheHelper;
import com.taobao.taopai.business.media.MusicPlayerManager;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.record.RecorderModel;
import com.taobao.taopai.business.record.ViewfinderBinding;
import com.taobao.taopai.business.record.preview.MaterialPreviewEnter;
import com.taobao.taopai.business.session.DefaultTrackerFactory;
import com.taobao.taopai.business.session.SessionBootstrap;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.business.session.Sessions;
import com.taobao.taopai.business.session.SubMission;
import com.taobao.taopai.business.util.OrangeUtil;
import com.taobao.taopai.business.util.PageUrlConstants;
import com.taobao.taopai.business.util.PermissionUtil;
import com.taobao.taopai.business.util.ScreenUtils;
import com.taobao.taopai.business.util.TPScreenOrientationListenerImpl;
import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.taopai.business.view.ContentAreaLayoutBinding;
import com.taobao.taopai.business.view.share.LoadingView;
import com.taobao.taopai.camera.DefaultVideoStrategy;
import com.taobao.taopai.clip.TPClipManager;
import com.taobao.taopai.clip.TPVideoBean;
import com.taobao.taopai.container.base.interceptor.CIntercepterEngine;
import com.taobao.taopai.container.edit.IObserver;
import com.taobao.taopai.container.edit.MediaEditorManager;
import com.taobao.taopai.container.edit.MediaEditorSession;
import com.taobao.taopai.container.edit.comprovider.CompositorContext;
import com.taobao.taopai.container.edit.comprovider.DefaultRecordSupply;
import com.taobao.taopai.container.plugin.imp.CurtainPlugin;
import com.taobao.taopai.container.plugin.imp.SessionClientPlugin;
import com.taobao.taopai.container.record.CustomModuleManager;
import com.taobao.taopai.container.record.RecordActionCallback;
import com.taobao.taopai.container.record.RecorderModelCompat;
import com.taobao.taopai.custom.CustomManager;
import com.taobao.taopai.logging.Log;
import com.taobao.taopai.media.ImageDescription;
import com.taobao.taopai.media.MediaSegment;
import com.taobao.taopai.media.TimedImage;
import com.taobao.taopai.media.task.MediaTasks;
import com.taobao.taopai.media.task.SequenceBuilder;
import com.taobao.taopai.social.SocialRecordTracker;
import com.taobao.taopai.stage.BitmapOutputExtension;
import com.taobao.taopai.stage.Compositor;
import com.taobao.taopai.stage.SurfaceOutputExtension;
import com.taobao.taopai.stage.SurfaceTextureExtension;
import com.taobao.taopai.thread.UIPoster;
import com.taobao.taopai.utils.TPAppMonitorUtil;
import com.taobao.taopai.utils.TPFileUtils;
import com.taobao.taopai.utils.TPLogUtils;
import com.taobao.tixel.api.camera.Camera3;
import com.taobao.tixel.api.media.camera.CameraController;
import com.taobao.tixel.api.capture.MediaSource;
import com.taobao.tixel.api.capture.RaceMediaSource;
import com.taobao.tixel.api.export.ImageListener;
import com.taobao.tixel.api.export.Recorder;

import io.reactivex.functions.BiConsumer;
import io.reactivex.Single;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as three things: the state listener handed to Sessions.newCameraClient, the callback given
 * to modelRecorder.setCallback, and an ObjectLocator that serves the component and params. Fields
 * are declared at the end of the class. modelRecorder, mClipManager and mMusicManager are never
 * assigned in this class, and are only used after component.inject(this) in init.
 */
public class SocialRecordVideoFragment extends Fragment implements ObjectLocator<Void>, RecorderModel.Callback, CameraController.StateListener {


    /**
     * Stores the bitmap synchronously in the disk LRU cache and then recycles it, so callers must
     * not touch the bitmap afterwards. The stored path goes to goNext. The key is the current time
     * in milliseconds plus this fragment's hashCode, added as numbers before being turned into a
     * string: a time of 5000 and a hash of 7 give the key "5007". The file write runs on whatever
     * thread the caller is on.
     */
    @SuppressLint("WrongThreadInterprocedural")
    final void cahceBitmapAndGoNext(Bitmap bitmap) {
        String key = String.valueOf(System.currentTimeMillis() + hashCode());
        String filePath = DiskLruCacheHelper.syncStoreBitmap(getContext(), bitmap, key);
        if (bitmap != null) {
            bitmap.recycle();
        }
        goNext(filePath);
    }

    /**
     * Material preview starts only in debug builds and only for the "material_preview" scene.
     * Otherwise mPreviewApply stays null, which onDestroy checks for.
     */
    private void checkPreviewMaterial() {
        if (!Global.isDebug()) {
            return;
        }
        if (!TextUtils.equals(mTaopaiParams.bizScene, "material_preview")) {
            return;
        }
        mPreviewApply = new MaterialPreviewEnter(getActivity(), modelRecorder, mTaopaiParams);
        mPreviewApply.start();
    }

    /**
     * Used by stopRecord to drop a clip that ended before reaching the minimum clip time.
     */
    private void deleteLastClip() {
        mClipManager.removeLastClip();
    }

    /**
     * loadMusic returns null when there is no music to fetch, and then no progress dialog is
     * shown. The BiConsumer receives both success and error, so the dialog is dismissed either
     * way. The downloaded file itself is not used here.
     */
    private void downLoadMp3File() {

        Single<File> loadTask = this.modelRecorder.loadMusic();
        if (loadTask != null) {
            showProgress(R.string.taopai_recorder_loading_music);
            loadTask.subscribe((BiConsumer<File, Throwable>) (file, th) -> {
                dismissProgress();
            });
        }
    }

    /**
     * The progress dialog is shown once, before the retrying check, and stays up across handler
     * retries until onFreedomRecordComplete or the join callbacks dismiss it.
     */
    private void freedomRecordComplete() {
        showProgress();
        tryFreedomRecordComplete();
    }

    /**
     * Sets the photo as the project background image and packs the path, the params and the
     * session data into extras. It then picks the next page: the "pissarro" scene goes to the clip
     * page or the old edit page, depending on the clip setting in the config. Scenes for which
     * isOnionFittingRoomBizScene() holds go to the post-photo page. Every other scene goes to its
     * scene-specific image edit page, tagged "imageEdit".
     */
    private void goNext(String path) {
        ProjectCompat.setBackgroundImage(session.getProject(), path);
        Bundle extras = new Bundle();
        extras.putBoolean("from_record_page", true);
        extras.putString("IMAGE_PATH", path);
        extras.putSerializable("pissaro_taopai_param", mTaopaiParams);
        session.fillSessionData(extras);

        if (TextUtils.equals("pissarro", mTaopaiParams.bizScene)) {
            if (Pissarro.instance().getConfig().isEnableClip()) {
                TPControllerInstance.getInstance(getActivity()).nextTo(PageUrlConstants.IMAGE_CLIP_PAGE_URL, extras);
            } else {
                TPControllerInstance.getInstance(getActivity()).nextTo(PageUrlConstants.IMAGE_EDIT_OLD_PAGE_URL, extras);
            }
        } else if (mTaopaiParams.isOnionFittingRoomBizScene()) {
            TPControllerInstance.getInstance(getActivity()).nextTo(PageUrlConstants.POST_PHOTO_PAGE_URL, extras);
        } else {
            String getImageEditPageUrl = PageUrlConstants.getImageEditPage(mTaopaiParams.bizScene, getContext());
            TPControllerInstance.getInstance(getActivity()).nextTo(getImageEditPageUrl, extras, "imageEdit");
        }
    }

    /**
     * Every bitmap produced by capture("photo_capture") on the compositor's bitmap output arrives
     * here and goes to caching and navigation. This method is called from onOpen, so it runs each
     * time the camera opens.
     */
    @SuppressLint("WrongThreadInterprocedural")
    private void initMediaRecorder() {
        compositor.getExtension(BitmapOutputExtension.class).setCaptureCallback(new BitmapOutputExtension.CaptureCallback() {
            @Override
            public void captured(Bitmap bitmap) {
                cahceBitmapAndGoNext(bitmap);
            }
        });
    }

    /**
     * Audio configuration failures are only reported to the tracker; this callback does not stop
     * or change the recording.
     */
    private void onConfigureFailed(MediaSource mediaSource, MediaFormat mediaFormat, Throwable cause) {
        SocialRecordTracker.TRACKER.onAudioRecordConfigureFailed(mediaFormat, cause);
    }

    /**
     * Builds a join task that writes a "temp_merge" file in the output directory. Custom modules
     * get the first chance to add segments; if they add none, the recorded clip list is checked
     * and appended. The project's video tracks are then cleared and the join runs off the main
     * thread. On success, the result is published to modules, and if the interceptor allows it,
     * each segment is added to the project and the edit page opens.
     */
    private void onFreedomRecordComplete() {
        // A non-empty outPutDir in the params replaces the default directory that initData set.
        if (!TextUtils.isEmpty(mTaopaiParams.outPutDir)) {
            mVideoDir = mTaopaiParams.outPutDir;
        }
        String videoSrc = TPFileUtils.getOutputFile(mVideoDir, "temp_merge");
        Project project = session.getProject();
        SequenceBuilder joinMediaTask = MediaTasks.newJoinTask(videoSrc);

        // If custom modules append any segment to the task, every clip-list check below is skipped
        // and their segments are joined as given.
        mCustomModuleManager.recordComplete(joinMediaTask);

        if (joinMediaTask.getSegments().length == 0) {
            // Aborts with a monitor event when there are no clips or a join is already running.
            // The progress dialog is dismissed so it does not stay on screen.
            if ((mClipManager != null && mClipManager.isEmpty())
                    || mClipManager.getClipList() == null
                    || mClipManager.getClipList().size() == 0
                    || mMergeVideoing) {
                TPAppMonitorUtil.commitVideoImprotFail("", "4", "recordComplete but video info error");
                dismissProgress();
                return;
            }
            // The recorded total in milliseconds is compared with minDuration in seconds times
            // 1000. With minDuration 3, at least 3000 ms are needed; otherwise a toast shows the
            // minimum and completion stops.
            if (mClipManager.getDuration() < mTaopaiParams.minDuration * 1000) {
                ToastUtil.toastShow(getActivity(), R.string.taopai_social_recorder_min_duration, mTaopaiParams.minDuration);
                dismissProgress();
                return;
            }

            List<TPVideoBean> videoBeanList = mClipManager.getClipList();
            for (TPVideoBean videoBean : videoBeanList) {
                // Each clip file is checked against mVideoDir before it is appended. A single
                // invalid file aborts the whole merge with a toast, and the partly filled local
                // task is simply dropped.
                if (!SocialRecordVideoHelper.verifyVideoFileValid(videoBean.videoFile, mVideoDir)) {
                    TPAppMonitorUtil.commitVideoImprotFail("", "5", "record cliplist has empty file");
                    ToastUtil.toastShow(getActivity(), getResources().getString(R.string.taopai_recorder_videofile_fail));
                    dismissProgress();
                    mMergeVideoing = false;
                    return;
                } else {
                    joinMediaTask.append(videoBean.videoFile, videoBean.getDurationMicros());
                }
            }
        }
        // Marks a join as running, so a second completion request returns early at the clip-list
        // check until the success or error handler clears the flag.
        mMergeVideoing = true;
        // The existing video tracks are cleared before joining, so the clips added in the success
        // handler replace the earlier ones.
        ProjectCompat.clearVideoTrackList(project);
        if (!mMergeVideoing) {
            return;
        }

        // The join runs on the RxJava io scheduler and results come back on the Android main
        // thread, where the UI and the project are updated. Errors go to onMediaJoinError, which
        // clears the running flag.
        joinMediaTask.toSingle().subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(path -> {
            mMergeVideoing = false;
            dismissProgress();
            // Custom modules receive the joined path and a cloned clip list under the state
            // "record_state_video_complate".
            Map<String, Object> bundle = new ArrayMap<>();
            bundle.put("path", path);
            bundle.put("clip", mClipManager.getCloneClipList());
            updateState("record_state_video_complate", bundle);
            // When checkVideoComplate returns false, the flag and the dialog are already cleared
            // but neither the project clips nor the edit page are touched.
            if (CIntercepterEngine.instance().checkVideoComplate()) {
                long videoDuration = 0;
                int clipNum = 0;
                MediaSegment[] segments = joinMediaTask.getSegments();
                for (MediaSegment mediaSegment : segments) {
                    // Each segment's full length (outPoint minus inPoint) is stored as the clip
                    // length, with clip indexes counting up from 0 in segment order. videoDuration
                    // adds each length divided by 1000, truncated segment by segment: lengths of
                    // 2,500,999 and 1,000,500 add 2500 + 1000 = 3500.
                    long duration = mediaSegment.outPoint - mediaSegment.inPoint;
                    ProjectCompat.addClip(project, clipNum, mediaSegment.path, duration);
                    clipNum++;
                    videoDuration += duration / 1000;
                }
                onMediaJoinComplete(path, videoDuration);
            }
        }, e -> onMediaJoinError(e));
    }

    /**
     * Receives the joined file path and the summed duration from the join's success handler, and
     * opens the edit page with them.
     */
    private void onMediaJoinComplete(String path, long duration) {
        openEditActivity(path, duration);
    }

    /**
     * Clearing the dialog and the running flag lets the user request completion again after a
     * failed join.
     */
    private void onMediaJoinError(Throwable e) {
        SocialRecordTracker.TRACKER.onMediaJoinError(e);
        dismissProgress();
        mMergeVideoing = false;
    }

    /**
     * Entry point for finishing a recording, reached through recorderModelOperation. It logs the
     * event, then starts the completion that waits for the recorder.
     */
    final void recorderComplete() {
        SocialRecordTracker.recordDone(mTaopaiParams);
        freedomRecordComplete();
    }

    /**
     * Makes the border the preview height plus 4 dp, and places the hint 15 dp above the border's
     * bottom edge. If dpToPx gives 12 px for 4 dp and 45 px for 15 dp, a height of 1280 yields a
     * border of 1292 and a hint top margin of 1247.
     */
    private void setBorderViewParam(int height) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) viewBorder.getLayoutParams();
        params.height = height + ScreenUtils.dpToPx(getContext(), 4.0f);
        viewBorder.setLayoutParams(params);

        FrameLayout.LayoutParams recordHint_params = (FrameLayout.LayoutParams) tvRecordHint.getLayoutParams();
        recordHint_params.topMargin = params.height - ScreenUtils.dpToPx(getContext(), 15);
        tvRecordHint.setLayoutParams(recordHint_params);
    }

    /**
     * The top margin is 20 dp plus 80 dp scaled by how far the height/width ratio of the screen
     * exceeds 1.78, clamped at zero. A 2340x1080 screen gives 2.1667 - 1.78 = 0.3867; with 80 dp =
     * 240 px, that adds 92 px. A 1920x1080 screen gives a negative excess, so the margin is just
     * 20 dp.
     */
    private void setCameraPreviewViewParam(DelegateLayout mCameraMaskView) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mCameraMaskView.getLayoutParams();
        float ratio;
        ratio = (ScreenUtils.getScreenHeight(getContext()) * 1.0f) / ScreenUtils.getScreenWidth(getContext()) - 1.78f;
        ratio = Math.max(ratio, 0.0f);
        params.topMargin = ScreenUtils.dpToPx(getContext(), 20) + (int) (ratio * ScreenUtils.dpToPx(getContext(), 80));
        mCameraMaskView.setLayoutParams(params);
    }

    /**
     * Receives the display rotation on configuration changes, passes it to the camera when one
     * exists, and always recomputes the content area.
     */
    private void setDisplayRotation(int i) {
        if (mTPCameraInstance != null) {
            mTPCameraInstance.setDisplayRotation(i);
        }
        onVideoSizeChanged();
    }

    /**
     * Takes a photo along one of two paths. The compositor path renders the preview through the
     * bitmap output at the recorder's output size, and its result comes back through the callback
     * registered in initMediaRecorder. It is used when highResPhoto is off, when
     * OrangeUtil.isCloseHighResPhoto() is true, or when a sticker is in use. Otherwise the camera
     * takes a still, which pictureCaptureObserver handles. Without a camera the method returns
     * silently; without a compositor it finishes the activity.
     */
    private void takePicture() {
        if (mTPCameraInstance == null) {
            return;
        }
        if (compositor == null) {
            getActivity().finish();
            return;
        }
        if (!mTaopaiParams.highResPhoto
                || OrangeUtil.isCloseHighResPhoto()
                || SocialRecordVideoHelper.isUseSticker(editorSession)) {
            BitmapOutputExtension exte = compositor.getExtension(BitmapOutputExtension.class);
            int w = modelRecorder.getVideoOutputWidth();
            int h = modelRecorder.getVideoOutputHeight();
            int previewW = modelRecorder.getPreviewDisplayWidth();
            int previewH = modelRecorder.getPreviewDisplayHeight();
            exte.setDesiredVideoSize(w, h);
            exte.setVideoInputSize(previewW, previewH);
            exte.setVideoTransform(modelRecorder.getVideoOutputTransform());
            exte.capture("photo_capture");
            SocialRecordTracker.takePic(mTaopaiParams);
            return;
        }

        SurfaceTextureExtension exte = compositor.getExtension(SurfaceTextureExtension.class);
        long ts = exte.getStartTimeNanos();
        // Seconds between the texture extension's start and now. elapsedRealtime in milliseconds
        // minus the start in nanoseconds converted to milliseconds, then divided by 1000. Example:
        // 50,000 ms now with a start of 20,000,000,000 ns gives 30.0. The exporter reads this
        // value when the still arrives.
        renderTimestamp = (SystemClock.elapsedRealtime() - (ts / 1000000)) / 1000.0f;
        mTPCameraInstance.takePicture();
    }

    /**
     * Starting needs a media recorder, while stopping does not, so a missing recorder only blocks
     * the start branch.
     */
    private void toggleRecord() {
        if (!(modelRecorder.isRecording())) {
            if (mTPMediaRecorder == null) {
                return;
            }

            startRecord();
        } else {
            stopRecord();
        }
    }

    /**
     * Completion waits until the recorder is no longer busy. The handler's callback calls this
     * method again for each TRYRECORDCOMPLETE message, so it checks every 200 ms until
     * isRecorderBusy returns false. onDestroy removes any pending retry.
     */
    final void tryFreedomRecordComplete() {
        if (!modelRecorder.isRecorderBusy()) {
            onFreedomRecordComplete();
        } else {
            // recorder still busy: retry shortly through the handler
            Message message = new Message();
            message.what = TRYRECORDCOMPLETE;
            handler.sendMessageDelayed(message, 200);
        }
    }

    /**
     * Forwards a named state and its payload to the custom modules. It does nothing once onDestroy
     * has set the manager to null.
     */
    @Deprecated
    final void updateState(String state, Object data) {
        if (mCustomModuleManager != null) {
            mCustomModuleManager.updateState(state, data);
        }
    }

    /**
     * Any Throwable from dismiss is swallowed, so a call while the dialog is hidden or its window
     * is gone has no effect on the caller.
     */
    public void dismissProgress() {
        if (mLoadingView != null) {
            try {
                mLoadingView.dismiss();
            } catch (Throwable th) {
            }
        }
    }

    /**
     * Tracking hooks called at the end of onPause and onResume; they are protected so subclasses
     * can replace them.
     */
    protected void handleTrackOnPause() {
        SocialRecordTracker.TRACKER.onActivityPause(getActivity());
    }

    protected void handleTrackOnResume() {
        SocialRecordTracker.TRACKER.onActivityResume(getActivity(), mTaopaiParams);
    }

    /**
     * The order of steps matters. Params are read first. The session gets its biz info, is
     * initialized, and then supplies the mission id. authCode must be known before the compositor
     * is created, and the camera's output target is the compositor's texture holder. The component
     * needs the camera, compositor, recorder and padding array, and inject must run before
     * initData, which uses the injected clip manager. The editor session must exist before
     * initView, whose inset listener posts commands to it.
     */
    protected void init() {

        mTaopaiParams = (TaopaiParams) getArguments().getSerializable("pissaro_taopai_param");

        com.taobao.taopai.logging.Log.e("Taopai", "SocialRecordVideoActivity_Module");

        Activity activity = getActivity();
        activity.getWindow().addFlags(FLAG_KEEP_SCREEN_ON);
        // Every query parameter of the params' uri becomes a biz info entry. getQueryParameter
        // returns the first value of a repeated key.
        if (!TextUtils.isEmpty(mTaopaiParams.uri)) {
            Uri uri = Uri.parse(mTaopaiParams.uri);
            Map<String, String> map = new HashMap<>();
            for (String key : uri.getQueryParameterNames()) {
                String value = uri.getQueryParameter(key);
                map.put(key, value);
            }
            this.session.setBizInfo(map);
        }
        this.session.initialize();
        this.session.setSubMission(SubMission.RECORE);
        // The mission id is copied from the session after initialize, so every later page that
        // receives the params carries the same id.
        this.mTaopaiParams.missionId = this.session.getId();

        // authCode stays null unless face detection is requested. It is passed both to the
        // compositor and to the photo exporter.
        if (mTaopaiParams.hasFaceDetector()) {
            authCode = getString(R.string.taopai_alinn_face_auth_code);
        }
        compositor = this.bootstrap.createCameraCompositor(this.session, authCode);
        // visionExtension may be null. When it exists, it receives the raw preview buffers here
        // and orientation updates from the listener.
        visionExtension = compositor.getExtension(Camera3.class);
        SurfaceHolder surfaceHolder = compositor.getExtension(SurfaceTextureExtension.class).getSurfaceHolder();
        // This fragment is passed as the camera's state listener, which is how onOpen,
        // onConfigure, onPreviewStart, onStop and onError reach it.
        mTPCameraInstance = Sessions.newCameraClient(getContext(), this, mTaopaiParams.isDegradationCamera1(), mTaopaiParams.isAsyncCamera2());
        mTPCameraInstance.addOutputTarget(surfaceHolder);
        mTPCameraInstance.setPictureCaptureObserver(pictureCaptureObserver);
        if (visionExtension != null) {
            mTPCameraInstance.addCameraPreviewReceiver(visionExtension.getBufferConsumer());
        }

        // new Handler() binds to the looper of the current thread; init runs from onViewCreated on
        // the main thread.
        RaceMediaSource audioCaptureManager = this.bootstrap.createAudioCaptureDevice(this.session, new Handler());
        mTPMediaRecorder = bootstrap.createRecorder(this.session);
        Project project = this.session.getProject();
        // mRatioPadding is passed here as the viewfinder margin array. mObserver later writes new
        // values into it and also hands it to modelRecorder.setRatioPadding.
        this.component = DaggerRecorderComponent4.builder()
                .setRecordActionCallback(this.recordActionCallback)
                .setActivity(this)
                .setAudioCaptureManager(audioCaptureManager)
                .setCameraClient(mTPCameraInstance)
                .setProject(project)
                .setViewfinderMarginTop(mRatioPadding)
                .setCompositor(this.compositor)
                .setMediaRecorder(this.mTPMediaRecorder)
                .get();
        this.component.inject(this);
        this.modelRecorder.addOnPropertyChangedCallback(this.onModelPropertyChanged);
        this.modelRecorder.setHasFrontFacingCamera(mTPCameraInstance.hasFrontFacingCamera());
        initData();

        if ((mTaopaiParams != null)
                && (mTaopaiParams.isOnionOrRate())) {
            mTaopaiParams.musicSelectPageChannelId = 256;
        }
        audioCaptureManager.setOnConfigureFailed((mediaSource, mediaFormat, exc) -> {
            onConfigureFailed(mediaSource, mediaFormat, exc);
        });

        // Audio configured events go straight to the model, while failures go only to the tracker,
        // through onConfigureFailed.
        audioCaptureManager.setOnConfigured(this.modelRecorder::onAudioConfigured);
        this.modelRecorder.setRatioSupported(TaopaiParams.getRatioSupported(mTaopaiParams.aspectRatioBitmask));
        this.modelRecorder.setCameraLensFacing(mTaopaiParams.getDefaultLensFacing());
        // The maximum duration is given in seconds and converted to milliseconds (15 s becomes
        // 15000). The minimum is fixed at 100 ms.
        this.modelRecorder.setMaxDurationMillis(mTaopaiParams.getMaxDurationS() * 1000);
        this.modelRecorder.setMinDurationMillis(100);
        this.modelRecorder.commit();
        this.modelRecorder.initializePermissionStatus(getContext());
        this.modelRecorder.setCallback(this);
        this.modelRecorder.setAutoRotate(mTaopaiParams.autoRotate);
        this.modelRecorder.setVideoAspectRatioMode(mTaopaiParams.defaultAspectRatio, true);

        mCustomModuleManager = new CustomModuleManager(getChildFragmentManager());

        // Bundles the model, camera, session, clips, music and modules for the plugins. Its
        // operation callback sends complete and toggle requests back to recorderComplete and
        // toggleRecorder.
        modelCompat = new RecorderModelCompat(mTaopaiParams, this.modelRecorder,
                mTPCameraInstance, session, mClipManager, mMusicManager, mCustomModuleManager);

        modelCompat.setRecorderModelOperation(recorderModelOperation);

        // The record supply feeds a compositor context, which feeds the MediaEditorManager that
        // creates editorSession. The modules, plugins, observer and exporter all share that one
        // session.
        final DefaultRecordSupply defaultRecordSupply = new DefaultRecordSupply(modelCompat, compositor, session.getProject());

        CompositorContext compositorContext = new CompositorContext();
        compositorContext.setSupply(defaultRecordSupply);

        mediaEditorManager = new MediaEditorManager(session, session.getProject(), compositorContext);
        editorSession = mediaEditorManager.createSession();
        mCustomModuleManager.setRecordModle(this.modelRecorder);
        mCustomModuleManager.setMediaEditorSession(editorSession);
        mCustomModuleManager.initHub(this.mTaopaiParams.scene);
        mCustomModuleManager.initPlugin(getContext(), mediaEditorManager, modelRecorder, mTaopaiParams, session);

        // The curtain plugin is kept in a field because onVideoSizeChanged reads its custom
        // gravity and mObserver reads its custom ratio.
        curtainPlugin = new CurtainPlugin();
        mediaEditorManager.registerPlugin(curtainPlugin);

        sessionClientPlugin = new SessionClientPlugin(session, this.mClipManager, this.mCustomModuleManager);
        mediaEditorManager.registerPlugin(sessionClientPlugin);
        editorSession.addObserver(mObserver);

        // A callback must be set through setRecordCallBack before onViewCreated to receive the
        // session and the model.
        if (recordCallBack != null) {
            recordCallBack.sessionInit(editorSession, this.modelRecorder);
        }

        initView();
        // The model's device orientation is updated, and the layout recomputed only when the model
        // reports a change. visionExtension gets every orientation value. The listener is enabled
        // in onResume and disabled in onPause.
        this.screenOrientationListener = new TPScreenOrientationListenerImpl(getActivity(), new TPScreenOrientationListenerImpl.OrientationCustomListener() {
            @Override
            public void onOrientationChanged(int orientation) {
                if (modelRecorder != null && visionExtension != null) {
                    RecorderModel recorderModel = modelRecorder;
                    boolean rotation = recorderModel.setDeviceOrientation(orientation);
                    if (rotation) {
                        onVideoSizeChanged();
                    }

                    visionExtension.setDeviceOrientation(orientation);
                }
            }
        });
        downLoadMp3File();

        // Modules are told the page has entered only after everything is wired. The capture mode
        // is then applied, and the material preview check runs last because it needs
        // modelRecorder.
        this.mCustomModuleManager.pageEnter();
        modelCompat.doApplyCaptureMode();
        checkPreviewMaterial();
        TPBusinessStat.statCreate(mTaopaiParams);
    }

    /**
     * Returns early when params are missing. Otherwise it sets the video strategy from the desired
     * width, caps clips at 10, and subscribes to clip deletions so modules and the model see list
     * changes. If the default directory does not exist, the activity is asked to finish.
     */
    protected void initData() {
        if (this.mTaopaiParams == null) {
            TPLogUtils.d("TP Recorder initData,param null");
            return;
        }
        this.mTPCameraInstance.setVideoStrategy(new DefaultVideoStrategy(mTaopaiParams.desiredVideoWidth));

        this.mClipManager.setMaxClipCount(10);

        this.mClipManager.addListener(new TPClipManager.Listener() {
            @Override
            public void onClipCreate(TPClipManager manager, TPVideoBean bean) {
            }

            @Override
            public void onClipDelete(TPClipManager manager, TPVideoBean bean) {
                SocialRecordVideoFragment.this.updateState("record_state_list_change", SocialRecordVideoFragment.this.mClipManager.getClipCount());
                SocialRecordVideoFragment.this.modelRecorder.setRecordListChange();
            }
        });
        this.mVideoDir = TPFileUtils.getDefaultFileDir(getActivity());
        if (!TPFileUtils.isDirExist(this.mVideoDir)) {
            ToastUtil.toastShow(getActivity(), getResources().getString(R.string.taopai_recorder_create_videodir_fail));
            getActivity().finish();
        }
        // Reads the hosting activity's intent data rather than the fragment arguments.
        SocialRecordVideoHelper.initPissaro(getActivity().getIntent().getData(), mTaopaiParams);
    }

    /**
     * The preview view stays invisible until onConfigure knows the preview size, and the
     * compositor draws into its holder. Inset changes of the camera area feed both the viewfinder
     * curtain and the plugins, through the "plugin_bindArea" command with the view and four
     * insets. Lens facing is applied only when the device has a front camera.
     */
    protected void initView() {
        this.cameraPreviewView = getView().findViewById(R.id.camera_view);
        cameraPreviewView.setVisibility(View.INVISIBLE);
        viewBorder = getView().findViewById(R.id.viewBorder);
        tvRecordHint = getView().findViewById(R.id.tvRecordHint);
        this.compositor.getExtension(SurfaceOutputExtension.class).setSurfaceHolder(this.cameraPreviewView.getHolder());

        DelegateLayout mCameraMaskView = getView().findViewById(R.id.taopai_record_video_mask_view);
        this.bindingCameraArea = new ContentAreaLayoutBinding(mCameraMaskView);

        View v = getView().findViewById(R.id.viewfinder_curtain);
        ViewfinderBinding viewfinderBinding = new ViewfinderBinding(v);
        bindingCameraArea.addOnInsetChangeListener(viewfinderBinding);

        bindingCameraArea.addOnInsetChangeListener((view, left, top, right, bottom) -> {
            Map<String, Object> bundles = new ArrayMap<>();
            bundles.put("view", view);
            bundles.put("left", left);
            bundles.put("top", top);
            bundles.put("right", right);
            bundles.put("bottom", bottom);
            editorSession.postCommand("plugin_bindArea", bundles);
        });

        if (this.mTPCameraInstance.hasFrontFacingCamera()) {
            this.mTPCameraInstance.setFacing(this.modelRecorder.getCameraLensFacing());
        }

        setCameraPreviewViewParam(mCameraMaskView);
    }

    @Override
    public <T> T locate(Void arg, Class<T> type) {
        Object result;
        if (RecorderComponent4.class == type) {
            result = this.component;
            return type.cast(result);
        } else if (TaopaiParams.class != type) {
            return null;
        } else {
            result = mTaopaiParams;
        }

        return type.cast(result);
    }

    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        mCustomModuleManager.onActivityResult(i, i2, intent);
        super.onActivityResult(i, i2, intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setDisplayRotation(getActivity().getWindowManager().getDefaultDisplay().getRotation());
    }

    @Override
    public void onConfigure(CameraController camera) {
        if (compositor == null) {
            getActivity().finish();
            return;
        }
        int width = camera.getPreviewDisplayWidth();
        int height = camera.getPreviewDisplayHeight();
        cameraPreviewView.getHolder().setFixedSize(width, height);
        cameraPreviewView.setVisibility(View.VISIBLE);
        compositor.setVideoFrame(width, height);
        modelRecorder.setInputVideo(width, height);
        onVideoSizeChanged();
        setBorderViewParam(height);
        modelRecorder.setCameraState("camera_state_configure");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.bootstrap = Sessions.bootstrap(getActivity(), savedInstanceState);
        this.bootstrap.setTrackerFactory(new DefaultTrackerFactory((TaopaiParams) getArguments().getSerializable("pissaro_taopai_param")));
        this.session = bootstrap.createSessionClient();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.taopai_social_recorder_video_activity_refector, container, false);
    }

    @Override
    public void onDestroy() {
        if (mCustomModuleManager != null) {
            mCustomModuleManager.destroy();
            mCustomModuleManager = null;
        }

        CustomManager.getInstance().destroyCustomizer();

        if (this.session != null) {
            this.session.close();
            this.session = null;
        }
        if (compositor != null) {
            compositor.close();
            compositor = null;
        }

        if (mediaEditorManager != null) {
            mediaEditorManager.destroy();
            mediaEditorManager = null;
        }

        if (visionExtension != null) {
            visionExtension.close();
            visionExtension = null;
        }

        if (this.modelRecorder != null) {
            this.modelRecorder.onDestroy();
        }

        if (mTPMediaRecorder != null) {
            mTPMediaRecorder.close();
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        UIPoster.destory();

        if (mMusicManager != null) {
            mMusicManager.release();
        }

        if (mPreviewApply != null) {
            mPreviewApply.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onError(CameraController camera, int errcode, @NonNull Exception e) {
        SocialRecordVideoHelper.notifyCameraError(getContext(), e);
    }

    @Override
    public void onOpen(CameraController camera) {
        initMediaRecorder();
        modelRecorder.setFlashlightEnable(camera.hasFlashlight());
        modelRecorder.setCameraState("camera_state_open");
        SocialRecordVideoHelper.setCameraStreamParams(mTPCameraInstance, mTaopaiParams);
        if (mTPCameraInstance != null
                && "1500kb".equals(mTaopaiParams.videoPreset)
                && OrangeUtil.getBooleanConfig("adjustFPSByVideoPreset", true)) {
            int encoding = 1;
            mTPCameraInstance.getCaptureParameterSetAdapter().setInteger(encoding, 25);
        }
    }

    @Override
    public void onPause() {
        if (screenOrientationListener != null) {
            screenOrientationListener.disable();
        }
        super.onPause();
        stopRecord();
        if (mTPCameraInstance != null) {
            mTPCameraInstance.stop();
        }
        this.modelRecorder.onPause();
        if (this.compositor != null) {
            this.compositor.onPause();
        }
        handleTrackOnPause();
    }

    @Override
    public void onPreviewStart(CameraController camera) {
        modelRecorder.setCameraState("camera_state_previewStart");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        RecorderModel recorderModel = this.modelRecorder;
        if (recorderModel != null) {
            recorderModel.onRequestPermissionsResult(getActivity());
        }
        PermissionUtil.onRequestPermissionsResult(getActivity(), requestCode, permissions, grantResults);
        if (this.mTPCameraInstance != null) {
            this.mTPCameraInstance.setPermissionGranted(true);
        }
        SocialRecordVideoHelper.notifyRecordPermissionChange(getContext());
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            Log.e("SocialRecordVideoFragment", "onResume");

            if (this.compositor != null) {
                this.compositor.onResume();
            }

            if (this.mTPCameraInstance != null) {
                this.mTPCameraInstance.start();
            }

            this.modelRecorder.onResume();

            if (screenOrientationListener != null && screenOrientationListener.canDetectOrientation()) {
                screenOrientationListener.enable();
            }
        } catch (Exception ex) {
            ToastUtil.toastShow(getActivity(), R.string.taopai_recorder_camera_permission_deny);

        }
        handleTrackOnResume();

    }

    @Override
    public void onStop(CameraController camera) {
        modelRecorder.setCameraState("camera_state_stop");
    }

    /**
     * Recomputes the camera content area from the preview and viewfinder sizes. One special screen
     * ratio has its own branch; landscape screens always fill vertically; portrait screens choose
     * padding by aspect mode and gravity by plugin or shape. It returns without action once the
     * fragment is detached.
     */
    public void onVideoSizeChanged() {
        if (getActivity() == null) {
            return;
        }

        int mPreviewDisplayWidth = modelRecorder.getPreviewDisplayWidth();
        int mPreviewDisplayHeight = modelRecorder.getPreviewDisplayHeight();
        int mViewfinderWidth = modelRecorder.getViewfinderWidth();
        int mViewfinderHeight = modelRecorder.getViewfinderHeight();
        int ratioPadding = 0;
        // Exact float equality: only screens whose width divided by height gives exactly
        // 0.88709676f take this branch. Modes 2 and 4 use FILL when the viewfinder is more than
        // 1.5 times taller than wide, otherwise CENTER, with padding index 2 for mode 4 and 1 for
        // mode 2. Modes 1 and 8 fill vertically with zero padding, and other modes keep the
        // current gravity.
        if ((float) ScreenUtils.getScreenWidth(getActivity().getApplicationContext())
                / ScreenUtils.getScreenHeight(getActivity().getApplicationContext()) == 0.88709676f) {
            int aspectRatioMode = modelRecorder.getVideoAspectRatioMode();
            if (aspectRatioMode != 1) {
                if ((aspectRatioMode == 2) || (aspectRatioMode == 4)) {
                    if ((float) mViewfinderHeight / (float) mViewfinderWidth > 1.5f) {
                        bindingCameraArea.setGravity(Gravity.FILL);
                    } else {
                        bindingCameraArea.setGravity(Gravity.CENTER);
                    }
                    if (aspectRatioMode == 4) {
                        ratioPadding = mRatioPadding[2];
                    } else {
                        ratioPadding = mRatioPadding[1];
                    }
                } else if (aspectRatioMode == 8) {
                    bindingCameraArea.setGravity(Gravity.FILL_VERTICAL);
                }
            } else {
                bindingCameraArea.setGravity(Gravity.FILL_VERTICAL);
            }
            bindingCameraArea.setContentArea(mViewfinderWidth, mViewfinderHeight,
                    mPreviewDisplayWidth, mPreviewDisplayHeight, ratioPadding);
            return;
        }

        // Landscape screens always fill vertically with zero padding.
        if (ScreenUtils.getScreenWidth(getActivity().getApplicationContext()) > ScreenUtils.getScreenHeight(getActivity().getApplicationContext())) {
            bindingCameraArea.setGravity(Gravity.FILL_VERTICAL);
            bindingCameraArea.setContentArea(mViewfinderWidth, mViewfinderHeight,
                    mPreviewDisplayWidth, mPreviewDisplayHeight, ratioPadding);
            return;
        }

        RecorderModel recorderModel = modelRecorder;
        int videoAspectRatioMode = recorderModel.getVideoAspectRatioMode();
        // Portrait padding is chosen by mode: 8 uses index 0, 2 uses 1, 4 uses 2, 1 uses 3, and
        // any other mode gets 0. Mode 4 therefore takes mRatioPadding[2].
        if (videoAspectRatioMode != 1) {
            if (videoAspectRatioMode != 2) {
                if (videoAspectRatioMode != 4) {
                    if (videoAspectRatioMode == 8) {
                        ratioPadding = mRatioPadding[0];
                    }
                } else {
                    ratioPadding = mRatioPadding[2];
                }
            } else {
                ratioPadding = mRatioPadding[1];
            }
        } else {
            int i = mRatioPadding[3];
            ratioPadding = i;
        }

        bindingCameraArea.setContentArea(mViewfinderWidth, mViewfinderHeight,
                mPreviewDisplayWidth, mPreviewDisplayHeight, ratioPadding);

        // A plugin gravity other than -1 takes precedence. Otherwise a 1080x1920 viewfinder (ratio
        // 1.78, above 1.5) fills, and a 1080x1440 one (1.33) is centered.
        if (-1 != curtainPlugin.getCustomGravity()) {
            bindingCameraArea.setGravity(curtainPlugin.getCustomGravity());
        } else if ((float) mViewfinderHeight / (float) mViewfinderWidth > 1.5f) {
            bindingCameraArea.setGravity(Gravity.FILL);

        } else {
            bindingCameraArea.setGravity(Gravity.CENTER);

        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // init runs after super so that getView() in initView returns the inflated layout.
        super.onViewCreated(view, savedInstanceState);
        init();
    }

    /**
     * Saves the video info and the model state into the project, then builds the extras. When
     * OrangeUtil.getUpdateArchRoundOneDowngrade() is true, it goes straight to the post-recording
     * page. Otherwise it asks the controller for the "videoEdit" step and falls back to the
     * post-recording page when next returns false.
     */
    protected void openEditActivity(String videoPath, long duration) {
        com.taobao.taopai.logging.Log.e("SocialRecordVideoFragment", "openEditActivity");

        Project project = session.getProject();
        InfoCollect.getInstance().initVideoInfo(project, videoPath);
        modelRecorder.commitToProject(project);

        Bundle extras = new Bundle();
        session.fillSessionData(extras);

        extras.putString("PASTER_ID", this.modelCompat.getPasterId());
        extras.putInt("SPEED_LEVEL", this.modelRecorder.getVideoSpeedLevel());
        extras.putSerializable("taopai_enter_param", this.mTaopaiParams);
        extras.putString("record_output_path", videoPath);
        extras.putLong("record_video_duration", duration);

        boolean isClose = OrangeUtil.getUpdateArchRoundOneDowngrade();
        boolean next = isClose ? true :
                TPControllerInstance.getInstance(getActivity()).next(extras, "videoEdit");
        if (!next || isClose) {
            TPControllerInstance.getInstance(getActivity()).nextTo(mTaopaiParams.getPostRecordingPageUrl(), extras);

        }
    }

    public void setRecordCallBack(IRecordCallBack callBack) {
        this.recordCallBack = callBack;
    }

    public void showProgress() {
        showProgress(R.string.taopai_recorder_loading);
    }

    /**
     * Skipped while the activity is destroyed or finishing. A single LoadingView is created lazily
     * and reused, and its text changes only when the resource string is non-empty.
     */
    public void showProgress(@StringRes int messageResId) {
        if (getActivity().isDestroyed() || getActivity().isFinishing()) {
            return;
        }

        if (mLoadingView == null) {
            mLoadingView = new LoadingView(getContext());
        }

        mLoadingView.show();
        String message = getString(messageResId);
        if (!TextUtils.isEmpty(message)) {
            mLoadingView.updateProgressText(message);
        }
    }

    /**
     * Checks the model first, then logs the start. If the total duration, the jump time or the
     * clip count has reached its limit, it completes the recording instead of starting a clip,
     * with toasts for the last two. A missing media recorder is only logged. Music starts at the
     * total recorded duration, so clips of 3000 and 2000 ms give an in-point of 5000.
     */
    public void startRecord() {
        if (!this.modelRecorder.beforeStartRecord()) {
            return;
        }
        if (mTPMediaRecorder == null) {
            com.taobao.taopai.logging.Log.e("SocialRecordVideoFragment", "media recorder not initialized");
        }

        SocialRecordTracker.TRACKER.onRecordStart(mTaopaiParams);

        if (mClipManager.isMaxDurationReached()
                || mClipManager.isReachJumpTime()
                || mClipManager.isMaxClipNumsReached()) {
            if (mClipManager.isReachJumpTime()) {
                // The minimum clip time in milliseconds is shown in seconds: 1500 becomes 1.5.
                float minClipTime = mClipManager.getMinClipRecordTime() / 1000.0f;
                ToastUtil.toastShow(getActivity(), R.string.taopai_recorder_video_remain_time_limit, minClipTime);
            }

            if (mClipManager.isMaxClipNumsReached()) {
                ToastUtil.toastShow(getActivity(), getResources().getString(R.string.taopai_recorder_video_clip_number_limit));
            }
            freedomRecordComplete();
            return;
        }

        if (!this.modelRecorder.startRecording()) {
            com.taobao.taopai.logging.Log.e("SocialRecordVideoFragment", "failed to start recording");

            return;
        }
        int startPoint = mClipManager.getDuration();
        mMusicManager.setInPointMillis(startPoint);
        mMusicManager.recordStart();

        this.modelRecorder.setRecordState("record_cap_start");
    }

    /**
     * Does nothing unless recording. Whether the last clip is still below the minimum is read
     * before onRecordPaused. Such a clip is removed unless the maximum duration is reached, and
     * stop tracking runs only for kept clips. Modules and the model are told about the list change
     * either way.
     */
    public void stopRecord() {
        if (!this.modelRecorder.isRecording()) {
            return;
        }
        mIsLastClipMinTime = mClipManager.isLastClipMinTime();
        mClipManager.onRecordPaused();
        if (mIsLastClipMinTime && !mClipManager.isMaxDurationReached()) {
            deleteLastClip();
        }
        modelRecorder.stopRecording();
        modelRecorder.setRecordState("record_cap_pause");

        if (!mIsLastClipMinTime || mClipManager.isMaxDurationReached()) {
            SocialRecordTracker.TRACKER.onRecordStop(mClipManager, mTaopaiParams);
        }
        if (mMusicManager != null) {
            mMusicManager.recordStop();
        }

        updateState("record_state_list_change", mClipManager.getClipCount());
        this.modelRecorder.setRecordListChange();
    }

    @Override
    public void tochangeQna() {
    }

    /**
     * Single user action: picture mode takes a photo, any other mode starts or stops a clip.
     */
    public void toggleRecorder() {
        if (modelRecorder.isPicMode()) {
            takePicture();
        } else {
            toggleRecord();
        }
    }

    /**
     * Receives the editor session and the recorder model once, near the end of init.
     */
    public interface IRecordCallBack {
        void sessionInit(MediaEditorSession session, RecorderModel recorderModel);
    }

    /**
     * Message code used to retry completion while the recorder is busy.
     */
    private static final int TRYRECORDCOMPLETE = 1000;

    private ContentAreaLayoutBinding bindingCameraArea;

    protected SessionBootstrap bootstrap;

    private SurfaceView cameraPreviewView;

    private RecorderComponent4 component;

    private Compositor compositor;

    CurtainPlugin curtainPlugin;

    MediaEditorSession editorSession;

    IRecordCallBack recordCallBack;

    private boolean mIsLastClipMinTime;

    private LoadingView mLoadingView;

    private MaterialPreviewEnter mPreviewApply;

    private Recorder mTPMediaRecorder;

    private String mVideoDir;

    private TPScreenOrientationListenerImpl screenOrientationListener;

    protected SessionClient session;

    private final String TAG = "SocialRecordVideoFragment";

    /**
     * Bound to the looper of the thread that constructs the fragment. Returning false lets
     * Handler.handleMessage run too, which does nothing in the base class.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == TRYRECORDCOMPLETE) {
                tryFreedomRecordComplete();
            }
            return false;
        }
    });

    /**
     * Only property id 18 triggers a layout recompute; other property changes of the model are
     * ignored.
     */
    private Observable.OnPropertyChangedCallback onModelPropertyChanged = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable observable, int i) {
            if (i == 18) {
                onVideoSizeChanged();
            }
        }
    };

    /**
     * On "plugin_curatain", the plugin's custom ratio is copied into mRatioPadding only when it
     * differs, and a three-element ratio sets index 3 to 0. Example: a ratio of {10,20,30} against
     * padding {10,20,30,5} differs at index 3, so the padding becomes {10,20,30,0}. The model then
     * gets the padding. The layout is redone at once only when the camera is configured or
     * previewing; earlier, onConfigure applies it.
     */
    IObserver mObserver = new IObserver() {
        @Override
        public void onCommandResponse(String command, Object args) {
            if (command.equals("plugin_curatain")) {
                if (curtainPlugin.getCustomRatio() == null) {
                    return;
                }

                boolean condition
                        = (mRatioPadding[0] != curtainPlugin.getCustomRatio()[0])
                        || (mRatioPadding[1] != curtainPlugin.getCustomRatio()[1])
                        || (mRatioPadding[2] != curtainPlugin.getCustomRatio()[2])
                        || (mRatioPadding[3]
                        != (curtainPlugin.getCustomRatio().length == 3 ? 0 : curtainPlugin.getCustomRatio()[3]));

                if (condition) {
                    mRatioPadding[0] = curtainPlugin.getCustomRatio()[0];
                    mRatioPadding[1] = curtainPlugin.getCustomRatio()[1];
                    mRatioPadding[2] = curtainPlugin.getCustomRatio()[2];
                    if (curtainPlugin.getCustomRatio().length == 3) {
                        mRatioPadding[3] = 0;

                    } else {
                        mRatioPadding[3] = curtainPlugin.getCustomRatio()[3];

                    }

                    modelRecorder.setRatioPadding(mRatioPadding);
                    if (modelRecorder.getCameraState() != null && (modelRecorder.getCameraState().equals("camera_state_configure")
                            || modelRecorder.getCameraState().equals("camera_state_previewStart"))) {
                        onVideoSizeChanged();
                    }

                }
            }
        }

        @Override
        public void onPlayStateChanged(String state, Object arg) {
        }

        @Override
        public void onEditorDataChanged(String key) {
            if (mTaopaiParams.highResPhoto) {
                if ("state_data_recordModeChange".equals(key)) {
                }
            }
        }
    };

    /**
     * Four paddings read by aspect mode in onVideoSizeChanged: index 0 for mode 8, 1 for mode 2, 2
     * for mode 4 and 3 for mode 1. The same array is handed to the component and the model.
     */
    int[] mRatioPadding = new int[4];

    /**
     * Null after onDestroy; updateState checks for this.
     */
    private CustomModuleManager mCustomModuleManager;

    private RecorderModelCompat modelCompat;

    public TaopaiParams mTaopaiParams;

    TPClipManager mClipManager;

    private TextView tvRecordHint;

    private View viewBorder;

    /**
     * True from the start of a join until its success or error handler runs; the completion path
     * reads it to refuse a second join.
     */
    private volatile boolean mMergeVideoing;

    RecorderModel modelRecorder;

    Camera3 visionExtension;

    private MediaEditorManager mediaEditorManager;

    MusicPlayerManager mMusicManager;

    SessionClientPlugin sessionClientPlugin;
    /**
     * Lets modelCompat trigger completion and the record toggle of this fragment.
     */
    private RecorderModelCompat.RecorderModelOperation recorderModelOperation = new RecorderModelCompat.RecorderModelOperation() {
        @Override
        public void onrecorderComplete() {
            recorderComplete();
        }

        @Override
        public void ontoggleRecorder() {
            toggleRecorder();
        }
    };

    private CameraController mTPCameraInstance;

    String authCode = null;

    /**
     * Written by the high-resolution photo path just before the camera capture, and read when the
     * captured still is exported.
     */
    float renderTimestamp = 0;

    /**
     * Handles high-resolution stills, which arrive either as a ByteBuffer or as an Image. The
     * bytes are decoded on the callback thread. On the UI thread the bitmap is exported through
     * the editor session with its orientation. The result is optionally cropped to the aspect
     * mode, then cached and routed by goNext. The source bitmap is recycled when the exporter
     * reports a result, and the exporter is released on both the null and the success path.
     */
    private final ImageListener pictureCaptureObserver = new ImageListener() {

        @Override
        public void onImageCaptured(@NonNull TimedImage<?> timedimage, @Nullable Object owner) {
            byte[] imageData;
            if (timedimage.get() instanceof ByteBuffer) {
                ByteBuffer buffer = (ByteBuffer) timedimage.get();
                imageData = buffer.array();

            } else if (timedimage.get() instanceof Image) {
                Image image = (Image) timedimage.get();
                // Plane 0 is copied whole for decodeByteArray, and the Image is closed once its
                // bytes are copied, returning it to its reader.
                Image.Plane mImagePlane = image.getPlanes()[0];
                ByteBuffer buffer = mImagePlane.getBuffer();
                imageData = new byte[buffer.remaining()];
                buffer.get(imageData);
                image.close();
            } else {
                imageData = null;
            }

            // Any other payload type is dropped without feedback to the user.
            if (imageData == null) {
                return;
            }

            Bitmap bmp = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
            getActivity().runOnUiThread(() -> {

                int declareBitmapWidth;
                int declareBitmapHeight;
                // For rotations of 90 or 270 degrees, and for transpose or transverse, width and
                // height are swapped so the sizes describe the upright image: a 4000x3000 decode
                // with ROTATE_90 is declared 3000x4000.
                if (timedimage.getOrientation() == ORIENTATION_ROTATE_90 ||
                        timedimage.getOrientation() == ORIENTATION_ROTATE_270 ||
                        timedimage.getOrientation() == ORIENTATION_TRANSPOSE ||
                        timedimage.getOrientation() == ORIENTATION_TRANSVERSE) {
                    declareBitmapWidth = bmp.getHeight();
                    declareBitmapHeight = bmp.getWidth();
                } else {
                    declareBitmapWidth = bmp.getWidth();
                    declareBitmapHeight = bmp.getHeight();
                }

                ImageExporter imageExporter = ExporterFactory.createTakePicExporter(editorSession)
                        .bindOrientatio(timedimage.getOrientation())
                        .bindAuthCode(authCode)
                        .bindInputSize(declareBitmapWidth, declareBitmapHeight)
                        .bindOutputSize(declareBitmapWidth, declareBitmapHeight)
                        .bindBitmap(bmp)
                        .bindShardMask(-1)
                        .bindRenderTimestamp(renderTimestamp)
                        .build(bootstrap, session);

                imageExporter.setCallback(res -> {
                    if (bmp != null) {
                        bmp.recycle();
                    }
                    // A null export result caches nothing and navigates nowhere; only the exporter
                    // is released.
                    if (res == null) {
                        imageExporter.release();
                        return;
                    }

                    // Cropping depends on the image and the current aspect mode, and uses the
                    // declared upright sizes.
                    if (SocialRecordVideoHelper.isCropNeeded(timedimage, modelRecorder.getVideoAspectRatioMode())) {
                        Bitmap croppedBitmap = SocialRecordVideoHelper.getCropBitmap(declareBitmapWidth, declareBitmapHeight, modelRecorder.getVideoAspectRatioMode(), res);
                        cahceBitmapAndGoNext(croppedBitmap);
                    } else {
                        cahceBitmapAndGoNext(res);
                    }
                    imageExporter.release();


                });
                imageExporter.start();

            });

        }

        @Override
        public void onImageConfigured(@NonNull ImageDescription description, @Nullable Object owner) {
        }

    };

    /**
     * Handed to the component in init; every action it receives is ignored here.
     */
    public RecordActionCallback recordActionCallback = new RecordActionCallback() {
        @Override
        public void onAction(String action, Object arg) {

        }
    };

}
