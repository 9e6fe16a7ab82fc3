/*
 * Lets the user pick one video from the album and turns its audio track into a music entry that is
 * returned to the calling activity. Picking an item under the length limit enables the bottom
 * button. Pressing it extracts the audio of the first selected file into a new AAC file while a
 * cancellable loading dialog shows progress. On success the activity finishes with RESULT_OK and a
 * MusicInfo under the music_info extra; on failure a retry toast is shown and the screen stays
 * open.
 */
package com.taobao.tixel.magicwand.business.edit.music;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.taobao.taopai.business.music2.request.list.MusicInfo;
import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.base.BasePresenter;
import com.taobao.tixel.magicwand.business.select.base.BaseMediaPresenter;
import com.taobao.tixel.magicwand.business.select.base.model.bean.BaseLocalMediaBean;
import com.taobao.tixel.magicwand.business.select.base.model.bean.LocalMediaShowBean;
import com.taobao.tixel.magicwand.business.videoedit.VideoRetrieveUtil;
import com.taobao.tixel.magicwand.common.audio.AudioExtractor;
import com.taobao.tixel.magicwand.common.config.PathConfig;
import com.taobao.tixel.magicwand.common.dialog.LoadingDialog;
import com.taobao.tixel.magicwand.common.transcoder.ITranscoderResult;
import com.taobao.tixel.util.ToastUtils;
import com.taobao.tixel.util.io.FileUtil;

import java.util.Collections;
import java.util.List;

public class ExtractAudioSelectVideoPresenter extends BaseMediaPresenter implements ExtractAudioBottomPresenter.OnViewCallback{
    private AudioExtractor mAudioExtractor = new AudioExtractor();
    private LoadingDialog mLoadingDialog;

    @Override
    public void onCreate() {
        super.onCreate();

        // hide camera entry
        mView.hideCameraButton();
    }

    /**
     * Supplies an ExtractAudioBottomPresenter wired to this presenter's onBottomClick.
     */
    @Override
    protected BasePresenter createBottomPresenter() {
        return new ExtractAudioBottomPresenter(mContext, this);
    }

    public ExtractAudioSelectVideoPresenter(Context context) {
        super(context);
    }

    @Override
    public List<Integer> getAlbumPageTitles() {
        return Collections.singletonList(R.string.album_video);
    }

    @Override
    public void setPreviewMediaSelect(BaseLocalMediaBean localMediaBean, boolean select) {
        super.setPreviewMediaSelect(localMediaBean, select);

        // Selecting in the preview enables export; deselecting leaves the button as it was.
        if (select) {
            ((ExtractAudioBottomPresenter) mBottomPresenter).setBtnEnable(true);
        }
    }

    @Override
    public int getAlbumItemSelectMode() {
        return 2;
    }

    /**
     * The bound is 1,200,000, which is 20 minutes if the duration is in milliseconds. Longer
     * videos get a toast before the base class handles the click, and the export button is left
     * unchanged.
     */
    @Override
    public void onAlbumItemClick(LocalMediaShowBean mediaBean) {
        // limit 20min
        if (mediaBean.getDuration() > 20 * 60 * 1000) {
            ToastUtils.toastShowOnceResId(mContext, R.string.extract_audio_limit_msg);
            return;
        }

        super.onAlbumItemClick(mediaBean);
        ((ExtractAudioBottomPresenter) mBottomPresenter).setBtnEnable(true);
    }

    @Override
    public void onBottomClick() {
        // Only the first selected media is used; with nothing selected the click does nothing.
        if (!mSelectMediaList.isEmpty()) {
            handleSelectResult(mSelectMediaList.get(0).getFilePath());
        }
    }

    private void handleSelectResult(String videoPath) {
        // The current millisecond timestamp gives each extraction its own file name.
        String musicPath = PathConfig.getExtraAudioCacheDir() + System.currentTimeMillis() + ".aac";
        mAudioExtractor.startExtractAudio(videoPath, musicPath, new ITranscoderResult() {
            @Override
            public void onTranscoderResult(String inputPath, String outputPath) {
                mLoadingDialog.dismiss();
                handleTranscoderResult(outputPath);
            }

            @Override
            public void onTranscoderFail(String inputPath, String outputPath) {
                mLoadingDialog.dismiss();
                ToastUtils.toastShowOnceResId(mContext, R.string.retry_tip);
            }

            @Override
            public void onProgress(float percent) {
                // Guarded because the dialog is created only after extraction starts and may
                // already be dismissed.
                if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                    mLoadingDialog.setText(mContext.getString(R.string.video_process_hint) + " " + percent + "%");
                }
            }
        });

        // Cancelling the dialog cancels the extraction.
        mLoadingDialog = new LoadingDialog(mContext, R.string.video_process_hint, dialog -> mAudioExtractor.cancelExtract());
        mLoadingDialog.show();
    }

    private void handleTranscoderResult(String audioPath) {
        MusicInfo musicInfo = new MusicInfo();
        musicInfo.filePath = audioPath;
        // The name is the extract-audio label plus the timestamp file name without its extension;
        // the duration is getAudioDuration divided by 1000.
        musicInfo.name = mContext.getString(R.string.extract_audio) + FileUtil.getNameWithoutSuffix(audioPath);
        musicInfo.duration = VideoRetrieveUtil.getAudioDuration(audioPath) / 1000L;

        Intent intent = new Intent();
        intent.putExtra("music_info", musicInfo);
        ((Activity) mContext).setResult(Activity.RESULT_OK, intent);
        ((Activity) mContext).finish();
    }
}
