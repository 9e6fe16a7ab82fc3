/*
 * Drives the background-music panel of the video editor. It adds, changes or deletes an external
 * music track, sets the music and original-sound volumes, and trims the music with a
 * SeekLineLayout. onViewCreated binds the views, takes the player, audio and video editors from
 * the session and registers observer; onActivityCreated runs after it, wires the volume bars and
 * fills the UI. The UI is refreshed in onAudioTrackChanged, called at start and whenever the
 * session reports "state_data_externalsource". Choosing music opens a picker page with request
 * code 5, and its result sets the external source.
 */
package com.taobao.taopai.container.edit.impl.modules.music;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.bizrouter.ITPControllerAdapter;
import com.taobao.taopai.business.bizrouter.TPControllerInstance;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.module.music.TPMusicDialogFragment;
import com.taobao.taopai.business.module.seekLine.SeekLineLayout;
import com.taobao.taopai.business.music2.request.list.MusicInfo;
import com.taobao.taopai.business.util.ConvertUtils;
import com.taobao.taopai.business.util.PageUrlConstants;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.container.edit.IObserver;
import com.taobao.taopai.container.edit.MediaEditorSession;
import com.taobao.taopai.container.edit.control.PlayerController;
import com.taobao.taopai.container.edit.mediaeditor.AudioEditor;
import com.taobao.taopai.container.edit.mediaeditor.VideoEditor;
import com.taobao.taopai.container.module.fragment.CustomFragment;
import com.taobao.taopai.custom.CustomManager;

public final class MusicPanelFragment extends CustomFragment<MusicPanelFragmentModule> {

    PlayerController mPlayerController;
    AudioEditor mAudioEditor;
    private VideoEditor mVideoEditor;

    private TextView tvChangeMusic;
    private TextView tvDeleteMusic;
    SeekLineLayout mSeekLineLayout;
    private TextView tvAddMusic;
    TextView tvEndTime;
    TextView tvStartTime;
    SeekBar soundSeekBar;
    private SeekBar originalSeekbar;
    private TextView soundTextView;
    private TextView originalTextView;
    private View viewNoMusicRoot;
    private View viewWithMusicRoot;

    /**
     * Last audio progress in ms reported by the player. A smaller value on the next report means
     * playback started over.
     */
    int lastTimeMills;

