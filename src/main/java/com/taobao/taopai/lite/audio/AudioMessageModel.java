/*
 * Records one voice clip from the microphone into an AAC/MPEG-4 temp file, plays it back, uploads
 * it through a PublishManager, and reports each change to a UI through optional Runnable
 * callbacks. realize() checks the RECORD_AUDIO permission and prepares a MediaRecorder on a fresh
 * temp file. startRecording and stopRecording then move a finished file from workingAudioPath to
 * audioPath and give it to the player. upload() turns audioPath into a one-file publication and
 * keeps its latest status, from which createSessionResult reads the file id. The two path fields
 * own their files on disk and delete the old file when replaced; recording, audioPath, uploadJob
 * and uploadStatus decide which calls have any effect.
 */
package com.taobao.taopai.lite.audio;

import android.Manifest;
import android.content.Context;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.PermissionChecker;

import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.taopai.api.publish.MutablePublication;
import com.taobao.taopai.api.publish.PublicationArtifactStatus;
import com.taobao.taopai.api.publish.PublicationStatus;
import com.taobao.taopai.api.publish.PublishManager;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.session.SessionResult;
import com.taobao.taopai.lite.tracking.AudioMessagePageTracker;
import com.taobao.taopai.media.MediaPlayer2;
import com.taobao.taopai.media.SimpleMediaPlayer;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Registers itself as the recorder's info and error listener and as the player's completion,
 * state-change and seek-complete callback, so device events flow back into the same fields the
 * public methods read.
 */
public class AudioMessageModel implements MediaRecorder.OnErrorListener, MediaRecorder.OnInfoListener, MediaPlayer2.OnCompletionCallback, MediaPlayer2.OnStateChangedCallback, MediaPlayer2.OnSeekCompleteCallback {

    /**
     * When non-null, every method hands its receiver and arguments to ipc$dispatch under a fixed
     * key and returns that result, skipping its own body.
     */
    public static transient volatile IpChange $ipChange;

    private final Context context;
    private final File workspaceDir;
    private final PublishManager publishManager;
    /**
     * Converted from seconds, e.g. a minRecordDuration of 3 becomes 3000; a stop before this many
     * milliseconds is refused unless it is a cancel.
     */
    private final int minDurationMillis;
    /**
     * Passed to MediaRecorder.setMaxDuration, which later triggers onInfo with what 800 when
     * reached.
     */
    private final int maxDurationMillis;
    /**
     * Longest allowed gap between upload progress events before the upload stream fails with a
     * timeout.
     */
    private final int uploadProgressTimeoutMillis;
    private final String bizScene;
    private final String bizCode;
    private final AudioMessagePageTracker tracker;
    private final SimpleMediaPlayer audioPlayer;

    /**
     * Non-null only between a successful realizeRecorder and unrealizeRecorder; after each stop it
     * is reset and prepared again on a new temp file so the next start can begin at once.
     */
    private MediaRecorder audioRecorder;
    /**
     * Non-null exactly while an upload subscription is live; isAudioDataUploading reports this,
     * and finish, error and unrealize clear it.
     */
    private Disposable uploadJob;

    /**
     * Set when a normal stop arrives before the minimum duration; read and cleared once through
     * getAndClearEarlyStopAttempt.
     */
    private boolean earlyStopAttempted;
    private boolean recording;
    private Runnable onPlaybackStateChanged;
    private Runnable onRecorderStateChanged;
    private Runnable onUploadStateChanged;
    private Runnable onUploadCompletion;

    /**
     * Uptime at the moment start() succeeded; both the progress display and the stored clip
     * duration are measured from it.
     */
    private long recorderStartTimeMillis;

    /**
     * Temp file the prepared recorder writes into; ownership passes to audioPath when a stop
     * succeeds, otherwise the file is deleted.
     */
    private File workingAudioPath;
    /**
     * Finished clip; while non-null, hasAudioData is true and startRecording refuses to record
     * over it.
     */
    private File audioPath;
    private int audioDurationMillis;
    /**
     * Latest status pushed by the upload stream; set to null on error so isAudioDataUploaded turns
     * false and upload() can run again.
     */
    private PublicationStatus uploadStatus;
    /**
     * PublishManager.class for upload failures, AudioRecord.class for a failed recorder stop, null
     * after a successful start.
     */
    private Class<?> lastErrorSource;
    private Throwable lastError;

