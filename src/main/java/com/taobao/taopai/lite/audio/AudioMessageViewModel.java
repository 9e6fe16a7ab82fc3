/*
 * Exposes the state of an audio message recorder, player and uploader as data-binding properties,
 * and turns view clicks and seek events into model calls. The constructor subscribes to the
 * model's playback, recorder and upload callbacks, and each callback raises fixed property ids so
 * bound views re-read the getters. Getters derive visibility values, string resources and messages
 * from the model's flags, so the model holds all of the state. Click handlers report each control
 * action to the tracker before calling the model. Each method except the constructor and ipc$super
 * first checks the static $ipChange hook and forwards to it when it is set.
 */
package com.taobao.taopai.lite.audio;

import android.content.Context;
import android.media.MediaRecorder;
import android.text.format.DateUtils;
import android.view.View;

import androidx.annotation.StringRes;
import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.taopai.api.publish.PublishManager;
import com.taobao.taopai.business.R;
import com.taobao.taopai.lite.tracking.AudioMessagePageTracker;

import java.util.concurrent.TimeoutException;

public class AudioMessageViewModel extends BaseObservable {
    /**
     * Checked at the top of each method except the constructor and ipc$super; when it holds an
     * IpChange, the method passes a string key and its arguments to ipc$dispatch and returns that
     * result instead of running its own body.
     */
    public static transient volatile IpChange $ipChange;
    /**
     * Used only to resolve string resources for guide, snackbar and error messages.
     */
    private final Context context;
    private final AudioMessageModel model;
    private final AudioMessagePageTracker tracker;

    public AudioMessageViewModel(Context context,
                                 AudioMessageModel model,
                                 AudioMessagePageTracker tracker) {
        this.context = context;
        this.model = model;
        this.tracker = tracker;

        // Callbacks are registered after all fields are assigned, so a callback that runs right
        // away already sees model, context and tracker.
        model.setOnPlaybackStateChangedCallback(this::onPlaybackStateChanged);
        model.setOnRecorderStateChangedCallback(this::onRecorderStateChanged);
        model.setOnUploadStateChanged(this::onUploadStateChanged);
    }

