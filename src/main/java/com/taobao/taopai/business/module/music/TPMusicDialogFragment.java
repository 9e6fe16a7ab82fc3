/*
 * Shows a bottom-anchored dialog where the user picks a music track, previews it and trims the
 * clip range, then hands the choice back to a registered callback. The arguments supply an initial
 * MusicInfo and TaopaiParams. initData switches between a trim panel and an empty add-music panel,
 * and a track comes either from the arguments or from the selection activity's result. Each
 * selection builds a fresh SimpleMusicPlayer and wires SeekLineLayout callbacks so that dragging
 * pauses playback and a restart seeks and replays. Clearing, confirming and teardown all report
 * through saveMusicInfo to the TPMusicInterface, which does nothing while none is registered.
 */
package com.taobao.taopai.business.module.music;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.module.seekLine.SeekLineLayout;
import com.taobao.taopai.business.music.play.IAudioPlayListener;
import com.taobao.taopai.business.music.play.SimpleMusicPlayer;
import com.taobao.taopai.business.music2.TPSelectMusicActivity;
import com.taobao.taopai.business.music2.request.list.MusicInfo;
import com.taobao.taopai.business.ut.RecordPageTracker;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class TPMusicDialogFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Argument key read in onCreate for the initial track; when it is absent the dialog opens on
     * the add-music panel.
     */
    public static String TP_MUSIC_MUSIC_INFO = "music_info";
    public static String TP_MUSIC_STARTMS_ID = "tp_music_startms_id";
    private TextView mDealMusicBackTextView;
    private TextView mDealMusicConfimTextView;
    TextView mDealMusicStarttimeTipTextView;
    TextView mDealMusicEndtimeTipTextView;
    SeekLineLayout mSeekLineLayout;
    private RelativeLayout mDealMusicLayout;
    private RelativeLayout mAddMusicLayout;
    private TextView mAddMusicTextView;
    private TextView mMusicTitleTextView;
    SimpleMusicPlayer musicPlayer;
    private MusicInfo musicInfo;
    private TaopaiParams params;
    private String categoryName = "";

    TPMusicInterface mTPMusicInterface;

    /**
     * Captured in onPause so that onResume only restarts playback that was running when the
     * fragment was paused.
     */
    boolean resumeShouldPlay = false;

    /**
     * Receives the chosen track, or null when it is cleared; a non-null MusicInfo arrives with
     * musicAttr set to the in, out and scroll values just stored.
     */
    public interface TPMusicInterface {
        void save(MusicInfo musicInfo, String pubMusicId);
    }

    /**
     * Keeps the seek line's playing indicator and playhead in step with player events; the reset,
     * release and complete events do nothing.
     */
    private class MusicPlayStateListenerImpl implements IAudioPlayListener {
        @Override
        public void audioPrepared(int i) {
            musicPlayer.getDurationS();

        }

        @Override
        public void audioPlay(int i) {
            if (mSeekLineLayout != null) {
                mSeekLineLayout.setTargetPlaying(true);
            }
        }

        @Override
        public void audioPause(int i) {
            if (mSeekLineLayout != null) {
                mSeekLineLayout.setTargetPlaying(false);
            }
        }

        @Override
        public void audioReset(int i) {
        }

        @Override
        public void audioReleased(int i) {
        }

        @Override
        public void audioComplete(int i) {
        }

        @Override
        public void audioProgress(int i, int i1) {
            if (mSeekLineLayout != null) {
                // Integer division truncates the second argument, so 2,999 is passed as 2.
                mSeekLineLayout.updateCurrentTimeMillis(i1 / 1000);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.Theme_Taopai_Dialog_Bottom_Translucent);
        // getArguments() must be non-null here, so the fragment has to be created with an argument
        // bundle.
        musicInfo = (MusicInfo) getArguments().getSerializable(TP_MUSIC_MUSIC_INFO);
        params = (TaopaiParams) getArguments().getSerializable("taopai_enter_param");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout to use as dialog or embedded fragment
        return inflater.inflate(R.layout.taopai_dialog_fragment_music, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mDealMusicBackTextView = view.findViewById(R.id.fragment_dealmusic_back_textview);
        mDealMusicConfimTextView = view.findViewById(R.id.fragment_dealmusic_confim_textview);
        mDealMusicStarttimeTipTextView = view.findViewById(R.id.fragment_dealmusic_starttime_tip_textview);
        mDealMusicEndtimeTipTextView = view.findViewById(R.id.fragment_dealmusic_endtime_tip_textview);

        mDealMusicBackTextView.setOnClickListener(this);
        mDealMusicConfimTextView.setOnClickListener(this);

        TextView mChangeMusicTextView = view.findViewById(R.id.fragment_changemusic_textview);
        mChangeMusicTextView.setOnClickListener(this);

        mSeekLineLayout = view.findViewById(R.id.music_edit_seeklinelayout);
        mDealMusicLayout = view.findViewById(R.id.fragment_dealmusic_layout);
        mAddMusicLayout = view.findViewById(R.id.fragment_addmusic_layout);
        mAddMusicTextView = view.findViewById(R.id.fragment_addmusic_textview);

        mAddMusicTextView.setOnClickListener(this);
        mMusicTitleTextView = view.findViewById(R.id.fragment_dealmusic_title);

        initData();
    }

    /**
     * With a track it rebuilds the player and seek line through musicSelected and titles the panel
     * with the track name, or an empty name if that is null. Without one it shows the add-music
     * panel. It must run after the views are bound in onViewCreated.
     */
    private void initData() {
        if (musicInfo != null) {
            musicSelected(musicInfo, null);
            mDealMusicLayout.setVisibility(View.VISIBLE);
            mAddMusicLayout.setVisibility(View.GONE);
            String name = "";
            if(musicInfo.name != null){
                name = musicInfo.name;
            }
            mMusicTitleTextView.setText("当前音乐：" + name);
        } else {
            mDealMusicLayout.setVisibility(View.GONE);
            mAddMusicLayout.setVisibility(View.VISIBLE);
            mMusicTitleTextView.setText("音乐");
        }
    }


    /**
     * Must be called for any selection to be reported, because saveMusicInfo returns early without
     * it.
     */
    public void registerTpMusicFragment(TPMusicInterface tpMusicInterface) {
        this.mTPMusicInterface = tpMusicInterface;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        // A zero dimAmount leaves the content behind the sheet undimmed, and touching outside
        // cancels the dialog.
        wlp.dimAmount = 0;
        window.setAttributes(wlp);
        window.requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog.getWindow();
        // Runs on every start, stretching the window to full width with a fixed height taken from
        // a dimension resource.
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = getResources().getDimensionPixelSize(R.dimen.taopai_music_dialog_height);
        window.setAttributes(params);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.fragment_dealmusic_back_textview) {
            // Back clears the track: the panel flips to add-music, the player is reset and the
            // callback receives null.
            musicInfo = null;
            initData();
            musicPlayer.reset();
            saveMusicInfo(null,null,0,0,0);
        } else if (id == R.id.fragment_dealmusic_confim_textview) {
            // Confirm reports the seek line's current left, right and scroll values, which
            // saveMusicInfo truncates to whole numbers, and then closes the dialog.
            RecordPageTracker.TRACKER.musicConfirmClick(musicInfo.musicId, categoryName);
            saveMusicInfo(musicInfo, null,
                    mSeekLineLayout.getLeftProgress(),
                    mSeekLineLayout.getRightProgress(),
                    mSeekLineLayout.getScrollPos()
            );
            dismissAllowingStateLoss();
        } else if (id == R.id.fragment_changemusic_textview || id == R.id.fragment_addmusic_textview) {
            addMusic();
            RecordPageTracker.TRACKER.onMusicEditPanel(params);
        }

    }

    private void addMusic() {
        Intent intent = new Intent(getContext(), TPSelectMusicActivity.class);
        intent.putExtra("taopai_enter_param", params);
        // Request code 5 is the one onActivityResult checks for.
        startActivityForResult(intent, 5);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK, so a cancelled or data-less result keeps the current track.
        // categoryName is replaced before initData, so a "no_category" result suppresses the
        // immediate save in musicSelected.
        if (data != null && resultCode == -1 && requestCode == 5) {
            musicInfo = (MusicInfo) data.getSerializableExtra("music_info");
            categoryName = data.getStringExtra("selected_category_name");
            initData();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        if (musicPlayer!=null && resumeShouldPlay) {
            musicPlayer.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (musicPlayer!=null) {
            // The playing state is read before pausing; reading it afterwards would always record
            // false.
            resumeShouldPlay = musicPlayer.isPlaying();
            musicPlayer.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Teardown reports the final state once more: the trimmed range if a track is set,
        // otherwise null. The seek line field still refers to the old view, so its last values are
        // read.
        if(mTPMusicInterface != null){
            if (musicInfo != null) {
                saveMusicInfo(musicInfo, null,
                        mSeekLineLayout.getLeftProgress(),
                        mSeekLineLayout.getRightProgress(),
                        mSeekLineLayout.getScrollPos()
                );
            }else {
                saveMusicInfo(null,null,0,0,0);
            }
        }

        if (musicPlayer != null) {
            // Playback is stopped only if it is running, and the player is then released on every
            // teardown.
            if (musicPlayer.isPlaying()) {
                musicPlayer.stop();
            }
            musicPlayer.release();
        }
    }

    /**
     * Installs the track and, unless categoryName is "no_category", reports it with the full
     * range: in 0, out equal to its duration, and scroll 0. That save replaces data.musicAttr, so
     * a stored trim survives only in the seek line set up just before.
     */
    public void musicSelected(MusicInfo data, String pubMusicId) {
        musicInfo = data;
        initMusicAndWave(data);
        if (!TextUtils.equals(categoryName, "no_category")) {
            saveMusicInfo(data, pubMusicId, 0, data.duration, 0);
        }

    }

    private void initMusicAndWave(MusicInfo data) {
        // A track without stored attributes starts with in, out and scroll all at 0.
        if (data.musicAttr == null) {
            data.musicAttr = new MusicInfo.MusicAttr();
            data.musicAttr.in = 0;
            data.musicAttr.out = 0;
            data.musicAttr.scroll = 0;
        }
        // The upper bound is the params maximum in seconds times 1000, so 15 becomes 15000. params
        // must be non-null, which means the dialog needs the taopai_enter_param argument.
        mSeekLineLayout.initData(null, data.duration, params.getMaxDurationS()*1000,
                data.musicAttr.in,
                data.musicAttr.out,
                data.musicAttr.scroll,
                false
        );
        // restart seeks to the given position, plays, and refreshes both time labels. seekTo only
        // pauses and refreshes the labels, so dragging stays silent until a restart.
        mSeekLineLayout.setSeekTimelineCallback(new SeekLineLayout.SeekTimelineCallback() {
            @Override
            public void restart(int startMillisecond, boolean isFromStart) {
                musicPlayer.seekTo(startMillisecond);
                musicPlayer.start();

                mDealMusicStarttimeTipTextView.setText(formatMiliLongToString(mSeekLineLayout.getLeftProgress(isFromStart)));
                mDealMusicEndtimeTipTextView.setText(formatMiliLongToString(mSeekLineLayout.getRightProgress(isFromStart)));
            }

            @Override
            public void reachMin(long durationHasClip) {
            }

            @Override
            public void seekTo(int startMillisecond) {
                musicPlayer.pause();
                mDealMusicStarttimeTipTextView.setText(formatMiliLongToString(mSeekLineLayout.getLeftProgress()));
                mDealMusicEndtimeTipTextView.setText(formatMiliLongToString(mSeekLineLayout.getRightProgress()));
            }
        });

        // Releasing the previous player first leaves a single player alive across track changes.
        if(musicPlayer != null){
            musicPlayer.release();
            musicPlayer = null;
        }
        musicPlayer = new SimpleMusicPlayer(new MusicPlayStateListenerImpl());
        // Autostart is turned off before the track is loaded, so playback waits for a restart from
        // the seek line or for onResume.
        musicPlayer.setAutoStart(false);
        musicPlayer.playAudio(data.filePath, true);


    }

    /**
     * Formats milliseconds as minutes and seconds, so 65,000 becomes 01:05, and null or zero
     * short-circuits to 00:00. Minutes wrap past an hour, so 3,725,000 also shows 02:05.
     */
    public static String formatMiliLongToString(Long mils) {
        if (null == mils || 0 == mils) {
            return "00:00";
        }

        Date date = new Date(mils);
        SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
        formatter.setTimeZone(TimeZone.getTimeZone("UTC+8"));
        return formatter.format(date);
    }

    /**
     * Writes the range onto the given object itself, casting each float to long so that 1234.9
     * becomes 1234. A null track is passed through unchanged with the given id.
     */
    private void saveMusicInfo(MusicInfo musicInfo, String essayMusicId, float musicStart, float musicEnd, float scrollStart) {
        if (mTPMusicInterface == null) {
            return;
        }
        if(musicInfo != null){
            MusicInfo.MusicAttr musicAttr = new MusicInfo.MusicAttr();
            musicAttr.in = (long) musicStart;
            musicAttr.out = (long) musicEnd;
            musicAttr.scroll = (long) scrollStart;
            musicInfo.musicAttr = musicAttr;
        }
        mTPMusicInterface.save(musicInfo, essayMusicId);
    }

}
