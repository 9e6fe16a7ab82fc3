/*
 * Drives the cut (trim) tab by binding a SeekLineLayout to the editor model's timeline thumbnails
 * and duration, and turning handle movements into seeks and trim commits. Moving a handle seeks
 * the shared Timeline. A non-drag restart also calls cutVideo, which writes the selected range to
 * the model and tells the editor host when the model accepts it. Playback events from the fragment
 * keep the seek line's cursor and playing state in step with the player.
 */
package com.taobao.taopai.business.edit.cut;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;

import androidx.annotation.RequiresApi;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.edit.CutFeatureFragment;
import com.taobao.taopai.business.edit.EditorHost;
import com.taobao.taopai.business.edit.EditorModel;
import com.taobao.taopai.business.edit.Timeline;
import com.taobao.taopai.business.module.seekLine.SeekLineLayout;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.taopai.business.view.share.LoadingView;
import com.taobao.taopai.logging.Log;
import com.taobao.taopai.media.MediaPlayer2;

public class TPCutFeatureManager {

    private static final String TAG = "TPCutPreviewManager";


    final Context mContext;

    final Timeline timeline;

    private LoadingView mLoadingView;

    private SeekLineLayout mSeekLineLayout;

    private final CutFeatureFragment host;
    private final EditorModel model;
    private final EditorHost editor;
    public TPCutFeatureManager(CutFeatureFragment host, View root, EditorModel model){
        this.host = host;
        this.model = model;
        // The host's activity must implement EditorHost, because cutVideo reports accepted cuts to
        // it.
        this.editor = (EditorHost)host.getActivity();
        this.timeline = model.getTimeline();
        mContext = host.getContext();
        mSeekLineLayout = root.findViewById(R.id.edit_cut_seeklinelayout);
        mSeekLineLayout.setAutoPlay(true);
        // The same model duration is passed for both length arguments.
        mSeekLineLayout.initData(this.model.createTimelineThumbnailer(), model.getDurationMillis(), model.getDurationMillis());
        mSeekLineLayout.setSeekTimelineCallback(new SeekLineLayout.SeekTimelineCallback() {
            @Override
            public void restart(int position, boolean isDrag) {
                if (timeline != null) {
                    timeline.seekTo(position / 1000.0f);
                }
                // Only a non-drag restart commits the range. For example, position 1500 seeks to
                // 1.5f seconds, and with isDrag false cutVideo then runs.
                if (!isDrag) {
                    cutVideo();
                }
            }

            @Override
            public void seekTo(int position) {
                if (timeline != null) {
                    timeline.seekTo(position / 1000.0f);
                    // Scrubbing pauses playback at the new position.
                    timeline.pause();
                }
            }

            @Override
            public void reachMin(long millis) {
                ToastUtil.toastShowOnce(mContext,"3秒以下视频不支持裁剪");
            }
        });
    }

    public void showProgress() {
        if (mLoadingView == null) {
            // The cast requires the context to be an Activity; the view is created once and then
            // reused.
            mLoadingView = new LoadingView((Activity) mContext);
        }
        mLoadingView.updateProgressText(mContext.getResources().getString(R.string.taopai_recorder_loading));
        mLoadingView.show();
    }
    public void dismissProgress() {
        if (mLoadingView != null) {
            mLoadingView.dismiss();
        }
    }


    /**
     * Last committed handle positions, stored multiplied by 1000 exactly as the check in cutVideo
     * compares them.
     */
    long lastLeft;
    long lastRight;

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    public void cutVideo() {

        // Unchanged handles skip both the model update and the cut report. For example, a left
        // progress of 2000 was stored as 2000000 and matches again.
        if (lastLeft == mSeekLineLayout.getLeftProgress() * 1000L && lastRight == mSeekLineLayout.getRightProgress() * 1000L) {
            return;
        }

        long start= mSeekLineLayout.getLeftProgress();
        long end= mSeekLineLayout.getRightProgress();

        boolean b = model.setVideoTimeRangeMillis(start, end);


          lastLeft=  mSeekLineLayout.getLeftProgress() *1000L;
        lastRight= mSeekLineLayout.getRightProgress() * 1000L;

        // Only a range the model accepts notifies the editor, while the report below is sent
        // either way.
        if(b){
            editor.onCutFinish();
        }

        TPUTUtil.VideoEdit.onConfirmCut();
    }

    /**
     * 进度更新
     */
    public void onTimeChanged(long millis) {
        Log.e(TAG, "progressChanged: " + timeline.getCurrentTimeMillis());
        // Reads the position from the timeline rather than from the millis argument.
        int absTimeMills = timeline.getCurrentTimeMillis();
        if (mSeekLineLayout != null) {
            mSeekLineLayout.updateCurrentTimeMillis(absTimeMills);
        }
    }

    /**
     * 循环播放
     */
    public void onPrimaryCompletion() {
        if (mSeekLineLayout != null) {
            mSeekLineLayout.positionAnim();
        }
    }

    public void onTimelineChanged(MediaPlayer2 player) {
        mSeekLineLayout.setTargetPlaying(player.isPlaying());
    }
}
