/*
 * Shows and edits the background music of the video being edited. When there is no music it offers
 * an add button, and when there is music it offers change and delete buttons, a trim seek line and
 * a music volume bar. All of these read and write the shared EditorModel. The host activity
 * delivers music-track, timeline and player events, and each one rebuilds or re-animates the seek
 * line and the start/end time labels. Music is picked on a separate page, and its result comes
 * back through onActivityResult under request code 5. The bundled TaopaiParams, set by
 * newInstance, supply the maximum clip length.
 */
package com.taobao.taopai.business.edit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.bizrouter.TPControllerInstance;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.module.music.TPMusicDialogFragment;
import com.taobao.taopai.business.module.seekLine.SeekLineLayout;
import com.taobao.taopai.business.music2.request.list.MusicInfo;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.project.json.TrackMetadata1;
import com.taobao.taopai.business.util.ConvertUtils;
import com.taobao.taopai.business.util.PageUrlConstants;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.media.MediaPlayer2;
import com.taobao.tixel.api.export.TixelPlayer;
import com.taobao.tixel.dom.v1.AudioTrack;

public class EditMusicFragment extends TPEditFeatureBaseFragment implements View.OnClickListener {

    //无音乐的根View
    private View viewNoMusicRoot;

    //有音乐的根View
    private View viewWithMusicRoot;

    private TextView tvAddMusic;

    //开始时间
    TextView tvStartTime;

    //结束时间
    TextView tvEndTime;

    //删除音乐
    private TextView tvDeleteMusic;

    //切换音乐
    private TextView tvChangeMusic;

    private TextView soundTextView;

    SeekBar soundSeekBar;

    //音乐进度条
    SeekLineLayout mSeekLineLayout;
    /**
     * Volume bar for the video's own (primary track) audio. It is disabled and set to 0 when the
     * model says the video needs no audio.
     */
    private SeekBar originalSeekbar;
    private TextView originalTextView;
    /**
     * Last time read from the player in onTimeChanged. When a new reading is smaller than this
     * one, playback has gone backwards.
     */
    int lastTimeMills;
    private TaopaiParams mParams;

    /**
     * Taken from getModel() in onActivityCreated, so it is not set before that point, while views
     * from onCreateView already exist.
     */
    EditorModel model;
    /**
     * The host activity cast to EditorHost, so the fragment must be attached to an activity that
     * implements it.
     */
    private EditorHost editor;

    /**
     * Shows the chosen music window as start plus the timeline's length, not the seek line's right
     * handle. For example, a left handle at 3000 ms and a 10000 ms timeline show 3000 and 13000
     * ms.
     */
    private void doUpdateSelection(){
        int duration =  model.getTimeline().getDurationMillis();
        int startMillis = (int) mSeekLineLayout.getLeftProgress();
        tvStartTime.setText(ConvertUtils.makeTimeString(startMillis));
        tvEndTime.setText(ConvertUtils.makeTimeString(startMillis + duration));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            // Matches the request code passed to nextTo in gotoSelectMusicActivity.
            case 5:
                this.onSelectMusicResult(resultCode, data);
                break;

            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    private void deleteMusic() {
        // Tracking runs before the deletion so that it still receives the current track.
        TPUTUtil.onDeleteMusic(model.getMusicTrack());
        model.deleteMusicTrack();
    }

    private void gotoSelectMusicActivity(boolean isModify) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        Bundle params = getArguments();

        // Forwards this fragment's own arguments to the music page and asks for a result under
        // request code 5.
        TPControllerInstance.getInstance(activity).nextTo(this, PageUrlConstants.SELECT_MUSIC_PAGE_URL, params, 5,
                "musicChoose");

        // Change and add open the same page and differ only in the tracking event sent.
        if (isModify) {
            TPUTUtil.editMusicReplaced();
        } else {
            TPUTUtil.onMusicAdd();
        }
    }

    private void onSelectMusicResult(int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (data == null) {
            return;
        }

        //选择的音乐信息
        MusicInfo musicInfo = (MusicInfo) data.getSerializableExtra("music_info");

        // The extra is handed to the model even when absent (null). Tracking is sent only for a
        // real selection.
        model.setMusicTrack(musicInfo);

        if (musicInfo != null) {
            TPUTUtil.editMusicSelected(musicInfo);
        }
    }