    /**
     * Whether playback was wanted when a seek drag began, restored by onSeekStop.
     */
    private boolean seekStartTargetPlaying;

    public AudioMessageModel(
        @NonNull Context context,
        @NonNull File workspaceDir,
        @NonNull PublishManager publishManager,
        @NonNull TaopaiParams params,
        @NonNull AudioMessagePageTracker tracker) {
        this.context = context;
        this.workspaceDir = workspaceDir;
        this.publishManager = publishManager;
        this.minDurationMillis = (int) TimeUnit.SECONDS.toMillis(params.minRecordDuration);
        this.maxDurationMillis = (int) TimeUnit.SECONDS.toMillis(params.getMaxDurationS());
        this.uploadProgressTimeoutMillis = params.uploadProgressTimeoutMillis;
        this.bizScene = params.bizScene;
        this.bizCode = params.bizCode;
        this.tracker = tracker;

        // One player serves the whole life of the model; it gets a source only after a successful
        // stop and loses it in deleteAudioData.
        this.audioPlayer = new SimpleMediaPlayer();
        this.audioPlayer.setOnCompletionCallback(this);
        this.audioPlayer.setOnStateChangedCallback(this);
        this.audioPlayer.setOnSeekComplete(this);
    }

    private String getUploadFileId() {
        final IpChange ipChange = $ipChange;
        if (ipChange != null) {
            return (String) ipChange.ipc$dispatch("4a0d3c2b", new Object[]{this});
        }

        String value = null;
        // Reads only the first artifact, which matches upload() adding exactly one file artifact;
        // returns null until the upload state is 1.
        if (isAudioDataUploaded()) {
            final List<PublicationArtifactStatus> artifacts = uploadStatus.getArtifacts();
            final PublicationArtifactStatus artifact = artifacts.get(0);
            value = artifact.getFileId();
        }
        return value;
    }

    private File guardedConfigureRecorder(@NonNull MediaRecorder recorder) throws IOException {
        final IpChange ipChange = $ipChange;
        if (ipChange != null) {
            return (File) ipChange.ipc$dispatch("44fe7e6a", new Object[]{this, recorder});
        }

        // createTempFile makes a new empty file with a unique name in workspaceDir and throws
        // IOException if the directory is missing or not writable.
        final File audioPath = File.createTempFile("temp", ".m4a", workspaceDir);
        // MediaRecorder requires this order: source, then output format, then encoder and output
        // file, then prepare; setting them out of order throws IllegalStateException.
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setOutputFile(audioPath.getAbsolutePath());
        recorder.setMaxDuration(maxDurationMillis);
        recorder.prepare();
        return audioPath;
    }

    private boolean hasRecordAudioPermission() {
        final IpChange ipChange = $ipChange;
        if (ipChange != null) {
            return (boolean) ipChange.ipc$dispatch("bc9582c5", new Object[]{this});
        }

        return PermissionChecker.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PermissionChecker.PERMISSION_GRANTED;
    }

    private void onUploadError(@NonNull Throwable e) {
        final IpChange ipChange = $ipChange;
        if (ipChange != null) {
            ipChange.ipc$dispatch("224b01a6", new Object[]{this, e});
            return;
        }

        // Dropping both job and status lets upload() start again, since its guard checks both.
        uploadJob = null;
        uploadStatus = null;
        lastError = e;
        lastErrorSource = PublishManager.class;
        this.tracker.onUploadFailure(e);
        if (onUploadStateChanged != null) {
            onUploadStateChanged.run();
        }
    }

