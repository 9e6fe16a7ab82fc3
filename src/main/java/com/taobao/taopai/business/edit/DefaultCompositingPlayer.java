/*
 * Plays an edited project through a compositor. A looping video player feeds the compositor's
 * input surface texture, and a second looping player plays the project's audio track. The video
 * player is primary: its progress, completion, and state changes go to listeners and pull the
 * audio player into step. Setting a project notifies the compositor and loads the music track
 * right away. It then resolves the video track snapshot on a thread pool and applies it on the
 * main thread. The audio position is the video position plus a timeline offset, wrapped by the
 * audio duration.
 */
package com.taobao.taopai.business.edit;

import android.content.Context;
import android.os.Handler;
import android.view.SurfaceHolder;

import androidx.annotation.NonNull;

import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.media.MediaPlayer2;
import com.taobao.taopai.media.SimpleMediaPlayer;
import com.taobao.taopai.mediafw.ProjectInterop;
import com.taobao.taopai.mediafw.impl.SeekingTimeEditor;
import com.taobao.taopai.stage.AbstractCompositor;
import com.taobao.taopai.stage.SurfaceOutputExtension;
import com.taobao.taopai.stage.SurfaceTextureExtension;
import com.taobao.taopai.tracking.Tracker;
import com.taobao.taopai.tracking.TrackerFactory;
import com.taobao.tixel.api.camera.CameraHandle;
import com.taobao.tixel.api.export.TixelPlayer;
import com.taobao.tixel.scheduler.Schedulers;
import com.taobao.tixel.dom.v1.AudioTrack;
import com.taobao.tixel.dom.v1.RangedTimeEdit;
import com.taobao.tixel.dom.v1.TimeEdit;
import com.taobao.tixel.dom.v1.VideoTrack;
import com.taobao.tixel.log.Logger;
import com.taobao.tixel.nle.DefaultProject;
import com.taobao.tixel.nle.TrackFinder;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class DefaultCompositingPlayer extends TixelPlayer implements SurfaceHolder.Callback {

    private static final String TAG = "CompositingPlayer";

    private final SimpleMediaPlayer videoPlayer;

    private final SimpleMediaPlayer audioPlayer;

    private final AbstractCompositor sink;

    private DefaultProject project;

    private SurfaceTextureExtension inExtension;

    /**
     * Pending snapshot subscription; disposed when replaced or on close so a stale track is never
     * applied.
     */
    private Disposable videoTimelineJob;

    /**
     * MAX_VALUE means no video snapshot has been applied yet. Audio seeks then fall back to the
     * audio track's own range start.
     */
    private int timelineOffsetMillis = Integer.MAX_VALUE;

    /**
     * All bits set by default. It is used to pick the audio track and is passed to the compositor
     * in setShardMask.
     */
    private int shardMask = 0xFFFFFFFF;

    private final Tracker tracker = TrackerFactory.newTracker();

    public DefaultCompositingPlayer(
        final Context context,
        Handler handler,
        final AbstractCompositor target
    ) {
        this.sink = target;
        this.inExtension = target.getExtension(SurfaceTextureExtension.class);
        // Surface callbacks hand the texture's surface to the video player when it is created and
        // remove it when destroyed.
        this.inExtension.getSurfaceHolder().addCallback(this);

        this.videoPlayer = new SimpleMediaPlayer();
        this.videoPlayer.setVideoMode(true);
        this.videoPlayer.setLoop(true);

        this.audioPlayer = new SimpleMediaPlayer();
        this.audioPlayer.setLoop(true);

        this.videoPlayer.setOnCompletionCallback((MediaPlayer2 player) -> {
            onPrimaryCompletion(player);
        });

        this.videoPlayer.setOnProgressCallback((MediaPlayer2 player, int position) -> {
            onPrimaryProgress(player, position);
        });

        this.videoPlayer.setOnStateChangedCallback((MediaPlayer2 player, int state, int flags) -> {
            onPrimaryStateChanged(player, state, flags);
        });

        this.audioPlayer.setOnStateChangedCallback((MediaPlayer2 player, int state, int flags) -> {
            onAudioTrackStateChanged(player, state, flags);
        });
    }

    private void onAudioTrackStateChanged(
        MediaPlayer2 player,
        int state,
        int flags
    ) {
        // Whenever the audio player is not playing, it is realigned to the video position, so it
        // resumes in sync.
        if (!audioPlayer.isPlaying()) {
            doSeekAudioTrack(videoPlayer.getCurrentPosition());
        }
    }

    private void onPrimaryCompletion(MediaPlayer2 player) {
        dispatchCompletion();
        // After the video wraps, the audio is rewound and compositor timestamps restart from zero.
        doSeekAudioTrack(0);
        inExtension.setNextTimestampNanos(0);
    }

    private void onPrimaryProgress(MediaPlayer2 player, int position) {
        dispatchProgress(position);
        // Frame timestamps follow video progress, for example 1500 ms becomes 1,500,000,000 ns.
        inExtension.setNextTimestampNanos(TimeUnit.MILLISECONDS.toNanos(position));
    }

    /**
     * synchronize audio player playing state while video player playing state changed
     */
    private void onPrimaryStateChanged(
        MediaPlayer2 player,
        int state,
        int flags
    ) {
        dispatchStateChanged(state, flags);
        // Audio follows the video's actual playing state, not its target state.
        audioPlayer.setTargetPlaying(player.isPlaying());
    }

    @Override
    public void close() {
        if (videoTimelineJob != null) {
            // Disposed first so a snapshot result cannot reach a player that is already closed.
            videoTimelineJob.dispose();
            videoTimelineJob = null;
        }
        videoPlayer.close();
        audioPlayer.close();
        sink.close();
    }

    @Override
    public int getCurrentTimeMillis() {
        return videoPlayer.getCurrentPosition();
    }

    @Override
    public int getCurrentTimeMillis(int type) {
        // Type 0 reads the video player and type 1 the audio player; any other type returns 0.
        switch (type) {
            case 0:
                return getCurrentTimeMillis();
            case 1:
                return audioPlayer.getCurrentPosition();
        }
        return 0;
    }

    @Override
    public int getDuration() {
        return videoPlayer.getDuration();
    }

    @Override
    public int getDurationMillis() {
        return videoPlayer.getDuration();
    }

    @Override
    public <T extends CameraHandle> T getExtension(@NonNull Class<T> aClass) {
        return sink.getExtension(aClass);
    }

    @Override
    public int getShardMask() {
        return shardMask;
    }

    @Override
    public boolean isCompleted() {
        return videoPlayer.isCompleted();
    }

    @Override
    public boolean isPlaying() {
        return videoPlayer.isPlaying();
    }

    @Override
    public boolean isTargetPlaying() {
        return videoPlayer.isTargetPlaying();
    }

    @Override
    public void notifyContentChanged(int flags) {
        if (project == null) {
            return;
        }

        // The compositor is refreshed only for flags within mask 0x75cf. Flags 0x200 and 0x20 each
        // restart the snapshot job. When both are set, the second call disposes the job started by
        // the first.
        if ((flags & 0x75cf) != 0) {
            sink.notifyContentChanged(project, flags);
        }
        if ((flags & 0x200) != 0) {
            doUpdateVideoTimeline();
        }

        if ((flags & 0x20) != 0) {
            doUpdateVideoTimeline();
        }
        if ((flags & 0x10) != 0) {
            doUpdateMusicTrack();
        }
    }

    @Override
    public void onPagePause() {
        pause();
        // Playback stops before the compositor pauses. Resume reverses the order so the compositor
        // is running before frames arrive.
        sink.onPause();
    }

    @Override
    public void onPageResume() {
        sink.onResume();
        play();
    }

    @Override
    public void onPageStart() {
        setTargetRealized(true);
    }

    @Override
    public void onPageStop() {
        setTargetRealized(false);
    }

    @Override
    public void pause() {
        setTargetPlaying(false);
    }

    @Override
    public void play() {
        setTargetPlaying(true);
    }

    @Override
    public boolean seekTo(int timeMiilis) {
        // The audio seeks only when the video player accepts the seek. The result reflects the
        // video alone.
        if (videoPlayer.seekTo(timeMiilis)) {
            doSeekAudioTrack(timeMiilis);
            return true;
        }
        return false;
    }

    @Override
    public void setLoop(boolean loop) {
        this.videoPlayer.setLoop(loop);
    }

    @Override
    public void setOutputSurface(SurfaceHolder holder) {
        sink.getExtension(SurfaceOutputExtension.class).setSurfaceHolder(holder);
    }

    @Override
    public void setOutputSurface(SurfaceHolder holder, int surfaceId) {
        sink.getExtension(SurfaceOutputExtension.class).setSurfaceHolder(holder, surfaceId);
    }

    @Override
    public void setProject(@NonNull Project project) {
        // Throws ClassCastException for any Project that is not a DefaultProject.
        DefaultProject defaultProject = (DefaultProject) project;
        setProject(defaultProject, defaultProject.getSnapshotVideoTrack());
    }

    @Override
    public void setProject(
        @NonNull Project displayableModel,
        @NonNull VideoTrack timeline
    ) {
        // A null timeline leaves the current project and players unchanged.
        if (timeline == null) {
            return;
        }
        setProject(displayableModel, Single.just(timeline));
    }

    /**
     * set the project to the player.
     */
    private void setProject(
        Project displayableModel,
        Single<VideoTrack> timeline
    ) {
        project = (DefaultProject)displayableModel;
        sink.setVideoFrame(displayableModel.getWidth(), displayableModel.getHeight());

        if (displayableModel != null) {
            // Flags of -1 set every bit, asking the compositor for a full refresh.
            sink.notifyContentChanged(displayableModel, -1);
        }

        // The music track loads synchronously, while the video source arrives later through the
        // snapshot job.
        doUpdateMusicTrack();
        doUpdateVideoTimeline(timeline);
    }

    @Override
    public void setShardMask(int shardMask) {
        this.shardMask = shardMask;
        this.sink.setShardMask(shardMask);
    }

    @Override
    public void setTargetPlaying(boolean playWhenReady) {
        videoPlayer.setTargetPlaying(playWhenReady);
        // Audio starts here only if the video is already playing. Otherwise onPrimaryStateChanged
        // starts it once the video reports playing, and stopping relies on the same callback.
        if (videoPlayer.isPlaying()) {
            audioPlayer.setTargetPlaying(true);
        }
    }

    @Override
    public void setTargetRealized(boolean b) {
        videoPlayer.setTargetRealized(b);
        // Both players are realized or released together with the page.
        audioPlayer.setTargetRealized(b);
    }

    public void setVideoPath(String path) {
        videoPlayer.setSource(path);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        videoPlayer.setSurface(holder.getSurface());
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        videoPlayer.setSurface(null);
    }

    /**
     * Returns early without a project, without an audio track, or while the audio duration is
     * still not positive. For example, position 5000 with offset 2000 and duration 4000 gives 7000
     * % 4000 = 3000.
     */
    private void doSeekAudioTrack(int position) {

        if (project == null) {
            return;
        }

        AudioTrack audioTrack = TrackFinder.findAudioTrack(project, shardMask);
        if (null == audioTrack) {
            return;
        }
        int remotePlayerDuration = audioPlayer.getDuration();
        if (remotePlayerDuration <= 0) {
            Logger.formatWarn(TAG, "audio player not ready");
            return;
        }
        int timelineOffsetMillis = this.timelineOffsetMillis;
        if (Integer.MAX_VALUE == timelineOffsetMillis) {
            timelineOffsetMillis = getAudioTrackStartMillis(audioTrack);
        }

        int targetPosition = position + timelineOffsetMillis;
        //mock loop media
        targetPosition %= remotePlayerDuration;
        audioPlayer.seekTo(targetPosition);
    }

    private void doUpdateMusicTrack() {

        if (project == null) {
            return;
        }

        // When no audio track matches the shard mask, the audio source and time editor are
        // cleared.
        AudioTrack audioTrack = TrackFinder.findAudioTrack(project, shardMask);

        if (audioTrack != null) {
            audioPlayer.setSource(audioTrack.getPath());
            audioPlayer.setVolume(audioTrack.getVolume());
            audioPlayer.setMute(audioTrack.isMute());
            // The time editor maps playback time through the audio track's time edit.
            SeekingTimeEditor timeEditor = ProjectInterop.newSeekingTimeEditor(audioTrack);
            audioPlayer.setTimeEditor(timeEditor);

        } else {
            audioPlayer.setSource(null);
            audioPlayer.setTimeEditor(null);
        }

    }

    private void doUpdateVideoTimeline() {

        if (project == null) {
            return;
        }

        Single<VideoTrack> videoTrackSingle = project.getSnapshotVideoTrack();

        doUpdateVideoTimeline(videoTrackSingle);
    }

    private void doUpdateVideoTimeline(Single<VideoTrack> videoTrackSingle) {
        // Only the newest snapshot request stays subscribed.
        if (videoTimelineJob != null) {
            videoTimelineJob.dispose();
            videoTimelineJob = null;
        }
        videoTimelineJob = videoTrackSingle
            .subscribeOn(Schedulers.threadPoolScheduler)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe((videoTrack, throwable) -> onSnapshotVideoTrackResult(videoTrack, throwable));
    }

    private void onSnapshotVideoTrackResult(VideoTrack videoTrack, Throwable throwable) {
        if (throwable != null) {
            // On error the failure is reported and the players keep their previous source.
            tracker.sendError(0, throwable);
            return;
        }
        videoTimelineJob = null;
        videoPlayer.setSource(videoTrack.getPath());
        videoPlayer.setVolume(videoTrack.getVolume());
        boolean mute = TrackFinder.isTrackMuted(videoTrack);
        videoPlayer.setMute(mute);
        // The in-point is in seconds, so 1.25 s becomes an offset of 1250 ms for later audio
        // seeks.
        this.timelineOffsetMillis = (int) (videoTrack.getInPoint() * 1000f);

    }

    private int getAudioTrackStartMillis(AudioTrack audioTrack) {
        TimeEdit timeEdit = audioTrack.getTimeEdit();
        if (timeEdit instanceof RangedTimeEdit) {
            // The range start is in seconds, for example 2.5 becomes 2500 ms. A time edit of any
            // other type starts at 0.
            return (int) (((RangedTimeEdit) timeEdit).getRangeStart() * 1000);
        }
        return 0;
    }

}