    /**
     * Never resolves a name; every call ends by throwing InstantReloadException with the name, its
     * hash code and this class's path.
     */
    public static Object ipc$super(AudioMessageViewModel viewModel, String name, Object... args)
            throws InstantReloadException {
        name.hashCode();
        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", name,
                Integer.valueOf(name.hashCode()), "com/taobao/taopai/lite/audio/AudioMessageViewModel"));
    }

    private void onPlaybackStateChanged() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("75724524", new Object[]{this});
            return;
        }
        // Raises ids 1 and 14 only; nothing else in this class changes for playback.
        notifyPropertyChanged(1);
        notifyPropertyChanged(14);
    }

    private void onRecorderStateChanged() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("961171c7", new Object[]{this});
            return;
        }
        // Recorder changes raise ids 2, 3 and 14; onRecordButtonClick and onPagePause also call
        // this method directly when the model reports success.
        notifyPropertyChanged(2);
        notifyPropertyChanged(3);
        notifyPropertyChanged(14);
    }

    private void onUploadStateChanged() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("c23f24ca", new Object[]{this});
            return;
        }
        // Id 5 is always raised, while id 4 is raised only when the model holds an error, so a
        // successful upload does not refresh it.
        notifyPropertyChanged(5);
        if (model.getLastError() != null) {
            notifyPropertyChanged(4);
        }
    }

    private String toPublishErrorMessage(Throwable t) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("e97161e5", new Object[]{this, t});
        }
        // instanceof also matches subclasses of TimeoutException; any other throwable, including
        // null, falls through to the generic upload failure text.
        if (t instanceof TimeoutException) {
            return context.getString(R.string.taopai_lite_snackbar_upload_timeout);
        }
        return context.getString(R.string.taopai_lite_snackbar_upload_failure);
    }

    @Bindable
    public int getDurationMillis() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch("dd7b2e6a", new Object[]{this})).intValue();
        }
        return model.getDurationMillis();
    }

    /**
     * Shares the "durationMillis" property name, so the formatted text refreshes whenever the raw
     * duration does.
     */
    @Bindable("durationMillis")
    public String getDurationString() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("fd9dfa1e", new Object[]{this});
        }
        // Integer division drops the fractional second before formatting, e.g. 65,900 ms becomes
        // 65 s and is shown as "01:05".
        return DateUtils.formatElapsedTime(model.getDurationMillis() / 1000);
    }

    @Bindable
    public boolean getHasAudioData() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("f4e0e827", new Object[]{this})).booleanValue();
        }
        return model.hasAudioData();
    }

    @StringRes
    @Bindable({"recording", "hasAudioData", "playing"})
    public int getHintStringRes() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch("8460bcc", new Object[]{this})).intValue();
        }
        // Order matters: recording wins over playing, which wins over having data, so a clip that
        // exists but is being re-recorded still shows the stop-recording hint.
        if (model.isRecording()) {
            return R.string.taopai_lite_hint_stop_recording;
        } else if (model.isPlaying()) {
            return R.string.taopai_lite_hint_pause_playback;
        } else if (model.hasAudioData()) {
            return R.string.taopai_lite_hint_start_playback;
        } else {
            return R.string.taopai_lite_hint_start_recording;
        }
    }

    @Bindable
    public int getMaxDurationMillis() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch("ccdeef42", new Object[]{this})).intValue();
        }
        return model.getMaxDurationMillis();
    }

    @Bindable
    public int getPlaybackTimeMillis() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch("46472c5e", new Object[]{this})).intValue();
        }
        return model.getPlaybackTimeMillis();
    }

    @Bindable("hasAudioData")
    public int getPlayerVisibility() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch("47741443", new Object[]{this})).intValue();
        }
        return model.hasAudioData()
                ? View.VISIBLE : View.GONE;
    }

    @Bindable
    public String getRecorderGuideMessage() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("324db69a", new Object[]{this});
        }

        // Truncates to whole seconds before it is put into the guide text, e.g. 60,000 ms gives
        // 60.
        int durationSeconds = model.getMaxDurationMillis() / 1000;
        return context.getString(R.string.taopai_lite_recorder_guide, durationSeconds);
    }

    @Bindable({"recording", "hasAudioData"})
    public int getRecorderGuideVisibility() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch("47ced9d4", new Object[]{this})).intValue();
        }
        // The guide shows only in the idle state: no recorded data and no recording in progress.
        return model.hasAudioData() || model.isRecording()
                ? View.GONE : View.VISIBLE;
    }

    @Bindable("hasAudioData")
    public int getRecorderVisibility() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch("f8e4d5e0", new Object[]{this})).intValue();
        }
        return model.hasAudioData()
                ? View.GONE : View.VISIBLE;
    }

    @Bindable("recording")
    public int getRecordingTimeVisibility() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch("284a3554", new Object[]{this})).intValue();
        }
        return model.isRecording()
                ? View.VISIBLE : View.GONE;
    }

    @Bindable
    public String getSnackbarMessage() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return (String) ipChange.ipc$dispatch("d92f4d6d", new Object[]{this});
        }
        Throwable t = model.getLastError();
        Class<?> clazz = model.getLastErrorSource();

        // An error needs both a throwable and a source class; the source alone picks the message,
        // and any class other than MediaRecorder or PublishManager is reported as a player
        // failure.
        if (t != null && clazz != null) {
            if (clazz == MediaRecorder.class) {
                return context.getString(R.string.taopai_lite_snack_media_recorder_failure);
            } else if (clazz == PublishManager.class) {
                return toPublishErrorMessage(t);
            } else {
                return context.getString(R.string.taopai_lite_snack_media_player_failure);
            }
        }

        // Reading clears the model's early-stop flag, so the minimum-duration message is returned
        // once and a later read gives null. When an error is present this branch is not reached
        // and the flag stays set.
        if (model.getAndClearEarlyStopAttempt()) {
            float seconds = model.getMinDurationSeconds();
            return context.getString(R.string.taopai_lite_snack_audio_recorder_min_duration, seconds);
        }

        // Null means no snackbar should be shown.
        return null;
    }

    @StringRes
    @Bindable({"hasAudioData", "recording"})
    public int getTitleStringRes() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch("ecc11e47", new Object[]{this})).intValue();
        }
        // Unlike the hint, having data is checked before recording, so the playback title wins
        // whenever audio data exists.
        if (model.hasAudioData()) {
            return R.string.taopai_lite_label_audio_message_title_playback;
        } else if (model.isRecording()) {
            return R.string.taopai_lite_label_audio_message_title_recording;
        } else {
            return R.string.taopai_lite_label_audio_message_title_idle;
        }
    }

    @Bindable({"audioDataUploading", "hasAudioData"})
    public int getUploadButtonVisibility() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch("e90c5f5", new Object[]{this})).intValue();
        }
        // While an upload runs, this returns GONE and getUploadProgressVisibility returns VISIBLE,
        // so the button and the progress indicator never show together.
        return model.hasAudioData() && !model.isAudioDataUploading()
                ? View.VISIBLE : View.GONE;
    }

    @Bindable("audioDataUploading")
    public int getUploadProgressVisibility() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Number) ipChange.ipc$dispatch("c34c83f0", new Object[]{this})).intValue();
        }
        return model.isAudioDataUploading()
                ? View.VISIBLE : View.GONE;
    }

    @Bindable
    public boolean isAudioDataUploading() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("5f516756", new Object[]{this})).booleanValue();
        }
        return model.isAudioDataUploading();
    }

    @Bindable
    public boolean isPlaying() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("9a3f2a2f", new Object[]{this})).booleanValue();
        }
        return model.isPlaying();
    }

    @Bindable
    public boolean isRecorderReady() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("21732d86", new Object[]{this})).booleanValue();
        }
        // Reports ready unconditionally; no model state is consulted.
        return true;
    }

    @Bindable
    public boolean isRecording() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("4f4af8f2", new Object[]{this})).booleanValue();
        }
        return model.isRecording();
    }

    @Bindable("audioDataUploading")
    public boolean isViewEnabled() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            return ((Boolean) ipChange.ipc$dispatch("f98abcdd", new Object[]{this})).booleanValue();
        }
        // Disables the bound controls for the whole upload; it follows only the uploading flag.
        return !model.isAudioDataUploading();
    }

    public void onDeleteButtonClick(View view) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("2661dcbf", new Object[]{this, view});
            return;
        }
        // Tracks the retake before the data is deleted, then raises ids 1, 2 and 14 directly
        // instead of waiting for a model callback.
        tracker.onControlRetake();

        model.deleteAudioData();
        notifyPropertyChanged(1);
        notifyPropertyChanged(2);
        notifyPropertyChanged(14);
    }

    public void onPagePause() {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("687ed20f", new Object[]{this});
            return;
        }
        // Refreshes recorder properties only when the model reports that a recording was stopped;
        // otherwise nothing is raised.
        if (model.stopRecording(true)) {
            onRecorderStateChanged();
        }
    }

    public void onPlaybackButtonClick(View view) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("55ff4d6f", new Object[]{this, view});
            return;
        }
        // The button's activated state picks the action: activated means playback is running and
        // should stop. No notification is raised here; playing properties change only through the
        // playback callback.
        if (view.isActivated()) {
            tracker.onControlStopPlaying();
            model.stopPlaying();
        } else {
            tracker.onControlStartPlaying();
            model.startPlaying();
        }
    }

    public void onRecordButtonClick(View view) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("f35499e5", new Object[]{this, view});
            return;
        }
        if (view.isActivated()) {
            // Progress is read before stopping so the tracker gets the length reached at the
            // moment of the tap.
            int progressMillis = model.getRecordingProgressMillis();
            tracker.onControlStopRecording(progressMillis);
            if (model.stopRecording()) {
                onRecorderStateChanged();
                return;
            }
        } else {
            tracker.onControlStartRecording();
            if (model.startRecording()) {
                onRecorderStateChanged();
                return;
            }
        }
        // Reached only when start or stop returned false; id 4 is raised so the bound error
        // message can be re-read.
        notifyPropertyChanged(4);
    }

    public void onSeekStart(int progressMillis) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("1a05c491", new Object[]{this, new Integer(progressMillis)});
            return;
        }
        tracker.onControlSeekStart(progressMillis);
        model.onSeekStart(progressMillis);
    }

    public void onSeekStop(int progressMillis) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("fb42563", new Object[]{this, new Integer(progressMillis)});
            return;
        }
        tracker.onControlSeekStop(progressMillis);
        model.onSeekStop(progressMillis);
    }

    public void onUploadButtonClick(View view) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("4f6dcf95", new Object[]{this, view});
            return;
        }
        // The duration is captured for tracking before upload starts; id 5 is raised right away so
        // uploading-dependent views switch without waiting for the upload callback.
        tracker.onControlUpload(model.getDurationMillis());
        model.upload();
        notifyPropertyChanged(5);
    }

    /**
     * Moves the playback position without any tracker call, unlike onSeekStart and onSeekStop, and
     * raises no property change.
     */
    public void seek(int progressMillis) {
        IpChange ipChange = $ipChange;
        if (ipChange instanceof IpChange) {
            ipChange.ipc$dispatch("2e9bfbe4", new Object[]{this, new Integer(progressMillis)});
        } else {
            model.seek(progressMillis);
        }
    }
}