    private void onUploadFinished() {
        final IpChange ipChange = $ipChange;
        if (ipChange != null) {
            ipChange.ipc$dispatch("aa7d4d9", new Object[]{this});
            return;
        }

        uploadJob = null;
        // State 1 is the only state treated as success; completing with no progress event (null
        // status) or any other state becomes an error, using the status exception or a generic
        // "unknown" one.
        if (uploadStatus != null && 1 == uploadStatus.getState()) {
            this.tracker.onUploadSuccess();
            if (onUploadStateChanged != null) {
                onUploadStateChanged.run();
            }
            if (onUploadCompletion != null) {
                onUploadCompletion.run();
            }
        } else {
            Throwable e = null;
            if (uploadStatus != null) {
                e = uploadStatus.getException();
            }
            if (e == null) {
                e = new RuntimeException("unknown");
            }
            onUploadError(e);
        }
    }

    private void onUploadProgress(@NonNull PublicationStatus status) {
        final IpChange ipChange = $ipChange;
        if (ipChange != null) {
            ipChange.ipc$dispatch("30bde9ca", new Object[]{this, status});
            return;
        }

        this.uploadStatus = status;
    }

    private boolean realizeRecorder() {
        final IpChange ipChange = $ipChange;
        if (ipChange != null) {
            return (boolean) ipChange.ipc$dispatch("bd5a45f", new Object[]{this});
        }

        // Missing permission returns false without touching lastError; callers can ask
        // getMissingPermissions for what to request.
        if (!hasRecordAudioPermission()) {
            return false;
        }

        final MediaRecorder recorder = new MediaRecorder();
        try {
            // The mkdirs result is ignored; if the directory still cannot be created,
            // createTempFile throws and the catch below handles it.
            workspaceDir.mkdirs();
            recorder.setOnInfoListener(this);
            recorder.setOnErrorListener(this);
            // Through the setter, so any earlier working file is deleted before the new one is
            // stored.
            setWorkingAudioPath(guardedConfigureRecorder(recorder));
        } catch (Throwable e) {
            // The native recorder is released on any failure, and audioRecorder keeps its old
            // value, so realize() reports false.
            recorder.release();
            lastError = e;
            tracker.sendError(e);
            return false;
        }

        lastError = null;
        audioRecorder = recorder;
        return true;
    }

    private void setAudioDataPath(@Nullable File path) {
        final IpChange ipChange = $ipChange;
        if (ipChange != null) {
            ipChange.ipc$dispatch("337e2a1", new Object[]{this, path});
            return;
        }

        // The previous file is deleted from disk, so a caller must never pass the file already
        // held here.
        if (audioPath != null) {
            audioPath.delete();
        }
        audioPath = path;
    }

    private void setWorkingAudioPath(@Nullable File path) {
        final IpChange ipChange = $ipChange;
        if (ipChange != null) {
            ipChange.ipc$dispatch("702b242a", new Object[]{this, path});
            return;
        }

        // Same delete-then-replace rule as setAudioDataPath, applied to the recorder's current
        // output file.
        if (workingAudioPath != null) {
            workingAudioPath.delete();
        }
        workingAudioPath = path;
    }

    private void unrealizeRecorder() {
        final IpChange ipChange = $ipChange;
        if (ipChange != null) {
            ipChange.ipc$dispatch("5547f522", new Object[]{this});
            return;
        }

        // Release errors are only reported; the field is cleared regardless so a later realize
        // builds a new recorder.
        if (audioRecorder != null) {
            try {
                audioRecorder.release();
            } catch (Throwable e) {
                tracker.sendError(e);
            }
            audioRecorder = null;
        }

        // Disposing stops progress and completion delivery, so none of the upload callbacks run
        // for this job afterwards.
        if (uploadJob != null) {
            uploadJob.dispose();
            uploadJob = null;
        }
    }

    @Nullable
    public Bundle createSessionResult() {
        final IpChange ipChange = $ipChange;
        if (ipChange != null) {
            return (Bundle) ipChange.ipc$dispatch("8ca0f102", new Object[]{this});
        }

        // Null until the upload stream has pushed a status with state 1.
        if (!isAudioDataUploaded()) {
            return null;
        }

        return new SessionResult.Builder()
            .setFileId(getUploadFileId())
            .setDurationMillis(audioDurationMillis, true)
            .get();
    }