    private void initVolumeSeekBar() {
        soundSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Dragging to 0 snaps back to 1. The programmatic setProgress calls this
                    // listener again with fromUser false, so the snapped value is applied to the
                    // model here.
                    if (progress == 0) {
                        soundSeekBar.setProgress(1);
                        progress = 1;
                    }
                    // Progress 0–100 maps to a volume of 0.0–1.0, so 50 gives 0.5. Because of the
                    // snap above, the music volume set by dragging never drops below 0.01.
                    float targetVolume = progress / 100f;
                    model.setAudioCoverVolume(targetVolume);
                    TPUTUtil.seekMusicSound(targetVolume);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        originalSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    float targetVolume = progress / 100f;
                    model.setPrimaryTrackAudioVolume(targetVolume);
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The primary volume is applied to the model while dragging, but the editor is
                // restarted only once, when the finger lifts.
                if (editor != null) {
                    editor.rebootProcess();
                }
            }
        });

    }

    private void initSeekLine() {
        AudioTrack trackData = model.getMusicTrack();
        // The track length comes from the metadata duration in seconds, scaled to ms: 12.5 gives
        // 12500. When that duration is 0, the track's content duration is used instead.
        TrackMetadata1 castedMetadata = ProjectCompat.getMetadata(trackData);
        //真实音乐总时间
        long titleTotalDuration = castedMetadata.duration == 0 ?
                ProjectCompat.getContentDurationMillis(trackData) : (long) (castedMetadata.duration * 1000);

        //说明音轨不存在
        if (titleTotalDuration == 0) {
            // Having no length means no music, so the end label is hidden and the music volume
            // controls are disabled and zeroed.
            tvEndTime.setVisibility(View.GONE);
            soundSeekBar.setProgress(0);
            musicEnable(false);
        } else {
            tvEndTime.setVisibility(View.VISIBLE);
            musicEnable(true);
            // Restores the bar from the model's 0.0–1.0 volume, so 0.3 becomes 30.
            soundSeekBar.setProgress((int) (model.getMusicTrackAudioVolume() * 100));
        }

        //初始化滚动的进度条
        int scrollPos = ProjectCompat.getScrollMillis(trackData);

        // The maximum video length is given in seconds, so 15 gives a 15000 ms limit for the seek
        // line.
        int maxEnd = mParams.getMaxDurationS() * 1000;
        int leftProgress = ProjectCompat.getAudioTimeRangeStartMillis(trackData);
        int rightProgress = ProjectCompat.getAudioTimeRangeEndMillis(trackData);
        // Places the handles and the scroll offset from the window stored in the track, so
        // reopening the tab shows the earlier trim.
        mSeekLineLayout.initData(null, titleTotalDuration, maxEnd, leftProgress, rightProgress, scrollPos, false);
    }

    private void musicEnable(boolean enable) {
        soundSeekBar.setEnabled(enable);
        soundTextView.setEnabled(enable);
    }

    private void originalEnable(boolean enable) {
        originalSeekbar.setEnabled(enable);
        originalTextView.setEnabled(enable);
    }

    /**
     * Builds the fragment with its params in the arguments. onCreate reads them back under the
     * same key, so the fragment needs to be created this way.
     */
    public static EditMusicFragment newInstance(TaopaiParams taopaiParams) {
        Bundle args = new Bundle();
        args.putSerializable("taopai_enter_param", taopaiParams);
        EditMusicFragment fragment = new EditMusicFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        model = getModel();
        this.editor = (EditorHost) getActivity();
        // The volume bar listeners are attached only after the bar's initial progress is set.
        // Their fromUser check ignores programmatic changes anyway.
        if (model != null && !model.getNeedAudio()) {
            originalEnable(false);
            originalSeekbar.setProgress(0);
        } else {
            originalSeekbar.setProgress((int) (model.getPrimaryTrackAudioVolume() * 100));
        }
        initVolumeSeekBar();
        onAudioTrackChanged();
    }

    @Override
    public void onAudioTrackChanged() {
        // True when there is no music track, despite the variable name.
        boolean isExisted = model.isMusicTrackEmpty();

        //如果不存在音乐
        viewNoMusicRoot.setVisibility(isExisted ? View.VISIBLE : View.GONE);

        viewWithMusicRoot.setVisibility(isExisted ? View.GONE : View.VISIBLE);

        // The seek line is rebuilt on every track change, so an added, changed or deleted track
        // takes effect at once.
        initSeekLine();

        doUpdateSelection();

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Assumes arguments are present, as newInstance provides.
        mParams = (TaopaiParams) arguments.getSerializable("taopai_enter_param");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AudioManager audioService = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        View view = inflater.inflate(R.layout.tp_edit_music_fragment, container, false);

        viewNoMusicRoot = view.findViewById(R.id.rl_no_music);
        viewWithMusicRoot = view.findViewById(R.id.rl_with_music);
        tvAddMusic = view.findViewById(R.id.tv_add_music);
        tvStartTime = view.findViewById(R.id.tv_start_time);
        tvEndTime = view.findViewById(R.id.tv_end_time);
        tvDeleteMusic = view.findViewById(R.id.tv_music_delete);
        tvChangeMusic = view.findViewById(R.id.tv_music_change);
        soundSeekBar = view.findViewById(R.id.seek_music_sound);
        originalSeekbar = view.findViewById(R.id.seek_original_sound);
        soundTextView = view.findViewById(R.id.text_music_sound);
        originalTextView = view.findViewById(R.id.text_original_sound);

        tvAddMusic.setOnClickListener(this);
        tvDeleteMusic.setOnClickListener(this);
        tvChangeMusic.setOnClickListener(this);
        mSeekLineLayout = view.findViewById(R.id.edit_music_seeklinelayout);
        // The seek line is told to play on its own. Its callbacks below keep the model's timeline
        // in step with it.
        mSeekLineLayout.setAutoPlay(true);

        mSeekLineLayout.setSeekTimelineCallback(new SeekLineLayout.SeekTimelineCallback() {

            @Override
            public void restart(int newStartAtMs, boolean isRestartLeft) {

                // Stores the new music start with the matching right edge and scroll position. The
                // flag tells the seek line which handle was moved.
                model.setMusicTrackStartTimeMillis(newStartAtMs,
                        mSeekLineLayout.getRightProgress(isRestartLeft),
                        mSeekLineLayout.getScrollPos(isRestartLeft));

                model.getTimeline().play();
                // The timeline is rewound only when there is playable music, which is exactly when
                // the volume bar is enabled.
                if (soundSeekBar.isEnabled()) {
                    model.getTimeline().seekTo(0f);
                }

                tvStartTime.setText(TPMusicDialogFragment.formatMiliLongToString(mSeekLineLayout.getLeftProgress(isRestartLeft)));

                tvEndTime.setText(TPMusicDialogFragment.formatMiliLongToString(mSeekLineLayout.getRightProgress(isRestartLeft)));
            }

            @Override
            public void seekTo(int targetPosMs) {
                // Playback stays paused while the user scrubs. restart resumes it afterwards.
                model.getTimeline().pause();

                tvStartTime.setText(TPMusicDialogFragment.formatMiliLongToString(mSeekLineLayout.getLeftProgress()));
                tvEndTime.setText(TPMusicDialogFragment.formatMiliLongToString(mSeekLineLayout.getRightProgress()));
            }

            @Override
            public void reachMin(long timeMills) {
            }
        });
        return view;
    }

    @Override
    public void onPlayerStateChange(MediaPlayer2 player) {
        boolean playing = player.isPlaying();
        mSeekLineLayout.setTargetPlaying(playing);
    }

    @Override
    public void onPrimaryCompletion() {
        super.onPrimaryCompletion();
        if (mSeekLineLayout != null) {
            mSeekLineLayout.positionAnim();
        }
    }

    @Override
    public void onTimeChanged(MediaPlayer2 player, long current) {
        super.onTimeChanged(player, current);
        int oneTime = ((TixelPlayer) player).getCurrentTimeMillis(1);
        // A drop, such as from 9800 to 120, restarts the seek line's position animation from the
        // beginning.
        if (oneTime < lastTimeMills) {
            if (mSeekLineLayout != null) {
                mSeekLineLayout.positionAnim();
            }
        }
        lastTimeMills = oneTime;
    }

    @Override
    public void onTimelineChanged() {
        // The timeline's length affects the seek line, so a timeline change rebuilds it.
        initSeekLine();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        //添加音乐
        if (id == R.id.tv_add_music || id == R.id.tv_music_change) {
            this.gotoSelectMusicActivity(id == R.id.tv_music_change);
        //删除音乐
        } else if (id == R.id.tv_music_delete) {
            deleteMusic();
        }
    }

    @Override
    void utTabVisible() {
        TPUTUtil.MusicEntryClick();
    }
}
