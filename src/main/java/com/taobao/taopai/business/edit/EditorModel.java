/*
 * Holds the session's project, a Timeline bound to that project and to the player, and a list of
 * tabs. The player's progress, state and completion callbacks are passed to every tab, and
 * progress and state are then announced as bindable properties. Setters change the project through
 * ProjectCompat, tell the player the content changed when one is set, and notify the matching
 * property where there is one. initialize binds the timeline to the project, and the tabs hear no
 * player event until setPlayer registers the three callbacks.
 */
package com.taobao.taopai.business.edit;

import androidx.databinding.BaseObservable;

import com.taobao.taopai.business.music2.request.list.MusicInfo;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.session.SessionBootstrap;
import com.taobao.taopai.business.session.SessionClient;
import com.taobao.taopai.media.MediaPlayer2;
import com.taobao.tixel.api.export.TixelPlayer;
import com.taobao.tixel.api.media.ThumbnailGenerator;
import com.taobao.tixel.dom.v1.AudioTrack;
import com.taobao.tixel.dom.v1.TextTrack;
import com.taobao.tixel.dom.v1.TrackGroup;

import java.util.ArrayList;

/**
 * The old edit page's model: the session's project as its feature tabs change it (music, volumes,
 * cut range, subtitles), the player that shows it, and the tabs ({@link EditorModule}) that hear
 * the player's events. Property ids: 1 audio track, 3 primary track mute, 4 time, 5 player state.
 */
public class EditorModel extends BaseObservable {

    public static final int PROPERTY_AUDIO_TRACK = 1;
    public static final int PROPERTY_PRIMARY_TRACK_MUTE = 3;
    public static final int PROPERTY_TIME = 4;
    public static final int PROPERTY_STATE = 5;

    private final SessionBootstrap bootstrap;
    private final SessionClient session;
    private final Timeline timeline = new Timeline();
    /** Tells the tabs that the effect track changed. */
    private final BaseObservable effectTrack = new BaseObservable();
    /**
     * Tabs in the order they were added; adding a tab that is already here keeps the single entry.
     */
    private final ArrayList<EditorModule> modules = new ArrayList<>();
    private TixelPlayer player;

    public EditorModel(SessionBootstrap bootstrap, SessionClient session) {
        this.bootstrap = bootstrap;
        this.session = session;
    }

    private Project getProject() {
        return session.getProject();
    }

    public void initialize() {
        timeline.setProject(getProject());
    }

    public void setPlayer(TixelPlayer player) {
        this.player = player;
        timeline.setPlayer(player);
        player.setOnProgressCallback(this::onProgress);
        player.setOnStateChangedCallback(this::onStateChanged);
        player.setOnCompletionCallback(this::onCompletion);
    }

    private void onProgress(MediaPlayer2 mp, int position) {
        // Loops over a copy, so a tab may add or remove tabs while it is being told without
        // breaking the iteration over the live list.
        for (EditorModule module : new ArrayList<>(modules)) {
            module.onTimeChanged(mp, position);
        }
        // Tabs are told first, then bound views see the new time.
        notifyPropertyChanged(PROPERTY_TIME);
    }

    private void onStateChanged(MediaPlayer2 mp, int state, int flags) {
        for (EditorModule module : new ArrayList<>(modules)) {
            module.onPlayerStateChange(mp);
        }
        notifyPropertyChanged(PROPERTY_STATE);
    }

    private void onCompletion(MediaPlayer2 mp) {
        for (EditorModule module : new ArrayList<>(modules)) {
            module.onPrimaryCompletion();
        }
    }

    private void onContentChanged(int kind) {
        // Without a player the change lives in the project alone; nothing is held back to tell a
        // player set later.
        if (player != null) {
            player.notifyContentChanged(kind);
        }
    }

    public void addModule(EditorModule module) {
        if (!modules.contains(module)) {
            modules.add(module);
        }
    }

    public void removeModule(EditorModule module) {
        modules.remove(module);
    }

    /** Each tab writes what it holds into the project. */
    public void save() {
        for (EditorModule module : new ArrayList<>(modules)) {
            module.save();
        }
    }

    /** The video's time range changed: the tabs re-place what they hold on the timeline. */
    public void videoCut() {
        for (EditorModule module : new ArrayList<>(modules)) {
            // Each tab re-places its items for the new range and then reacts to the changed
            // timeline before the next tab is run.
            module.videoCut();
            module.onTimelineChanged();
        }
    }

