/*
 * Drives the crop screen. It creates VideoCropContainer for the given SubVideoBean, probes the
 * video off the UI path with VideoInfoTask, and fills the thumbnail strip through FrameExtractor2
 * and FrameCallback. On confirm it saves the frame through CoverSaveTask and CoverSaveFinishTask,
 * then returns the updated bean as the activity result. The container, dialog and Activity cast
 * all assume a non-null subVideo and an Activity context.
 */
package com.taobao.tixel.magicwand.business.videoedit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.ratio.AspectRatioHelper;
import com.taobao.tixel.magicwand.business.edit.editor.business.FrameExtractor2;
import com.taobao.tixel.magicwand.business.templatedetail.bean.SubVideoBean;
import com.taobao.tixel.magicwand.common.dialog.builder2.LoadingDialog2;
import com.taobao.tixel.magicwand.common.navigation.Navigator;
import com.taobao.tixel.magicwand.common.utils.ImageUtils2;
import com.taobao.tixel.magicwand.common.utils.PermissionHelper;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;
import com.taobao.tixel.util.drawable.ScreenUtils;
import com.taobao.tixel.util.file.FileUtils2;
import com.taobao.tixel.util.thread.task.Task;

public class VideoCropPresenter extends BasePresenter2 implements VideoCropContainer.VideoCropListener {
    private boolean pipClipEnabled;
    VideoCropContainer videoContainer;
    private SubVideoBean subVideo;
    LoadingDialog2 progressDialog;

    public VideoCropPresenter(Context context, SubVideoBean subVideo, boolean pipClipEnabled) {
        super(context);
        this.subVideo = subVideo;
        this.pipClipEnabled = pipClipEnabled;

        // The view and dialog are only built for a non-null subVideo; checkData reports the same
        // condition.
        if (subVideo != null) {
            videoContainer = new VideoCropContainer(context, this.subVideo, this);
            videoContainer.applyCropRatioLater(AspectRatioHelper.indexToRatio(subVideo.mRatio));
            progressDialog = new LoadingDialog2(mContext);
            progressDialog.setText(mContext.getResources().getString(R.string.video_cutting));
        }
    }

    private void loadVideo(String selectPath) {
        Task.wrapTask(new VideoInfoTask(this, selectPath))
                .setCallback(videoInfo -> {
                    onVideoLoaded(selectPath, videoInfo);
                })
                .build()
                .start();
    }

    /**
     * Items across the whole video so that one visible screen equals the window. Example: 30 s
     * video, 5 s window, 6 visible items gives 36.
     */
    private int calcItemCount(long videoDurationUs, long selectDurationUs, int visibleWidth) {
        return (int) ((double) videoDurationUs / (double) selectDurationUs * visibleWidth);
    }

    private void onVideoLoaded(String selectPath, VideoUtils.VideoInfo videoInfo) {
        if (videoInfo == null) {
            ToastUtil.toastShow(mContext, "video invalid");
            return;
        }

        // A different path means replaced media: the bean is switched to video type and the player
        // clip swapped.
        if (!selectPath.equals(subVideo.mSelectPath)) {
            subVideo.mSelectPath = selectPath;
            subVideo.mMediaType = 0;
            videoContainer.setClipSource(selectPath, videoInfo.durationUs);
        }
        int frameSide = VideoCropAdapter.ITEM_SIZE;
        int totalItemCount = calcItemCount(videoInfo.durationUs, subVideo.mDurationMs * 1000L, calcVisibleItemCount());
        videoContainer.setVideoInfo(videoInfo, totalItemCount);
        Log.d("VideoCropPresenter", "totalItemCount = " + totalItemCount);

        // One frame per strip item. Example: 36 items over 30 s gives 1.2 fps.
        float fps = (float) totalItemCount / (videoInfo.durationUs / 1000f / 1000f);
        FrameExtractor2.extractFrames(mContext, selectPath, videoInfo.durationUs, frameSide, frameSide, fps, new FrameCallback(this));
    }

    private void loadFrames() {
        if (subVideo.mMediaType == 0) {
            loadVideo(subVideo.mSelectPath);
        } else {
            // For a still image the same decoded bitmap fills every visible slot, with positions
            // starting at 1.
            Bitmap bitmap = ImageUtils2.decodeSampled(subVideo.mSelectPath, VideoCropAdapter.ITEM_SIZE, VideoCropAdapter.ITEM_SIZE);
            int count = calcVisibleItemCount();
            for (int i = 0; i < count; i++) {
                videoContainer.setFrame(i + 1, bitmap);
            }
        }
    }

    private int calcVisibleItemCount() {
        // Integer division, for example (1080 − 2 × 60) / 120 = 8.
        return (ScreenUtils.getScreenWidth() - VideoCropAdapter.SIDE_PADDING * 2) / VideoCropAdapter.ITEM_SIZE;
    }

    private void showDurationTip() {
        Navigator.openShootHighRecord(mContext, subVideo.mDurationMs + 2000L);
    }

    /**
     * Deletes any previous cover file, then stores the start in milliseconds (microseconds / 1000,
     * truncated). An empty path means no cover. The bean is returned under "video_edit_data" and
     * the activity closes.
     */
    final void finishWithCover(long currentStartUs, String createPath) {
        if (!TextUtils.isEmpty(subVideo.mCoverPath)) {
            FileUtils2.delete(subVideo.mCoverPath);
        }
        subVideo.mStartTimeMs = currentStartUs / 1000;
        subVideo.mCoverPath = createPath;
        Intent intent = new Intent();
        intent.putExtra("video_edit_data", subVideo);
        ((Activity) mContext).setResult(Activity.RESULT_OK, intent);
        ((Activity) mContext).finish();
    }

    @Override
    public void onFrameCaptured(long currentStartUs, Bitmap frame) {
        // The PNG is written on a background task; the dialog is dismissed in CoverSaveFinishTask.
        if (frame != null) {
            progressDialog.show();
            Task.fromRunnable(new CoverSaveTask(this, frame, currentStartUs)).start();
        } else {
            finishWithCover(currentStartUs, "");
        }
    }

    @Override
    public void onEnterScope() {
        super.onEnterScope();
        videoContainer.startVideo();
    }

    @Override
    public void onExitScope() {
        super.onExitScope();
        videoContainer.pauseVideo();
    }

    @Override
    public void onShootRequested() {
        PermissionHelper.requestCameraPermission((Activity) mContext, this::showDurationTip);
    }

    @Override
    public boolean isShootable() {
        return pipClipEnabled;
    }

    @Override
    protected boolean checkData() {
        return subVideo != null;
    }

    @Override
    public void onReplaceRequested(long trimmedDuration) {
        Navigator.openSingleSelectMedia(mContext, trimmedDuration);
    }

    @Override
    public View getView() {
        return videoContainer;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        loadFrames();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        videoContainer.release();
    }

    /**
     * Reloads frames and info for new media; onVideoLoaded swaps the player clip when the path
     * differs.
     */
    public void setVideoPath(String videoPath) {
        loadVideo(videoPath);
    }
}
