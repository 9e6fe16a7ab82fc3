/*
 * Keeps a recording timer label, a playback seek bar with its time label, and snackbar messages in
 * step with an AudioMessageViewModel. Property-change callbacks only set dirty bits and post this
 * object once to the view's queue. run then reads and clears those bits and refreshes each dirty
 * part in a fixed order. Seek-bar touches go the other way, to the bound model's seek methods.
 * setViewModel attaches a model and forces a full refresh; unbind detaches it and drops any
 * pending refresh.
 */
package com.taobao.taopai.lite.audio;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.databinding.Observable;

import com.google.android.material.snackbar.Snackbar;
import com.taobao.taopai.business.R;
import com.taobao.taopai.util.TypefaceSupport;

public class AudioMessageViewBinding
        extends Observable.OnPropertyChangedCallback
        implements SeekBar.OnSeekBarChangeListener,
        Runnable {
    /**
     * Each bit marks one part of the view that the next run must refresh.
     */
    private final static int BIT_SNACKBAR_MESSAGE = 1;
    private final static int BIT_RECORDING_STATE = 1 << 1;
    private final static int BIT_PLAYBACK_STATE = 1 << 2;
    private final static int BIT_AUDIO_DATA = 1 << 3;
    private final static int BIT_DURATION_MILLIS = 1 << 4;
    private final static int BIT_MAX_DURATION_MILLIS_CHANGED = 1 << 5;

    private final View view;
    private final TimeTextProgressBinding playbackProgressBinding;
    private final TimeTextProgressBinding recordingProgressBinding;
    /**
     * -1 has every bit set, so the first run refreshes every part, including max duration, which
     * no single property id sets.
     */
    private int changedBitSet = -1;
    /**
     * Ensures at most one pending post of this runnable, however many properties change before it
     * runs.
     */
    private boolean bindingUpdateScheduled = false;
    private AudioMessageViewModel viewModel;

    public AudioMessageViewBinding(View view) {
        this.view = view;

        {
            TextView tv = view.findViewById(R.id.tv_recording_time);
            // The recording label has no progress bar (null), shows fractional seconds and uses a
            // monospace face so its digits keep a fixed width.
            this.recordingProgressBinding = new TimeTextProgressBinding(null, tv);
            this.recordingProgressBinding.setShowFractional(true);
            tv.setTypeface(TypefaceSupport.getMonospaceTypeface());
        }

        {
            SeekBar pb = view.findViewById(R.id.sb_playback_progress);
            pb.setOnSeekBarChangeListener(this);
            TextView tv = view.findViewById(R.id.tv_playback_time);
            this.playbackProgressBinding = new TimeTextProgressBinding(pb, tv);
        }
    }

    /**
     * The recording time resets to zero only when the audio data is gone; while data exists the
     * last recorded time stays shown.
     */
    private void onAudioDataChanged() {
        if (!this.viewModel.getHasAudioData()) {
            this.recordingProgressBinding.setCurrentTimeMillis(0);
        }
    }

    private void onMaxDurationChanged() {
        int durationMillis = this.viewModel.getMaxDurationMillis();
        this.recordingProgressBinding.setDurationMillis(durationMillis);
    }

    private void onPlaybackDurationChanged() {
        int durationMillis = this.viewModel.getDurationMillis();
        this.playbackProgressBinding.setDurationMillis(durationMillis);
    }

    /**
     * The guard keeps a repeated refresh while already playing from restarting the timer and
     * jumping back to the model's position.
     */
    private void onPlaybackStart() {
        if (this.playbackProgressBinding.isStarted()) {
            return;
        }
        this.playbackProgressBinding.setCurrentTimeMillis(this.viewModel.getPlaybackTimeMillis());
        this.playbackProgressBinding.start();
    }

    private void onPlaybackStateChanged() {
        if (this.viewModel.isPlaying()) {
            onPlaybackStart();
        } else {
            onPlaybackStop();
        }
    }

    /**
     * Stopping first, then setting the time, leaves the label on the model's final playback
     * position.
     */
    private void onPlaybackStop() {
        this.playbackProgressBinding.stop();
        this.playbackProgressBinding.setCurrentTimeMillis(this.viewModel.getPlaybackTimeMillis());
    }

    private void onRecordingChanged() {
        if (this.viewModel.isRecording()) {
            onRecordingStart();
        } else {
            onRecordingStop();
        }
    }

    private void onRecordingStart() {
        if (this.recordingProgressBinding.isStarted()) {
            return;
        }
        // Each new recording counts up from zero.
        this.recordingProgressBinding.setCurrentTimeMillis(0);
        this.recordingProgressBinding.start();
    }

    private void onRecordingStop() {
        this.recordingProgressBinding.stop();
    }

    private void onSnackbarMessageChanged() {
        String message = this.viewModel.getSnackbarMessage();
        // A null message shows nothing; a full refresh shows a still-set message again.
        if (null != message) {
            Snackbar.make(this.view, message, Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags seek, so progress set by the binding itself does not feed back into the
        // model.
        if (fromUser) {
            this.viewModel.seek(progress);
        }
    }

    @Override
    public void onPropertyChanged(Observable sender, int propertyId) {
        // property ids come from the generated data-binding id table; 0 means all properties
        if (propertyId == 0) {
            // Resets to all bits, asking for a full refresh.
            this.changedBitSet = -1;
        } else if (4 == propertyId) {
            this.changedBitSet |= BIT_SNACKBAR_MESSAGE;
        } else if (3 == propertyId) {
            this.changedBitSet |= BIT_RECORDING_STATE;
        } else if (1 == propertyId) {
            this.changedBitSet |= BIT_PLAYBACK_STATE;
        } else if (2 == propertyId) {
            this.changedBitSet |= BIT_AUDIO_DATA;
        } else if (14 == propertyId) {
            this.changedBitSet |= BIT_DURATION_MILLIS;
        }
        // Ids 3 then 1 before the run leave bits 2|4 = 6 and post once; an unlisted id with no
        // bits set posts nothing.
        if (0 != this.changedBitSet && !this.bindingUpdateScheduled) {
            this.view.post(this);
            this.bindingUpdateScheduled = true;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        this.viewModel.onSeekStart(seekBar.getProgress());
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        this.viewModel.onSeekStop(seekBar.getProgress());
    }

    @Override
    public void run() {
        // Flag and bits are cleared before dispatch, so changes raised during these handlers
        // schedule a fresh run rather than being lost.
        this.bindingUpdateScheduled = false;
        int changedBitSet = this.changedBitSet;
        this.changedBitSet = 0;

        // Durations are applied before playback and recording state, so a timer started in the
        // same run already has its duration.
        if (0 != (changedBitSet & BIT_DURATION_MILLIS)) {
            onPlaybackDurationChanged();
        }
        if (0 != (changedBitSet & BIT_MAX_DURATION_MILLIS_CHANGED)) {
            onMaxDurationChanged();
        }
        if (0 != (changedBitSet & BIT_SNACKBAR_MESSAGE)) {
            onSnackbarMessageChanged();
        }
        if (0 != (changedBitSet & BIT_PLAYBACK_STATE)) {
            onPlaybackStateChanged();
        }
        if (0 != (changedBitSet & BIT_RECORDING_STATE)) {
            onRecordingChanged();
        }
        if (0 != (changedBitSet & BIT_AUDIO_DATA)) {
            onAudioDataChanged();
        }
    }

    public void setViewModel(AudioMessageViewModel viewModel) {
        // Detaching first stops the previous model's callbacks and pending run from touching the
        // view.
        unbind();
        this.viewModel = viewModel;
        if (null != viewModel) {
            this.viewModel.addOnPropertyChangedCallback(this);
            // Id 0 marks every bit and posts a full refresh from the new model.
            onPropertyChanged(this.viewModel, 0);
        }
    }

    public void unbind() {
        this.view.removeCallbacks(this);
        this.bindingUpdateScheduled = false;
        if (null != this.viewModel) {
            this.viewModel.removeOnPropertyChangedCallback(this);
            this.viewModel = null;
        }
    }
}
