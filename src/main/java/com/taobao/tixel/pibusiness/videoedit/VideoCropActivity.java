package com.taobao.tixel.pibusiness.videoedit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.taobao.tixel.pibusiness.common.base.BaseBusinessActivity;
import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.tixel.pibusiness.AppResources;
import com.taobao.tixel.pibusiness.common.navigation.Navigator;
import com.taobao.tixel.pibusiness.marvel.MarvelFrameExtractor;
import com.taobao.tixel.pibusiness.template.detail.bean.SubVideoBean;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;
import com.taobao.tixel.pifoundation.util.ImageUtils2;
import com.taobao.tixel.pifoundation.util.style.UiStyles;
import com.taobao.tixel.pimarvel.util.PathUtil;

import java.io.File;

public class VideoCropActivity extends BaseBusinessActivity {

    private SubVideoBean getEditData() {
        return (SubVideoBean) getIntent().getSerializableExtra("video_edit_data");
    }

    /**
     * The replace option is shown unless the caller passes false.
     */
    private boolean isShowReplace() {
        return getIntent().getBooleanExtra("show_replace", true);
    }

    @Override
    protected BasePresenter2 createPresenter() {
        return createPresenter49();
    }

    protected VideoCropPresenter createPresenter49(){
        return new VideoCropPresenter(this, getEditData(), isShowReplace());
    }

    @Override
    protected int getStatusBarColor() {
        return Color.BLACK;
    }

    @Override
    protected int getNavigationBarColor() {
        return Color.BLACK;
    }

    /**
     * A null result intent is ignored. Request 2 returns the path under "media_path", request 5
     * under "record_output_path".
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(data == null){
            return;
        }
        if(requestCode == 2){
            String videoPath = data.getStringExtra("media_path");
            ((VideoCropPresenter) presenter).setVideoPath(videoPath);
        }else if(requestCode == 5){
            ((VideoCropPresenter) presenter).setVideoPath(data.getStringExtra("record_output_path"));
        }
    }
}

/**
 * Crops one template clip: the crop container plays the picked media over a strip of its frames,
 * and saving returns the clip with the chosen start and a cover taken at it. When the clip is null
 * no view is built and checkData returns false.
 */
class VideoCropPresenter extends BasePresenter2 implements VideoCropContainer.ContainerListener,
        MarvelFrameExtractor.FrameCallback {
    private final SubVideoBean subVideo;
    private final boolean showReplace;
    private VideoCropContainer videoContainer;

    VideoCropPresenter(Context context, SubVideoBean subVideo, boolean showReplace) {
        super(context);
        this.subVideo = subVideo;
        this.showReplace = showReplace;
        if (subVideo != null) {
            videoContainer = new VideoCropContainer(context, subVideo, this);
        }
    }

    /**
     * Example: screen 1080, edges of 60 each side and frames of 120 give 960 / 120 = 8.
     */
    private int visibleItemCount() {
        return (UiStyles.screenWidth - VideoCropAdapter.edgeWidth * 2) / VideoCropAdapter.frameSize;
    }

    private void loadFrames(String path) {
        if (subVideo.mMediaType == 0) {
            VideoMetadata.Metadata2 info = VideoMetadata.read(path);
            if (info == null || info.durationUs <= 0) {
                ToastUtil.toastShow(mContext, AppResources.StringRes2.data_load_fail);
                return;
            }
            // One strip item per visible slot of the selected duration: a 30 s video, a 10 s
            // selection and 8 visible items give 24 items, so the frames are taken at 0.8 fps.
            int count = (int) ((double) info.durationUs / (subVideo.mDurationMs * 1000d) * visibleItemCount());
            videoContainer.setMediaInfo(info, count);
            float fps = count / (info.durationUs / 1000000f);
            MarvelFrameExtractor.extractFrames(mContext, path, info.durationUs, VideoCropAdapter.frameSize,
                    VideoCropAdapter.frameSize, fps, this);
        } else {
            // A still image fills every visible slot with the same bitmap, from index 1.
            Bitmap bitmap = ImageUtils2.decodeSampled(path, VideoCropAdapter.frameSize, VideoCropAdapter.frameSize);
            int count = visibleItemCount();
            for (int i = 0; i < count; i++) {
                videoContainer.addFrame(i + 1, bitmap);
            }
        }
    }

    @Override
    public void onFrame(Bitmap frame, int index, long duration) {
        // Slots are filled from index 1, as for a still image.
        videoContainer.addFrame(index + 1, frame);
    }

    @Override
    public void onComplete() {
    }

    /**
     * A new path from the picker replaces the clip as a video before its frames are loaded.
     */
    public void setVideoPath(String videoPath) {
        if (TextUtils.isEmpty(videoPath)) {
            return;
        }
        if (!videoPath.equals(subVideo.mSelectPath)) {
            subVideo.mSelectPath = videoPath;
            subVideo.mMediaType = 0;
            videoContainer.setClipEffect(videoPath, VideoMetadata.readDurationUs(videoPath));
        }
        loadFrames(videoPath);
    }

    /**
     * The old cover file is deleted and a new one is written from the thumb; a thumb that cannot be
     * saved gives an empty cover path. The start is stored in milliseconds.
     */
    @Override
    public void onSaveCrop(long thumbFrameUs, Bitmap thumb) {
        if (!TextUtils.isEmpty(subVideo.mCoverPath)) {
            new File(subVideo.mCoverPath).delete();
        }
        String coverPath = "";
        if (thumb != null) {
            String path = PathUtil.getSubVideoCoverPath(String.valueOf(System.currentTimeMillis()));
            if (ImageUtils2.savePng(thumb, path)) {
                coverPath = path;
            }
        }
        subVideo.mStartTimeMs = thumbFrameUs / 1000;
        subVideo.mCoverPath = coverPath;
        Intent intent = new Intent();
        intent.putExtra("video_edit_data", subVideo);
        ((Activity) mContext).setResult(Activity.RESULT_OK, intent);
        ((Activity) mContext).finish();
    }

    /**
     * The picked media comes back to VideoCropActivity under request code 2.
     */
    @Override
    public void onReplaceRequested(long duration) {
        if (showReplace) {
            Navigator.openSingleSelectMedia(mContext, duration, 2);
        }
    }

    @Override
    protected boolean checkData() {
        return subVideo != null;
    }

    @Override
    public View getView() {
        return videoContainer;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        loadFrames(subVideo.mSelectPath);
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
    public void onDestroy() {
        super.onDestroy();
        videoContainer.release();
    }
}
