/*
 * Panel that trims a video by dragging the two ends of a SeekLineLayout thumbnail strip. On view
 * creation it takes the player controller and video editor from the shared editor session, applies
 * optional custom seekbar resources and background colour from the fragment arguments, and
 * registers an observer that mirrors player events onto the seek line. Seek-line callbacks move
 * the player, and when a change did not come from the seek bar, cutVideo asks the video editor to
 * trim to the current handle range. The session observer is added in onViewCreated and removed in
 * onDestroyView, so the two calls stay paired.
 */
package com.taobao.taopai.container.edit.impl.modules.cut;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.flares.InfoCollect;
import com.taobao.taopai.business.module.seekLine.SeekLineLayout;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.taopai.container.edit.IObserver;
import com.taobao.taopai.container.edit.MediaEditorSession;
import com.taobao.taopai.container.edit.control.PlayerController;
import com.taobao.taopai.container.edit.mediaeditor.VideoEditor;
import com.taobao.taopai.container.module.fragment.CustomFragment;
import com.taobao.taopai.custom.CustomManager;
import com.taobao.taopai.utils.TPAppMonitorUtil;

/**
 * 视频裁剪
 */
public final class CutPanelFragment extends CustomFragment<CutPanelFragmentEditorModule> {


    /*package*/ SeekLineLayout mSeekLineLayout;
    /**
     * Package-private, as is mSeekLineLayout. It is filled in onViewCreated and used by the
     * seek-line callbacks.
     */
    PlayerController mPlayerController;
    private VideoEditor mVideoEditor;
    /**
     * Last trim range sent to the editor, each stored as the handle progress times 1000. cutVideo
     * uses them to skip a request when neither handle has moved. Both start at 0.
     */
    private long lastLeft, lastRight;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout root's own layout_* attributes are not
        // applied against the container.
        return inflater.inflate(R.layout.ly_cut_panel, null);
    }

    @Override
    @SuppressLint("ResourceType")
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        MediaEditorSession session = getModule().getEditorSession();
        mPlayerController = session.getPlayController();
        mVideoEditor = session.getVideoEditor();
        // Registered before mSeekLineLayout is assigned. This is why every observer branch
        // null-checks the seek line.
        session.addObserver(observer);
        mSeekLineLayout = v.findViewById(R.id.edit_cut_seeklinelayout);
        // Without arguments the seek line keeps its default look and the inflated background
        // stays.
        if (getArguments() != null) {
            String seekbarleft = getArguments().getString("key_seekBarLeft");
            String seekBarRight = getArguments().getString("key_seekBarRight");
            String seekBarLRCentent = getArguments().getString("key_seekBarLRCenter");
            String selectedColor = getArguments().getString("key_colorShader");
            // 热更新seekbar
            int seekbarLeftRes = CustomManager.getInstance().getResourceId(seekbarleft);
            int seekBarRightRes = CustomManager.getInstance().getResourceId(seekBarRight);
            int selectedWindowRes = CustomManager.getInstance().getResourceId(seekBarLRCentent);
            int seekbarSelectedColor = CustomManager.getInstance().getResourceId(selectedColor);
            // The four looked-up ids go in this order: left handle, right handle, selected window,
            // selected colour.
            mSeekLineLayout.setCustomSeekbarRes(seekbarLeftRes, seekBarRightRes, selectedWindowRes, seekbarSelectedColor);
            // 热更新背景颜色
            String bgColor = getArguments().getString("key_module_bgcolor");
            // Only a non-null, non-empty name is looked up. Otherwise the inflated background is
            // left unchanged.
            if (bgColor != null && !"".equals(bgColor)) {
                int bgcolor = CustomManager.getInstance().getResourceId(bgColor);
                // A lookup result equal to 0x80000000 also leaves the background unchanged.
                if (bgcolor != 0x80000000) {
                    v.setBackgroundColor(ContextCompat.getColor(getContext(), bgcolor));
                }
            }

        }


        // The thumbnailer and the editor's full duration seed the strip. The editor's duration is
        // passed for both length arguments.
        mSeekLineLayout.setAutoPlay(true);
        mSeekLineLayout.initData(mVideoEditor.createTimelineThumbnailer(), mVideoEditor.getDurationMs(), mVideoEditor.getDurationMs());
        mSeekLineLayout.setSeekTimelineCallback(new SeekLineLayout.SeekTimelineCallback() {
            @Override
            public void reachMin(long ms) {
                // toastShowOnce limits this warning, that videos under three seconds cannot be
                // trimmed, to a single showing.
                ToastUtil.toastShowOnce(getContext(), "3秒以下视频不支持裁剪");
            }

            @Override
            public void restart(int currentRealTimeMs, boolean isFromSeekBar) {
                // The player always follows the new position. Only a change that did not come from
                // the seek bar also commits a trim.
                if (mPlayerController != null) {
                    mPlayerController.seekToTime(currentRealTimeMs);
                }
                if (!isFromSeekBar) {
                    cutVideo();
                }
            }

            @Override
            public void seekTo(int ms) {
                // Scrubbing seeks and then pauses, so the preview holds the frame under the handle
                // instead of playing on.
                if (mPlayerController != null) {
                    mPlayerController.seekToTime(ms);
                    mPlayerController.pause();
                }
            }
        });
    }


    @Override
    public void onDestroyView() {
        // Unregistered before super tears down the view, so player events stop reaching a seek
        // line that is going away.
        getModule().getEditorSession().removeObserver(observer);
        super.onDestroyView();
    }

    /**
     * Converts both handle progresses with a factor of 1000 and compares them with the last
     * request. For example, left 2 and right 10 give 2000 and 10000; releasing again at the same
     * spots returns early without re-cutting or reporting.
     */
    final void cutVideo() {
        if (lastLeft == mSeekLineLayout.getLeftProgress() * 1000L
                && lastRight == mSeekLineLayout.getRightProgress() * 1000L) {
            return;
        } else {
            lastLeft = mSeekLineLayout.getLeftProgress() * 1000L;
            lastRight = mSeekLineLayout.getRightProgress() * 1000L;
        }
        // 上报视频裁剪点
        InfoCollect.getInstance().updateVideoCutInfo(lastLeft / 1000, lastRight / 1000);
        // Passes the same scaled values that were just stored. onStartCut shows the progress
        // dialog and onFinishCut hides it. A failure also shows a toast and records a monitor
        // event.
        mVideoEditor.updateVideo(mSeekLineLayout.getLeftProgress() * 1000L, mSeekLineLayout.getRightProgress() * 1000L
                , new VideoEditor.ICutInterface() {
                    @Override
                    public void onFinishCut(boolean isSuccess) {
                        dismissProgress();
                        if (!isSuccess) {
                            ToastUtil.toastShow(getContext(), "视频裁剪失败！");
                            TPAppMonitorUtil.commitVideoImprotFail("", "2", "fail to cut video");

                        }
                    }

                    @Override
                    public void onStartCut() {
                        showProgress();
                    }
                });
        // Recorded once updateVideo returns, whatever the cut callback later reports.
        TPUTUtil.VideoEdit.onConfirmCut();
    }


    /**
     * Reacts only to play-state events. Data-change and command callbacks are ignored.
     */
    private final IObserver observer = new IObserver() {
        @Override
        public void onEditorDataChanged(String key) {

        }

        @Override
        public void onCommandResponse(String key, Object data) {

        }

        @Override
        public void onPlayStateChanged(String state, Object data) {
            // Play and pause events toggle the seek line's playing flag. Prepare triggers its
            // position animation.
            switch (state) {
                case "state_player_play":
                    if (mSeekLineLayout != null) {
                        mSeekLineLayout.setTargetPlaying(true);
                    }
                    break;
                case "state_player_pause":
                    if (mSeekLineLayout != null) {
                        mSeekLineLayout.setTargetPlaying(false);
                    }
                    break;
                case "state_player_prepare":
                    if (mSeekLineLayout != null) {
                        mSeekLineLayout.positionAnim();
                    }
                    break;
                case "state_player_video_progress":
                    if (mSeekLineLayout != null) {
                        // The progress payload is unboxed from Integer. A payload of another type
                        // throws ClassCastException, and a null payload throws
                        // NullPointerException.
                        mSeekLineLayout.updateCurrentTimeMillis((Integer) data);
                    }
                    break;
                default:
                    break;
            }
        }
    };

}