    public BaseObservable getEffectTrack() {
        return effectTrack;
    }

    public Timeline getTimeline() {
        return timeline;
    }

    public int getDurationMillis() {
        return ProjectCompat.getDurationMillis(getProject());
    }

    public int getWidth() {
        return getProject().getWidth();
    }

    public int getHeight() {
        return getProject().getHeight();
    }

    public ThumbnailGenerator createTimelineThumbnailer() {
        return bootstrap.createTimelineThumbnailer(session);
    }

    /**
     * Keeps the video between start and end (milliseconds); false when the range is empty or
     * reaches outside the video.
     */
    public boolean setVideoTimeRangeMillis(long start, long end) {
        // Checked before the project is touched. With a 10000 ms video, (0, 10000) is kept, (2000,
        // 2000) is an empty range and (0, 10001) reaches past the end, so both of those give
        // false.
        if (start < 0 || end <= start || end > getDurationMillis()) {
            return false;
        }
        Project project = getProject();
        ProjectCompat.setVideoTimeRangeMillis(project.getDocument(), ProjectCompat.getVideoTrackGroup(project), start, end);
        return true;
    }

    public TrackGroup getVideoTrackGroup() {
        return ProjectCompat.getVideoTrackGroup(getProject());
    }

    // music

    public AudioTrack getMusicTrack() {
        return ProjectCompat.getAudioTrack(getProject());
    }

    public boolean isMusicTrackEmpty() {
        return ProjectCompat.isEmpty(getMusicTrack());
    }

    public void setMusicTrack(MusicInfo musicInfo) {
        // A null music clears the track, the same as deleteMusicTrack.
        if (musicInfo == null) {
            ProjectCompat.clearAudioTrack(getProject());
        } else {
            ProjectCompat.setAudioTrack(getProject(), musicInfo);
        }
        onContentChanged(-1);
        notifyPropertyChanged(PROPERTY_AUDIO_TRACK);
    }

    public void deleteMusicTrack() {
        ProjectCompat.clearAudioTrack(getProject());
        onContentChanged(-1);
        notifyPropertyChanged(PROPERTY_AUDIO_TRACK);
    }

    /** The music plays from startMs to endMs of its file; scrollMs is where its strip was scrolled. */
    public void setMusicTrackStartTimeMillis(long startMs, long endMs, long scrollMs) {
        AudioTrack track = getMusicTrack();
        // No music track: nothing is trimmed and the player is not told.
        if (track == null) {
            return;
        }
        ProjectCompat.setAudioTimeRangeMillis(track, startMs, endMs);
        ProjectCompat.setScrollMillis(track, scrollMs);
        onContentChanged(-1);
    }

    public float getMusicTrackAudioVolume() {
        return ProjectCompat.getMusicTrackAudioVolume(getProject());
    }

    /** The music's volume over the original sound. */
    public void setAudioCoverVolume(float volume) {
        ProjectCompat.setMusicTrackAudioVolume(getProject(), volume);
        // Only the player hears of it; no property is notified for this volume.
        onContentChanged(-1);
    }

    public boolean getNeedAudio() {
        return ProjectCompat.getNeedAudio(getProject());
    }

    public float getPrimaryTrackAudioVolume() {
        return ProjectCompat.getPrimaryTrackAudioVolume(getProject());
    }

    public void setPrimaryTrackAudioVolume(float volume) {
        ProjectCompat.setPrimaryTrackAudioVolume(getProject(), volume);
        onContentChanged(-1);
        // The primary volume is announced as the mute property, so views bound to mute are
        // refreshed whenever this volume is set.
        notifyPropertyChanged(PROPERTY_PRIMARY_TRACK_MUTE);
    }

    // subtitles

    public TextTrack createTextTrack() {
        return ProjectCompat.createTextTrack(getProject());
    }

    public TrackGroup getFontModels() {
        return ProjectCompat.getTextTrackGroup(getProject());
    }

    public void addTextLine(TextTrack track) {
        ProjectCompat.addTextTrack(getProject(), track);
        onContentChanged(-1);
    }

    public void removeTextLine(TextTrack track) {
        ProjectCompat.removeTextTrack(getProject(), track);
        onContentChanged(-1);
    }

    public void clearTextLines() {
        ProjectCompat.clearTextTrackGroup(getProject());
        onContentChanged(-1);
    }
}