    public void deleteAudioData() {
        final IpChange ipChange = $ipChange;
        if (ipChange != null) {
            ipChange.ipc$dispatch("e540d13c", new Object[]{this});
            return;
        }

        // The player is detached before the file is deleted by setAudioDataPath(null), which also
        // lets startRecording work again.
        audioPlayer.setSource(null);
        audioPlayer.setTargetPlaying(false);
        audioDurationMillis = 0;
        setAudioDataPath(null);
    }

    public void finish() {
        final IpChange ipChange = $ipChange;
        if (ipChange != null) {
            ipChange.ipc$dispatch("44908f9a", new Object[]{this});
            return;
        }

        // Deletes both temp files and closes the player; nothing reopens the player afterwards.
        setWorkingAudioPath(null);
        setAudioDataPath(null);
        audioPlayer.close();
    }

    public boolean getAndClearEarlyStopAttempt() {
        final IpChange ipChange = $ipChange;
        if (ipChange != null) {
            return (boolean) ipChange.ipc$dispatch("6c2a1fdf", new Object[]{this});
        }

        // One-shot flag: the first call after a refused stop returns true, later calls return
        // false until another early stop.
        if (earlyStopAttempted) {
            earlyStopAttempted = false;
            return true;
        } else {
            return false;
        }
    }

    public int getDurationMillis() {
        final IpChange ipChange = $ipChange;
        if (ipChange != null) {
            return ((Number) ipChange.ipc$dispatch("dd7b2e6a", new Object[]{this})).intValue();
        }

        return audioDurationMillis;
    }

    @Nullable
    public Throwable getLastError() {
        final IpChange ipChange = $ipChange;
        if (ipChange != null) {
            return (Throwable) ipChange.ipc$dispatch("a8b3ea48", new Object[]{this});
        }

        return lastError;
    }

    @Nullable
    public Class<?> getLastErrorSource() {
        final IpChange ipChange = $ipChange;
        if (ipChange != null) {
            return (Class<?>) ipChange.ipc$dispatch("8206834b", new Object[]{this});
        }

        return lastErrorSource;
    }

    public int getMaxDurationMillis() {
        final IpChange ipChange = $ipChange;
        if (ipChange != null) {
            return ((Number) ipChange.ipc$dispatch("ccdeef42", new Object[]{this})).intValue();
        }

        return maxDurationMillis;
    }

    public float getMinDurationSeconds() {
        final IpChange ipChange = $ipChange;
        if (ipChange != null) {
            return ((Number) ipChange.ipc$dispatch("c79bd086", new Object[]{this})).floatValue();
        }

        // e.g. 3000 ms gives 3.0 seconds.
        return minDurationMillis / 1000F;
    }

    @Nullable
    public String[] getMissingPermissions() {
        final IpChange ipChange = $ipChange;
        if (ipChange != null) {
            return (String[]) ipChange.ipc$dispatch("6afa06ca", new Object[]{this});
        }

        // Null means nothing to request; otherwise a single-item array ready for a permission
        // request.
        if (hasRecordAudioPermission()) {
            return null;
        } else {
            return new String[]{Manifest.permission.RECORD_AUDIO};
        }
    }

    public int getPlaybackTimeMillis() {
        final IpChange ipChange = $ipChange;
        if (ipChange != null) {
            return ((Number) ipChange.ipc$dispatch("46472c5e", new Object[]{this})).intValue();
        }

        return audioPlayer.getCurrentPosition();
    }

    public int getRecordingProgressMillis() {
        final IpChange ipChange = $ipChange;
        if (ipChange != null) {
            return ((Number) ipChange.ipc$dispatch("af8d8868", new Object[]{this})).intValue();
        }

        // Measured on the uptime clock from the last successful start; when no recording is
        // running the value is not tied to any clip.
        return (int) (SystemClock.uptimeMillis() - recorderStartTimeMillis);
    }

    public boolean hasAudioData() {
        final IpChange ipChange = $ipChange;
        if (ipChange != null) {
            return (boolean) ipChange.ipc$dispatch("4d0880b1", new Object[]{this});
        }

        return audioPath != null;
    }

