/*
 * Shows a full-screen preview of an exported video. The constructor builds a player for the file
 * path and a container shaped by the Session's current ratio, and onCreate adds that container to
 * the activity's root content view. Playback starts on entering scope, pauses on leaving it and is
 * released on destroy, so the player's lifetime follows the presenter's.
 */
package com.taobao.tixel.magicwand.business.export.preview;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.base.BasePresenter;
import com.taobao.tixel.magicwand.business.base.Session;
import com.taobao.tixel.magicwand.business.base.TemplateRatio;
import com.taobao.tixel.magicwand.common.player.VideoPlayerManager;

/**
 * desc   : 视频预览逻辑处理
 */
public class VideoExportPreviewPresenter extends BasePresenter {

    private final VideoPlayerManager mVideoPlayerManager;
    private final VideoExportPreviewContainer mVideoPreviewContainer;

    public VideoExportPreviewPresenter(Context context, String videoPath,
        VideoExportPreviewContainer.IExportPreviewContainerCallBack callBack) {
        super(context);

        // The ratio is read once here, so a later change to the Session ratio does not reshape an
        // existing preview.
        float previewVideoRatio = TemplateRatio.getRatio(Session.ratio());
        // 视频播放器
        mVideoPlayerManager = new VideoPlayerManager(context, videoPath);
        // 视频容器
        mVideoPreviewContainer = new VideoExportPreviewContainer(context, mVideoPlayerManager, previewVideoRatio, callBack);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        configContentView();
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

    @Override
    public View getView() {
        return mVideoPreviewContainer;
    }

    private void configContentView() {
        // The context must be an Activity whose layout contains root_content_id, or the cast and
        // addView fail.
        ViewGroup contentView = (ViewGroup) ((Activity) mContext).findViewById(R.id.root_content_id);
        contentView.addView(mVideoPreviewContainer, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
