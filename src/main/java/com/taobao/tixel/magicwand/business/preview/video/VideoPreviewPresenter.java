/*
 * Drives the preview screen. It builds a VideoPlayerManager for the media's source path and wraps
 * the player's video view in a VideoPreviewView. Playback starts, pauses and is destroyed as the
 * presenter enters scope, exits scope and is destroyed. The cut button opens a cut screen with the
 * media's details. When that screen returns OK with request code 6, its output path and duration
 * become this activity's result. A back press instead returns the title's selection state plus the
 * player's path and duration, with RESULT_OK.
 */
package com.taobao.tixel.magicwand.business.preview.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.taobao.tixel.magicwand.base.BasePresenter;
import com.taobao.tixel.magicwand.business.preview.CommonPreviewTitle;
import com.taobao.tixel.magicwand.business.select.base.model.bean.LocalVideoBean;
import com.taobao.tixel.magicwand.business.select.data.LocalMedia;
import com.taobao.tixel.magicwand.common.navigate.NavigateHelper;
import com.taobao.tixel.magicwand.common.player.VideoPlayerManager;

public class VideoPreviewPresenter extends BasePresenter implements VideoPreviewView.IVideoPreviewViewCallBack,
        CommonPreviewTitle.IPreviewTitleCallback {
    public final VideoPlayerManager mVideoPlayerManager;
    public final LocalMedia mVideoInfo;
    public final VideoPreviewView mVideoPreviewView;

    /**
     * The order of construction matters: the player must exist before the view, because the view
     * embeds the player's video view.
     */
    public VideoPreviewPresenter(Context context, LocalMedia video, boolean isVideoSelect) {
        super(context);

        mVideoInfo = video;
        mVideoPlayerManager = new VideoPlayerManager(context, mVideoInfo.getSourcePath());
        mVideoPreviewView = new VideoPreviewView(context, mVideoPlayerManager.getVideoView(), isVideoSelect, this);
    }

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
        // Any result other than OK is ignored, so the preview stays open.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        //裁剪视频页面跳转回来
        if (requestCode == 6) {
            String outputPath = data.getStringExtra("cut_video_output_path");
            // A missing duration extra reads as 0. The result puts a path string under
            // "media_info", the key the activity reads a LocalMedia from on launch.
            long duration = data.getLongExtra("cut_video_output_duration", 0);
            Intent intent = new Intent();
            intent.putExtra("media_info", outputPath);
            intent.putExtra("video_duration", duration);
            ((Activity) mContext).setResult(Activity.RESULT_OK, intent);
            ((Activity) mContext).finish();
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
        // Copies the fields the cut screen takes out of the LocalMedia into a LocalVideoBean.
        LocalVideoBean bean = new LocalVideoBean();
        bean.mediaPath = mVideoInfo.getSourcePath();
        bean.duration = mVideoInfo.getDuration();
        bean.id = mVideoInfo.getId();
        bean.width = mVideoInfo.getWidth();
        bean.height = mVideoInfo.getHeight();
        NavigateHelper.toSimpleCutActivity(mContext, bean);
    }

    @Override
    public void onBackButtonClick() {
        Intent intent = new Intent();
        // The extra key that brought in the starting selection flag now carries the title's
        // current selection back out.
        intent.putExtra("popular_sub_video_list", mVideoPreviewView.getIsSelected());
        intent.putExtra("media_info", mVideoPlayerManager.getVideoPath());
        intent.putExtra("video_duration", mVideoPlayerManager.getVideoDuration());
        ((Activity) mContext).setResult(Activity.RESULT_OK, intent);
        ((Activity) mContext).finish();
    }
}