    public boolean isAudioDataUploaded() {
        final IpChange ipChange = $ipChange;
        if (ipChange != null) {
            return (boolean) ipChange.ipc$dispatch("4e2d7ca1", new Object[]{this});
        }

        // Same state-1 test as onUploadFinished uses for success.
        return uploadStatus != null && 1 == uploadStatus.getState();
    }

    public boolean isAudioDataUploading() {
        final IpChange ipChange = $ipChange;
        if (ipChange != null) {
            return (boolean) ipChange.ipc$dispatch("5f516756", new Object[]{this});
        }

        // True from upload() until finish, error or unrealize clears the job.
        return uploadJob != null;
    }

    public boolean isPlaying() {
        final IpChange ipChange = $ipChange;
        if (ipChange != null) {
            return (boolean) ipChange.ipc$dispatch("9a3f2a2f", new Object[]{this});
        }

        return audioPlayer.isPlaying();
    }

    public boolean isRecording() {
        final IpChange ipChange = $ipChange;
        if (ipChange != null) {
            return (boolean) ipChange.ipc$dispatch("4f4af8f2", new Object[]{this});
        }

        return recording;
    }

    @Override
    public void onCompletion(MediaPlayer2 mp) {
        final IpChange ipChange = $ipChange;
        if (ipChange != null) {
            ipChange.ipc$dispatch("e00535d3", new Object[]{this, mp});
            return;
        }

        // Tracking first, then the UI is told to refresh its playback controls.
        this.tracker.onPlaybackCompletion();
        if (onPlaybackStateChanged != null) {
            onPlaybackStateChanged.run();
        }
    }

    @Override
    public void onError(MediaRecorder mr, int what, int extra) {
        final IpChange ipChange = $ipChange;
        if (ipChange != null) {
            ipChange.ipc$dispatch("4c16073a", new Object[]{this, mr, what, extra});
            return;
        }
    }