    private IObserver observer = new IObserver() {
        @Override
        public void onCommandResponse(String key, Object object) {

        }

        @Override
        public void onEditorDataChanged(String key) {
            // Only changes to the external audio source matter to this panel; other keys fall
            // through the switch untouched.
            switch (key) {
                case "state_data_externalsource":
                    onAudioTrackChanged();
                    break;
            }
        }

        @Override
        public void onPlayStateChanged(String key, Object object) {
            switch (key) {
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
                case "state_player_audio_progress": {
                    // 播放中需要移动seek指针需要根据回调中返回的参数来做。
                    int playPos = (int) object;
                    // Example: progress 9800 followed by 120 means the track wrapped, so the
                    // pointer animation is planned again. The unboxing cast needs the payload to
                    // be an Integer.
                    if (playPos < lastTimeMills) {
                        if (mSeekLineLayout != null) {
                            mSeekLineLayout.positionAnim();//重新规划动画
                        }
                    }
                    lastTimeMills = playPos;
                }
                break;
                case "state_player_prepare":
                    if (mSeekLineLayout != null) {
                        mSeekLineLayout.positionAnim();
                    }
            }
        }
    };

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Add and change open the same picker page; only the logged analytics event differs.
            if (id == R.id.tv_add_music) {
                gotoSelectMusicActivity(false);
                TPUTUtil.VideoPreview.musicAdd(getModule().getTaopaiParams());
            } else if (id == R.id.tv_music_change) {
                gotoSelectMusicActivity(true);
                TPUTUtil.VideoPreview.musicChange(getModule().getTaopaiParams());
            } else if (id == R.id.tv_music_delete) {
                deleteMusic();
            }
        }
    };

    /**
     * Reads musicId without a null check, so it must only run while an external source is set. The
     * analytics calls come before clearing the source so the id is still available.
     */
    final void deleteMusic() {
        // 删除音乐
        MusicInfo musicInfo = mAudioEditor.getExternalSource();
        TPUTUtil.onDeleteMusic(musicInfo.musicId);
        TPUTUtil.VideoPreview.musicDelete(getModule().getTaopaiParams(),musicInfo.musicId);
        mAudioEditor.setExternalSource(null);
    }

    /**
     * The end label is the trim start plus the whole video length. For example, a left progress of
     * 2000 ms and a 15000 ms video show 2000 and 17000 ms.
     */
    private void doUpdateSelection() {
        long duration = mVideoEditor.getDurationMs();
        long in = mSeekLineLayout.getLeftProgress();
        tvStartTime.setText(ConvertUtils.makeTimeString(in));
        tvEndTime.setText(ConvertUtils.makeTimeString(in + duration));
    }

    /**
     * Does nothing, not even logging, when the fragment has no activity. Request code 5 is the one
     * onActivityResult routes to onSelectMusicResult.
     */
    final void gotoSelectMusicActivity(boolean changeMusic) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        TaopaiParams taopaiParams = getModule().getTaopaiParams();

        Bundle bundle = new Bundle();
        bundle.putSerializable("taopai_enter_param", taopaiParams);

        final ITPControllerAdapter controller = TPControllerInstance.getInstance(activity);
        controller.nextTo(this, PageUrlConstants.SELECT_MUSIC_PAGE_URL, bundle, 5);
        if (changeMusic) {
            TPUTUtil.editMusicReplaced();
        } else {
            TPUTUtil.onMusicAdd();
        }
    }

    /**
     * A source with zero duration is handled like no music: controls disabled, volume bar at 0,
     * end time hidden, and the seek line fed all-zero in, out, scroll and duration. The maximum
     * span goes from seconds to ms, so 60 s becomes 60000.
     */
    private void initSeekLine() {
        TaopaiParams taopaiParams = getModule().getTaopaiParams();
        MusicInfo musicInfo = mAudioEditor.getExternalSource();
        long musicIn = 0;
        long musicOut = 0;
        long musicScroll = 0;
        long musicDuration = 0;

        if (musicInfo != null && musicInfo.duration != 0) {
            musicEnable(true);
            tvEndTime.setVisibility(View.VISIBLE);
            // External volume is a fraction shown as a percent, so 0.6 becomes 60.
            soundSeekBar.setProgress((int) (mAudioEditor.getExternalVolume() * 100));
            musicDuration = musicInfo.duration;
            musicIn = musicInfo.musicAttr.in;
            musicOut = musicInfo.musicAttr.out;
            musicScroll = musicInfo.musicAttr.scroll;
            mSeekLineLayout.initData(null, musicDuration, taopaiParams.getMaxDurationS() * 1000, musicIn, musicOut, musicScroll, false);

        } else {
            musicEnable(false);
            soundSeekBar.setProgress(0);
            tvEndTime.setVisibility(View.GONE);
            mSeekLineLayout.initData(null, musicDuration, taopaiParams.getMaxDurationS() * 1000, musicIn, musicOut, musicScroll, false);
        }

    }

    private void initVolumeSeekBar() {
        soundSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is divided by 100, so 75 becomes 0.75. Only user drags write the
                // volume, so setProgress calls made while refreshing the UI never change it.
                float soundOut = (float) progress / (float) 100;
                if (fromUser) {
                    mAudioEditor.setExternalVolume(soundOut);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // On release the final value is written once more and logged once, instead of
                // logging every move.
                float soundOut = (float) seekBar.getProgress() / (float) 100;
                TPUTUtil.editMusicVolume(true, seekBar.getProgress(), getModule().getTaopaiParams());
                mAudioEditor.setExternalVolume(soundOut);
            }
        });
        originalSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                float originalOut = (float) progress / (float) 100;
                if (fromUser) {
                    mAudioEditor.setInternalVolume(originalOut);
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                float originalOut = (float) seekBar.getProgress() / (float) 100;
                mAudioEditor.setInternalVolume(originalOut);
                TPUTUtil.editMusicVolume(false, seekBar.getProgress(), getModule().getTaopaiParams());
            }
        });
    }


    private void musicEnable(boolean isEnable) {
        soundSeekBar.setEnabled(isEnable);
        soundTextView.setEnabled(isEnable);
    }

    final void onAudioTrackChanged() {
        boolean isEmpty = mAudioEditor.isExternalSourceEmpty();
        // Original sound is adjustable only when there is no external music. With music the bar
        // shows 0, and because that setProgress is not from the user, the internal volume itself
        // keeps its value.
        originalEnable(isEmpty);
        originalSeekbar.setProgress(isEmpty ? (int) (mAudioEditor.getInternalVolume() * 100) : 0);
        viewNoMusicRoot.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        viewWithMusicRoot.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        initSeekLine();
        doUpdateSelection();
    }

    private void onSelectMusicResult(int resultCode, Intent data) {
        // Cancelled results and results without data are ignored. Analytics runs only when the
        // returned MusicInfo is non-null.
        if (resultCode == Activity.RESULT_OK && data != null) {
            MusicInfo musicInfo = (MusicInfo) data.getSerializableExtra("music_info");
            mAudioEditor.setExternalSource(musicInfo);
            if (musicInfo != null) {
                TPUTUtil.editMusicSelected(musicInfo);
            }
        }
    }


    private void originalEnable(boolean isEnable) {
        originalSeekbar.setEnabled(isEnable);
        originalTextView.setEnabled(isEnable);
    }


    @Override
    public void commit() {
        super.commit();
        mSeekLineLayout.destroy();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Sets the original bar before initVolumeSeekBar attaches its listener.
        // onAudioTrackChanged below then applies the same state together with the rest of the UI.
        if (!mAudioEditor.isExternalSourceEmpty()) {
            originalEnable(false);
            originalSeekbar.setProgress(0);
        } else {
            originalSeekbar.setProgress((int) (mAudioEditor.getInternalVolume() * 100));
        }
        initVolumeSeekBar();
        onAudioTrackChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 5) {
            onSelectMusicResult(resultCode, data);
        } else {
            // Any other request code gets the default handling.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ly_music_panel, null);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Unregisters before the views go away, pairing with addObserver in onViewCreated, so
        // later callbacks no longer touch the seek line and labels.
        getModule().getEditorSession().removeObserver(observer);
        super.onDestroyView();
    }

    @SuppressLint("ResourceType")
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        MediaEditorSession session = getModule().getEditorSession();
        mPlayerController = session.getPlayController();
        mAudioEditor = session.getAudioEditor();
        mVideoEditor = session.getVideoEditor();
        session.addObserver(observer);

        if (getArguments() != null) {
            String resName = getArguments().getString("key_module_bgcolor");
            if (resName != null && !"".equals(resName)) {
                int colorId = CustomManager.getInstance().getResourceId(resName);
                // Integer.MIN_VALUE from getResourceId is taken as an unknown name, and the
                // layout's background stays.
                if (colorId != Integer.MIN_VALUE) {
                    view.setBackgroundColor(ContextCompat.getColor(getContext(), colorId));
                }
            }
        }

        viewNoMusicRoot = view.findViewById(R.id.rl_no_music);
        viewWithMusicRoot = view.findViewById(R.id.rl_with_music);
        tvAddMusic = (TextView) view.findViewById(R.id.tv_add_music);
        tvStartTime = (TextView) view.findViewById(R.id.tv_start_time);
        tvEndTime = (TextView) view.findViewById(R.id.tv_end_time);

        tvDeleteMusic = (TextView) view.findViewById(R.id.tv_music_delete);
        tvChangeMusic = (TextView) view.findViewById(R.id.tv_music_change);

        soundSeekBar = (SeekBar) view.findViewById(R.id.seek_music_sound);
        originalSeekbar = (SeekBar) view.findViewById(R.id.seek_original_sound);
        soundTextView = (TextView) view.findViewById(R.id.text_music_sound);
        originalTextView = (TextView) view.findViewById(R.id.text_original_sound);

        tvAddMusic.setOnClickListener(mClickListener);
        tvDeleteMusic.setOnClickListener(mClickListener);
        tvChangeMusic.setOnClickListener(mClickListener);

        mSeekLineLayout = (SeekLineLayout) view.findViewById(R.id.edit_music_seeklinelayout);
        mSeekLineLayout.setAutoPlay(true);
        mSeekLineLayout.setSeekTimelineCallback(new SeekLineLayout.SeekTimelineCallback() {
            @Override
            public void restart(int restartType, boolean forceExecute) {
                // Pushes the trimmed interval to the audio editor, then resumes playback. The
                // video is rewound to 0 only while the music volume bar is enabled, which
                // initSeekLine ties to having a track with a non-zero duration.
                mAudioEditor.setAudioInterval(restartType, mSeekLineLayout.getRightProgress(forceExecute), mSeekLineLayout.getScrollPos(forceExecute));
                mPlayerController.start();
                if (soundSeekBar.isEnabled()) {
                    mPlayerController.seekToTime(0);
                }
                tvStartTime.setText(TPMusicDialogFragment.formatMiliLongToString(mSeekLineLayout
                        .getLeftProgress(forceExecute)));
                tvEndTime.setText(TPMusicDialogFragment.formatMiliLongToString(mSeekLineLayout
                        .getRightProgress(forceExecute)));

            }

            @Override
            public void reachMin(long minSpan) {

            }

            @Override
            public void seekTo(int time) {
                // While the user drags, playback pauses and both labels follow the handles.
                mPlayerController.pause();
                tvStartTime.setText(TPMusicDialogFragment.formatMiliLongToString(mSeekLineLayout.getLeftProgress()));
                tvEndTime.setText(TPMusicDialogFragment.formatMiliLongToString(mSeekLineLayout.getRightProgress()));
            }
        });
    }

    @Override
    public void rollback() {
        super.rollback();
        mSeekLineLayout.destroy();
    }

}
