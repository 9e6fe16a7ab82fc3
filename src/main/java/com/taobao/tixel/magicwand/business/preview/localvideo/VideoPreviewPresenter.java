/*
 * Shows one local video for preview. It builds a player for the video's path and a view that
 * embeds the player's video surface, and maps scope changes to starting, pausing and releasing
 * playback. User actions come back as view callbacks: the cut button opens the simple cut screen,
 * and the back button returns the video info with its selection state to the caller. A successful
 * cut result rewrites the video info to the cut output, creates a new cover and finishes the
 * activity. mContext must be an Activity, because results are set on it and it is finished.
 */
package com.taobao.tixel.magicwand.business.preview.localvideo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.taobao.tixel.android.media.MediaMetadataSupport;
import com.taobao.tixel.magicwand.base.BasePresenter;
import com.taobao.tixel.magicwand.business.preview.CommonPreviewTitle;
import com.taobao.tixel.magicwand.business.select.base.model.bean.LocalVideoBean;
import com.taobao.tixel.magicwand.common.navigate.NavigateHelper;
import com.taobao.tixel.magicwand.common.player.VideoPlayerManager;
import com.taobao.tixel.magicwand.common.utils.BitmapUtil;
import com.taobao.tixel.util.ui.DensityUtil;

import java.io.File;

class VideoPreviewPresenter extends BasePresenter implements CommonPreviewTitle.IPreviewTitleCallback,
        VideoPreviewView.IVideoPreviewViewCallBack {
    private final VideoPreviewView mVideoPreviewView;
    private final LocalVideoBean mVideoInfo;
    private final VideoPlayerManager mVideoPlayerManager;

    /**
     * The player is created before the view because the view embeds the player's video view.
     * isSelected is passed on to the title as the initial state of its select control.
     */
    public VideoPreviewPresenter(Context context, LocalVideoBean videoInfo, boolean isSelected) {
        super(context);
        mVideoInfo = videoInfo;
        mVideoPlayerManager = new VideoPlayerManager(context, videoInfo.mediaPath);
        mVideoPreviewView = new VideoPreviewView(context, mVideoPlayerManager.getVideoView(), isSelected, this);
    }

    /**
     * Playback resumes each time the presenter enters scope and pauses when it leaves. After
     * onDestroy the player is released and must not be used again.
     */
    @Override
    public void onEnterScope() {
        super.onEnterScope();
        mVideoPlayerManager.start();
    }

    @Override
    public void onExitScope() {
        super.onExitScope();
        mVideoPlayerManager.pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mVideoPlayerManager.destroy();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK is ignored, so a cancelled cut leaves mVideoInfo
        // unchanged.
        switch (resultCode) {
            case Activity.RESULT_OK:
                break;
            default:
                return;
        }
        switch (requestCode) {
            // result of the simple cut page
            case 6:
                // The cut output replaces the original path and duration on the same bean.
                // Duration becomes 0 when the extra is absent.
                mVideoInfo.mediaPath = data.getStringExtra("cut_video_output_path");
                mVideoInfo.duration = data.getLongExtra("cut_video_output_duration", 0);
                // The cover is taken from the new cut file, so thumbnailPath becomes null if cover
                // creation fails.
                mVideoInfo.thumbnailPath = createVideoCover(mVideoInfo.mediaPath);
                Intent intent = new Intent();
                intent.putExtra("media_info", mVideoInfo);
                // After a cut the video is always reported as selected, whatever the title's
                // select state was.
                intent.putExtra("is_select_media", true);
                ((Activity) mContext).setResult(Activity.RESULT_OK, intent);
                ((Activity) mContext).finish();
                break;
            default:
                break;
        }
    }

    @Override
    public View getView() {
        return mVideoPreviewView;
    }

    @Override
    public void onSelect(boolean isSelect) {

    }

    @Override
    public void onCutClick() {
        NavigateHelper.toSimpleCutActivity(mContext, mVideoInfo);
    }

    @Override
    public void onBackButtonClick() {
        Intent intent = new Intent();
        intent.putExtra("is_select_media", mVideoPreviewView.getIsSelected());
        // Duration is refreshed from the player before the bean is returned, so the caller gets
        // the length the player measured.
        mVideoInfo.duration = mVideoPlayerManager.getVideoDuration();
        intent.putExtra("media_info", mVideoInfo);
        ((Activity) mContext).setResult(Activity.RESULT_OK, intent);
        ((Activity) mContext).finish();
    }

    // Saves the first key frame next to the video as a png cover and returns its path
    private String createVideoCover(String videoPath) {
        File originFile = new File(videoPath);
        // The cover goes in the same directory as the video and is named after the current time in
        // milliseconds, which keeps repeated cuts from overwriting each other's covers.
        File targetFile = new File(originFile.getParent(), System.currentTimeMillis() + ".png");
        String path = targetFile.getAbsolutePath();
        try {
            // The frame is taken at time 0, and the size argument is one third of the screen
            // height. For example, a 1920-pixel screen gives 640.
            Bitmap bitmap = MediaMetadataSupport.getKeyFrame(videoPath, 0L, DensityUtil.getScreenHeight() / 3);
            // A failed save returns null, so the caller is never given a path to a file that was
            // not written.
            if (!BitmapUtil.saveBitmapToFile(bitmap, path)) {
                return null;
            }
        } catch (Exception e) {
            // On failure no cover exists, so no path is returned.
            e.printStackTrace();
            return null;
        }
        return path;
    }
}