    @Override
    public void onInfo(MediaRecorder mr, int what, int extra) {
        final IpChange ipChange = $ipChange;
        if (ipChange != null) {
            ipChange.ipc$dispatch("d38998f6", new Object[]{this, mr, what, extra});
            return;
        }

        // Only what 800 is acted on; every other info code is ignored.
        switch (what) {
            case 800:
                // MEDIA_RECORDER_INFO_MAX_DURATION_REACHED
                if (recording) {
                    this.tracker.onRecorderMaxDurationReached();
                    // Goes through the normal, non-cancel stop, so the clip is kept and handed to
                    // the player like a manual stop.
                    stopRecording();
                    if (onRecorderStateChanged != null) {
                        onRecorderStateChanged.run();
                    }
                }
                break;
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer2 mp) {
        final IpChange ipChange = $ipChange;
        if (ipChange != null) {
            ipChange.ipc$dispatch("8912d7c8", new Object[]{this, mp});
            return;
        }

        // Lets the UI refresh the position once the player has finished moving.
        if (onPlaybackStateChanged != null) {
            onPlaybackStateChanged.run();
        }
    }

    public void onSeekStart(int msec) {
        final IpChange ipChange = $ipChange;
        if (ipChange != null) {
            ipChange.ipc$dispatch("1a05c491", new Object[]{this, msec});
            return;
        }

        // Remembers the wish to play, pauses for the drag and seeks; onSeekStop then restores the
        // remembered wish.
        seekStartTargetPlaying = audioPlayer.isTargetPlaying();
        if (audioPlayer.isCompleted()) {
            audioPlayer.setTargetPlaying(true);
        }
        audioPlayer.setTargetPlaying(false);
        audioPlayer.seekTo(msec);
    }

    public void onSeekStop(int msec) {
        final IpChange ipChange = $ipChange;
        if (ipChange != null) {
            ipChange.ipc$dispatch("fb42563", new Object[]{this, msec});
            return;
        }

        // Pairs with onSeekStart; without that call first, this restores a stale or default false
        // value.
        audioPlayer.setTargetPlaying(seekStartTargetPlaying);
    }

    @Override
    public void onStateChanged(MediaPlayer2 mp, int newState, int oldState) {
        final IpChange ipChange = $ipChange;
        if (ipChange != null) {
            ipChange.ipc$dispatch("39c0483a", new Object[]{this, mp, newState, oldState});
            return;
        }

        // Once the player has loaded the clip's metadata, its duration replaces the uptime-based
        // estimate stored by stopRecording.
        if (hasAudioData() && mp.hasMetadata()) {
            audioDurationMillis = mp.getDuration();
        }
        if (onPlaybackStateChanged != null) {
            onPlaybackStateChanged.run();
        }
    }

    public boolean realize() {
        final IpChange ipChange = $ipChange;
        if (ipChange != null) {
            return (boolean) ipChange.ipc$dispatch("38008c81", new Object[]{this});
        }

        // The player is realized only after the recorder is ready, so a permission or setup
        // failure leaves both idle.
        if (!realizeRecorder()) {
            return false;
        }
        audioPlayer.setTargetRealized(true);
        return true;
    }

    public void seek(int msec) {
        final IpChange ipChange = $ipChange;
        if (ipChange != null) {
            ipChange.ipc$dispatch("2e9bfbe4", new Object[]{this, msec});
            return;
        }

        // From a completed state, target playing is switched on and off so the player ends paused
        // before the seek.
        if (audioPlayer.isCompleted()) {
            audioPlayer.setTargetPlaying(true);
            audioPlayer.setTargetPlaying(false);
        }
        audioPlayer.seekTo(msec);
    }

    public void setOnPlaybackStateChangedCallback(@Nullable Runnable callback) {
        final IpChange ipChange = $ipChange;
        if (ipChange != null) {
            ipChange.ipc$dispatch("3b0e3909", new Object[]{this, callback});
            return;
        }

        // Runs on player state changes, completion, seek completion; null turns it off.
        this.onPlaybackStateChanged = callback;
    }

    public void setOnRecorderStateChangedCallback(@Nullable Runnable callback) {
        final IpChange ipChange = $ipChange;
        if (ipChange != null) {
            ipChange.ipc$dispatch("5051e32c", new Object[]{this, callback});
            return;
        }

        // Runs only when the max-duration limit stops recording from onInfo.
        this.onRecorderStateChanged = callback;
    }

    public void setOnUploadCompletionCallback(@Nullable Runnable callback) {
        final IpChange ipChange = $ipChange;
        if (ipChange != null) {
            ipChange.ipc$dispatch("1023eba8", new Object[]{this, callback});
            return;
        }

        // Runs after onUploadStateChanged, only on a successful upload.
        this.onUploadCompletion = callback;
    }

    public void setOnUploadStateChanged(@Nullable Runnable callback) {
        final IpChange ipChange = $ipChange;
        if (ipChange != null) {
            ipChange.ipc$dispatch("8bbacbca", new Object[]{this, callback});
            return;
        }

        // Runs on both upload success and upload failure.
        this.onUploadStateChanged = callback;
    }

    public void startPlaying() {
        final IpChange ipChange = $ipChange;
        if (ipChange != null) {
            ipChange.ipc$dispatch("a5883ff3", new Object[]{this});
            return;
        }

        // Sets a target; the player itself decides when playback actually begins.
        audioPlayer.setTargetPlaying(true);
    }

    public boolean startRecording() {
        final IpChange ipChange = $ipChange;
        if (ipChange != null) {
            return (boolean) ipChange.ipc$dispatch("aca5bcba", new Object[]{this});
        }

        // An existing clip blocks recording; the caller must delete it first.
        if (hasAudioData()) {
            return false;
        }

        // Without a recorder this returns false; a second start while recording returns true and
        // does nothing.
        if (audioRecorder == null || recording) {
            return recording;
        }
        try {
            audioRecorder.start();
            recording = true;
            recorderStartTimeMillis = SystemClock.uptimeMillis();
        } catch (Exception e) {
            this.tracker.sendError(e);
        }

        // Any earlier error, from a stop or an upload, is cleared when a start is attempted.
        lastError = null;
        lastErrorSource = null;
        return recording;
    }

    public void stopPlaying() {
        final IpChange ipChange = $ipChange;
        if (ipChange != null) {
            ipChange.ipc$dispatch("d04c7853", new Object[]{this});
            return;
        }

        audioPlayer.setTargetPlaying(false);
    }

    public boolean stopRecording() {
        final IpChange ipChange = $ipChange;
        if (ipChange != null) {
            return (boolean) ipChange.ipc$dispatch("373d5d1a", new Object[]{this});
        }

        // A normal stop, subject to the minimum-duration check.
        return stopRecording(false);
    }

    public boolean stopRecording(boolean cancel) {
        final IpChange ipChange = $ipChange;
        if (ipChange != null) {
            return (boolean) ipChange.ipc$dispatch("b06ef882", new Object[]{this, cancel});
        }

        // Nothing is running, so the call counts as stopped.
        if (audioRecorder == null || !recording) {
            return true;
        }

        final int elapsedTime = getRecordingProgressMillis();
        // e.g. min 3000 ms and 1200 ms elapsed on a normal stop: the flag is set, false is
        // returned and the recorder keeps running.
        if (!cancel && elapsedTime < minDurationMillis) {
            earlyStopAttempted = true;
            return false;
        }
        earlyStopAttempted = false;
        Exception err = null;
        try {
            audioRecorder.stop();
        } catch (Exception e) {
            err = e;
            this.tracker.sendError(e);
        }
        // Cleared even if stop() threw, so the model never reports a recorder stuck recording.
        recording = false;

        if (cancel) {
            setWorkingAudioPath(null);
        } else {
            if (err != null) {
                lastError = err;
                lastErrorSource = AudioRecord.class;
                setWorkingAudioPath(null);
            } else {
                // The working file becomes the clip; the field is nulled directly rather than
                // through its setter so the file just moved is not deleted.
                setAudioDataPath(workingAudioPath);
                workingAudioPath = null;

                // Temporary value from the uptime clock; onStateChanged overwrites it with the
                // player's duration once metadata is available.
                audioDurationMillis = elapsedTime;

                audioPlayer.setSource(audioPath.getAbsolutePath());
            }
        }

        try {
            // Runs even if stop() has thrown.
            audioRecorder.reset();
            // Reconfiguring prepares the recorder on a new temp file; if this fails the error is
            // only reported and the recorder stays unprepared until unrealize and realize.
            setWorkingAudioPath(guardedConfigureRecorder(audioRecorder));
        } catch (Throwable e) {
            this.tracker.sendError(e);
        }

        // True whenever a running recording was ended, even when stop() failed and no clip was
        // kept.
        return true;
    }

    public void unrealize() {
        final IpChange ipChange = $ipChange;
        if (ipChange != null) {
            ipChange.ipc$dispatch("88379444", new Object[]{this});
            return;
        }

        // A cancel stop throws away a recording in progress but leaves any finished clip and its
        // file in place.
        stopRecording(true);
        audioPlayer.setTargetRealized(false);
        // After the player is released, this also disposes any upload in progress.
        unrealizeRecorder();
    }

    public void upload() {
        final IpChange ipChange = $ipChange;
        if (ipChange != null) {
            ipChange.ipc$dispatch("f170aa08", new Object[]{this});
            return;
        }

        // Does nothing while uploading, after a successful upload, or with no clip, so repeated
        // taps start at most one job.
        if (isAudioDataUploading() || isAudioDataUploaded() || !hasAudioData()) {
            return;
        }

        // One file artifact of type m4a pointing at the finished clip; getUploadFileId relies on
        // it being the only artifact.
        final MutablePublication publication = new MutablePublication()
            .setBizScene(bizScene);
        publication.addFileArtifact()
            .setFilePath(audioPath)
            .setFileType("m4a")
            .setBizType(bizCode);

        // timeout fails the stream with a TimeoutException when the next progress event is late,
        // which reaches onUploadError like any other failure.
        uploadJob = publishManager
            .createSimpleJob(publication)
            .timeout(uploadProgressTimeoutMillis, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
            .subscribe(this::onUploadProgress, this::onUploadError, this::onUploadFinished);
    }
}
