/*
 * Binds an audio-message screen's views to an AudioMessageViewModel: the constructor finds each
 * child view under the root, setViewModel subscribes this object to the model's property changes
 * and wires four buttons to the model's click handlers, and executeBindings copies model values
 * onto the views. Each property change ORs a bit into mDirtyFlags and posts this Runnable to the
 * root view at most once, so several changes that arrive before the post runs collapse into one
 * refresh. executeBindings calls only the getters whose bits are dirty and touches only the views
 * those bits affect. Every method first hands its call to the static $ipChange hook when it is
 * set, skipping its own body.
 */
package com.taobao.taopai.lite.audio;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Observable;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.taobao.taopai.business.R;

/**
 * Extends the property-change callback so it can subscribe to the model directly, and implements
 * Runnable so it can post itself to the root view's queue.
 */
public class FragmentAudioMessageBinding extends Observable.OnPropertyChangedCallback implements Runnable {
  /**
   * When non-null, each method below passes its call and arguments to this hook under a fixed key
   * and returns without running its own code.
   */
  public static transient volatile com.android.alibaba.ip.runtime.IpChange $ipChange;

  @NonNull
  public final ProgressBar sbPlaybackProgress;
  @NonNull
  public final View btnUpload;
  @NonNull
  public final View ivTogglePlayback;
  @NonNull
  public final View ivToggleRecord;
  @NonNull
  public final View btnDelete;
  @NonNull
  public final ProgressBar pbUploadProgress;
  @NonNull
  public final TextView tvPageTitle;
  @NonNull
  public final TextView tvDuration;
  @NonNull
  public final TextView tvHint;
  @NonNull
  public final TextView tvPlaybackTime;
  @NonNull
  public final TextView tvRecordingTime;
  @NonNull
  public final TextView tvRecorderGuide;
  @Nullable
  private AudioMessageViewModel viewModel;
  @NonNull
  private final View root;
  // dirty flags
  private int mDirtyFlags = -1;
  // whether a binding run is already posted to the root view
  private boolean mScheduled;

  /**
   * Resolves twelve child views once from the given root. The fields are annotated non-null, but
   * findViewById returns null for an id absent from the layout, so the root must contain all of
   * them. No listener or value is set until setViewModel runs.
   */
  public FragmentAudioMessageBinding(@NonNull View root) {
    this.root = root;
    this.sbPlaybackProgress = root.findViewById(R.id.sb_playback_progress);
    this.btnUpload = root.findViewById(R.id.btn_upload);
    this.ivTogglePlayback = root.findViewById(R.id.iv_toggle_playback);
    this.ivToggleRecord = root.findViewById(R.id.iv_toggle_record);
    this.btnDelete = root.findViewById(R.id.btn_delete);
    this.pbUploadProgress = root.findViewById(R.id.pb_upload_progress);
    this.tvPageTitle = root.findViewById(R.id.tv_page_title);
    this.tvDuration = root.findViewById((R.id.tv_duration));
    this.tvHint = root.findViewById((R.id.tv_hint));
    this.tvPlaybackTime = root.findViewById((R.id.tv_playback_time));
    this.tvRecordingTime = root.findViewById((R.id.tv_recording_time));
    this.tvRecorderGuide = root.findViewById((R.id.tv_recorder_guide));
  }

  /**
   * No method name is matched, so every call throws InstantReloadException naming the requested
   * name and its hash code.
   */
  public static Object ipc$super(FragmentAudioMessageBinding binding, String name, Object... args)
      throws InstantReloadException {
    throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", name,
        Integer.valueOf(name.hashCode()), "com/taobao/taopai/lite/audio/FragmentAudioMessageBinding"));
  }

  /**
   * Runs on the root view's thread after scheduleBindingExecution posts it.
   */
  @Override
  public void run() {
    // ipChange
    if (FragmentAudioMessageBinding.$ipChange != null && FragmentAudioMessageBinding.$ipChange instanceof com.android.alibaba.ip.runtime.IpChange) {
      FragmentAudioMessageBinding.$ipChange.ipc$dispatch("5c510192", new Object[]{this});
      return;
    }
    // Clears the flag before refreshing so that a property change fired during executeBindings can
    // post another pass instead of being dropped.
    mScheduled = false;
    executeBindings();
  }

  /**
   * Moves the subscription from the old model to the new one, so later changes on the old model no
   * longer reach this binding.
   */
  public void setViewModel(@Nullable AudioMessageViewModel viewModel) {
    // ipChange
    if (FragmentAudioMessageBinding.$ipChange != null && FragmentAudioMessageBinding.$ipChange instanceof com.android.alibaba.ip.runtime.IpChange) {
      FragmentAudioMessageBinding.$ipChange.ipc$dispatch("eb39abb9", new Object[]{this, viewModel});
      return;
    }
    AudioMessageViewModel old = this.viewModel;
    if (old != null) {
      old.removeOnPropertyChangedCallback(this);
    }
    this.viewModel = viewModel;
    if (viewModel != null) {
      viewModel.addOnPropertyChangedCallback(this);
    }
    // Passing null clears the four click listeners, so the views stop calling into a detached
    // model.
    btnUpload.setOnClickListener(viewModel != null ? viewModel::onUploadButtonClick : null);
    ivTogglePlayback.setOnClickListener(viewModel != null ? viewModel::onPlaybackButtonClick : null);
    ivToggleRecord.setOnClickListener(viewModel != null ? viewModel::onRecordButtonClick : null);
    btnDelete.setOnClickListener(viewModel != null ? viewModel::onDeleteButtonClick : null);

    // A new model gets a full, synchronous refresh: -1 has every bit set, so each view is written
    // now rather than on a posted run. With null, the views keep their last values.
    if (viewModel != null) {
      mDirtyFlags = -1;
      executeBindings();
    }
  }

  /**
   * Same as setViewModel(null): unsubscribes from the model and clears the four click listeners.
   */
  public void unbind() {
    // ipChange
    if (FragmentAudioMessageBinding.$ipChange != null && FragmentAudioMessageBinding.$ipChange instanceof com.android.alibaba.ip.runtime.IpChange) {
      FragmentAudioMessageBinding.$ipChange.ipc$dispatch("92e5a7dd", new Object[]{this});
      return;
    }
    setViewModel(null);
  }

  @Override
  public void onPropertyChanged(@Nullable Observable sender, int propertyId) {
    // ipChange
    if (FragmentAudioMessageBinding.$ipChange != null && FragmentAudioMessageBinding.$ipChange instanceof com.android.alibaba.ip.runtime.IpChange) {
      FragmentAudioMessageBinding.$ipChange.ipc$dispatch("2d239026", new Object[]{this, sender, new Integer(propertyId)});
      return;
    }
    // Only changes from the current model mark bits. A change from any other sender still posts a
    // refresh, which then applies whatever bits are already dirty.
    if (sender == viewModel) {
      onChangeViewModel(propertyId);
    }
    scheduleBindingExecution();
  }

  @NonNull
  public View getRoot() {
    // ipChange
    if (FragmentAudioMessageBinding.$ipChange != null && FragmentAudioMessageBinding.$ipChange instanceof com.android.alibaba.ip.runtime.IpChange) {
      return (View) FragmentAudioMessageBinding.$ipChange.ipc$dispatch("62a18061", new Object[]{this});
    }
    return root;
  }

  private void scheduleBindingExecution() {
    // ipChange
    if (FragmentAudioMessageBinding.$ipChange != null && FragmentAudioMessageBinding.$ipChange instanceof com.android.alibaba.ip.runtime.IpChange) {
      FragmentAudioMessageBinding.$ipChange.ipc$dispatch("c521da51", new Object[]{this});
      return;
    }
    // At most one post is pending at a time; run resets this flag.
    if (mScheduled) {
      return;
    }
    this.root.post(this);
    mScheduled = true;
  }

  private void executeBindings() {
    // ipChange
    if (FragmentAudioMessageBinding.$ipChange != null && FragmentAudioMessageBinding.$ipChange instanceof com.android.alibaba.ip.runtime.IpChange) {
      FragmentAudioMessageBinding.$ipChange.ipc$dispatch("d6da742a", new Object[]{this});
      return;
    }
    // Snapshots and zeroes the flags before any getter runs, so bits set by callbacks fired during
    // the getters are kept for the next pass instead of being wiped.
    int dirtyFlags = mDirtyFlags;
    mDirtyFlags = 0;
    boolean viewEnabled = false;
    // A view is re-read when its own property changes or when any property it is derived from
    // changes. For example, id 2 sets BIT_HAS_AUDIO_DATA (1 << 10 = 1024), which re-reads the
    // upload button, recorder, player, hint, title and recorder guide values in one pass.
    if (((dirtyFlags & (BIT_VIEW_ENABLED | BIT_AUDIO_DATA_UPLOADING)) != 0) && this.viewModel != null) {
      viewEnabled = this.viewModel.isViewEnabled();
    }
    int uploadButtonVisibility = 0;
    if (((dirtyFlags & (BIT_UPLOAD_BUTTON_VISIBILITY | BIT_AUDIO_DATA_UPLOADING | BIT_HAS_AUDIO_DATA)) != 0) && this.viewModel != null) {
      uploadButtonVisibility = this.viewModel.getUploadButtonVisibility();
    }
    int maxDurationMillis = 0;
    if (((dirtyFlags & BIT_MAX_DURATION_MILLIS) != 0) && this.viewModel != null) {
      maxDurationMillis = this.viewModel.getMaxDurationMillis();
    }
    int recorderVisibility = 0;
    if (((dirtyFlags & (BIT_RECORDER_VISIBILITY | BIT_HAS_AUDIO_DATA)) != 0) && this.viewModel != null) {
      recorderVisibility = this.viewModel.getRecorderVisibility();
    }
    boolean recorderReady = false;
    if (((dirtyFlags & BIT_RECORDER_READY) != 0) && this.viewModel != null) {
      recorderReady = this.viewModel.isRecorderReady();
    }
    boolean recording = false;
    if (((dirtyFlags & BIT_RECORDING) != 0) && this.viewModel != null) {
      recording = this.viewModel.isRecording();
    }
    boolean playing = false;
    if (((dirtyFlags & BIT_PLAYING) != 0) && this.viewModel != null) {
      playing = this.viewModel.isPlaying();
    }
    int playerVisibility = 0;
    if (((dirtyFlags & (BIT_PLAYER_VISIBILITY | BIT_HAS_AUDIO_DATA)) != 0) && this.viewModel != null) {
      playerVisibility = this.viewModel.getPlayerVisibility();
    }
    int uploadProgressVisibility = 0;
    if (((dirtyFlags & (BIT_UPLOAD_PROGRESS_VISIBILITY | BIT_AUDIO_DATA_UPLOADING)) != 0) && this.viewModel != null) {
      uploadProgressVisibility = this.viewModel.getUploadProgressVisibility();
    }
    String durationString = null;
    if (((dirtyFlags & (BIT_DURATION_STRING | BIT_DURATION_MILLIS)) != 0) && this.viewModel != null) {
      durationString = this.viewModel.getDurationString();
    }
    int hintStringRes = 0;
    if (((dirtyFlags & (BIT_HINT_STRING_RES | BIT_HAS_AUDIO_DATA | BIT_PLAYING | BIT_RECORDING)) != 0) && this.viewModel != null) {
      hintStringRes = this.viewModel.getHintStringRes();
    }
    int titleStringRes = 0;
    if (((dirtyFlags & (BIT_TITLE_STRING_RES | BIT_HAS_AUDIO_DATA | BIT_RECORDING)) != 0) && this.viewModel != null) {
      titleStringRes = this.viewModel.getTitleStringRes();
    }
    int recorderGuideVisibility = 0;
    if (((dirtyFlags & (BIT_RECORDER_GUIDE_VISIBILITY | BIT_HAS_AUDIO_DATA | BIT_RECORDING)) != 0) && this.viewModel != null) {
      recorderGuideVisibility = this.viewModel.getRecorderGuideVisibility();
    }
    int recordingTimeVisibility = 0;
    if (((dirtyFlags & (BIT_RECORDING_TIME_VISIBILITY | BIT_RECORDING)) != 0) && this.viewModel != null) {
      recordingTimeVisibility = this.viewModel.getRecordingTimeVisibility();
    }
    String recorderGuideMessage = null;
    if (((dirtyFlags & BIT_RECORDER_GUIDE_MESSAGE) != 0) && this.viewModel != null) {
      recorderGuideMessage = this.viewModel.getRecorderGuideMessage();
    }
    // The writes use the same masks as the reads above, so each value written was read in this
    // pass. A default of 0, false or null is written only when the model is null.
    if ((dirtyFlags & BIT_RECORDER_READY) != 0) {
      this.ivToggleRecord.setEnabled(recorderReady);
    }
    if ((dirtyFlags & BIT_RECORDING) != 0) {
      this.ivToggleRecord.setActivated(recording);
    }
    if ((dirtyFlags & (BIT_RECORDER_VISIBILITY | BIT_HAS_AUDIO_DATA)) != 0) {
      this.ivToggleRecord.setVisibility(recorderVisibility);
    }
    if ((dirtyFlags & (BIT_VIEW_ENABLED | BIT_AUDIO_DATA_UPLOADING)) != 0) {
      this.root.setEnabled(viewEnabled);
    }
    if ((dirtyFlags & BIT_PLAYING) != 0) {
      this.ivTogglePlayback.setActivated(playing);
    }
    if ((dirtyFlags & (BIT_PLAYER_VISIBILITY | BIT_HAS_AUDIO_DATA)) != 0) {
      // All five playback controls share one visibility value, so they show and hide together.
      this.ivTogglePlayback.setVisibility(playerVisibility);
      this.btnDelete.setVisibility(playerVisibility);
      this.sbPlaybackProgress.setVisibility(playerVisibility);
      this.tvDuration.setVisibility(playerVisibility);
      this.tvPlaybackTime.setVisibility(playerVisibility);
    }
    if ((dirtyFlags & (BIT_UPLOAD_BUTTON_VISIBILITY | BIT_AUDIO_DATA_UPLOADING | BIT_HAS_AUDIO_DATA)) != 0) {
      this.btnUpload.setVisibility(uploadButtonVisibility);
    }
    if ((dirtyFlags & (BIT_UPLOAD_PROGRESS_VISIBILITY | BIT_AUDIO_DATA_UPLOADING)) != 0) {
      this.pbUploadProgress.setVisibility(uploadProgressVisibility);
    }
    if ((dirtyFlags & BIT_MAX_DURATION_MILLIS) != 0) {
      this.sbPlaybackProgress.setMax(maxDurationMillis);
    }
    if ((dirtyFlags & (BIT_TITLE_STRING_RES | BIT_HAS_AUDIO_DATA | BIT_RECORDING)) != 0) {
      // setText with an int treats it as a string resource id, so getTitleStringRes must return a
      // valid id whenever one of these bits is dirty; the same holds for the hint below.
      this.tvPageTitle.setText(titleStringRes);
    }
    if ((dirtyFlags & (BIT_HINT_STRING_RES | BIT_HAS_AUDIO_DATA | BIT_PLAYING | BIT_RECORDING)) != 0) {
      this.tvHint.setText(hintStringRes);
    }
    if ((dirtyFlags & (BIT_DURATION_STRING | BIT_DURATION_MILLIS)) != 0) {
      this.tvDuration.setText(durationString);
    }
    if ((dirtyFlags & (BIT_RECORDER_GUIDE_VISIBILITY | BIT_HAS_AUDIO_DATA | BIT_RECORDING)) != 0) {
      this.tvRecorderGuide.setVisibility(recorderGuideVisibility);
    }
    if ((dirtyFlags & (BIT_RECORDING_TIME_VISIBILITY | BIT_RECORDING)) != 0) {
      this.tvRecordingTime.setVisibility(recordingTimeVisibility);
    }
    if ((dirtyFlags & BIT_RECORDER_GUIDE_MESSAGE) != 0) {
      this.tvRecorderGuide.setText(recorderGuideMessage);
    }
  }

  /**
   * Maps a model property id to one dirty bit; id 0 dirties every bit, just as -1 does. An unknown
   * id changes nothing and returns false. Example: id 5 ORs in BIT_AUDIO_DATA_UPLOADING (1 << 9 =
   * 512).
   */
  @SuppressWarnings({"unchecked", "deprecation"})
  private boolean onChangeViewModel(int propertyId) {
    // ipChange
    if (FragmentAudioMessageBinding.$ipChange != null && FragmentAudioMessageBinding.$ipChange instanceof com.android.alibaba.ip.runtime.IpChange) {
      return ((Boolean) FragmentAudioMessageBinding.$ipChange.ipc$dispatch("28e72aab", new Object[]{this, new Integer(propertyId)})).booleanValue();
    }
    if (propertyId == 0) {
      mDirtyFlags = -1;
      return true;
    } else if (propertyId == 6) {
      mDirtyFlags |= BIT_VIEW_ENABLED;
      return true;
    } else if (propertyId == 5) {
      mDirtyFlags |= BIT_AUDIO_DATA_UPLOADING;
      return true;
    } else if (propertyId == 8) {
      mDirtyFlags |= BIT_RECORDER_READY;
      return true;
    } else if (propertyId == 3) {
      mDirtyFlags |= BIT_RECORDING;
      return true;
    } else if (propertyId == 9) {
      mDirtyFlags |= BIT_RECORDER_VISIBILITY;
      return true;
    } else if (propertyId == 2) {
      mDirtyFlags |= BIT_HAS_AUDIO_DATA;
      return true;
    } else if (propertyId == 1) {
      mDirtyFlags |= BIT_PLAYING;
      return true;
    } else if (propertyId == 10) {
      mDirtyFlags |= BIT_PLAYER_VISIBILITY;
      return true;
    } else if (propertyId == 12) {
      mDirtyFlags |= BIT_UPLOAD_BUTTON_VISIBILITY;
      return true;
    } else if (propertyId == 13) {
      mDirtyFlags |= BIT_UPLOAD_PROGRESS_VISIBILITY;
      return true;
    } else if (propertyId == 14) {
      mDirtyFlags |= BIT_DURATION_MILLIS;
      return true;
    } else if (propertyId == 15) {
      mDirtyFlags |= BIT_TITLE_STRING_RES;
      return true;
    } else if (propertyId == 16) {
      mDirtyFlags |= BIT_HINT_STRING_RES;
      return true;
    } else if (propertyId == 17) {
      mDirtyFlags |= BIT_MAX_DURATION_MILLIS;
      return true;
    } else if (propertyId == 18) {
      mDirtyFlags |= BIT_PLAYBACK_TIME_MILLIS;
      return true;
    } else if (propertyId == 19) {
      mDirtyFlags |= BIT_DURATION_STRING;
      return true;
    } else if (propertyId == 20) {
      mDirtyFlags |= BIT_RECORDER_GUIDE_VISIBILITY;
      return true;
    } else if (propertyId == 21) {
      mDirtyFlags |= BIT_RECORDING_TIME_VISIBILITY;
      return true;
    } else if (propertyId == 22) {
      mDirtyFlags |= BIT_RECORDER_GUIDE_MESSAGE;
      return true;
    }
    return false;
  }

  /**
   * One bit for each of 19 model properties, all within an int; -1 has every one of them set.
   */
  private static final int BIT_VIEW_ENABLED = 1 << 0;
  private static final int BIT_MAX_DURATION_MILLIS = 1 << 1;
  private static final int BIT_RECORDER_READY = 1 << 2;
  private static final int BIT_RECORDING = 1 << 3;
  private static final int BIT_RECORDER_VISIBILITY = 1 << 4;
  private static final int BIT_PLAYING = 1 << 5;
  private static final int BIT_PLAYER_VISIBILITY = 1 << 6;
  private static final int BIT_UPLOAD_BUTTON_VISIBILITY = 1 << 7;
  private static final int BIT_UPLOAD_PROGRESS_VISIBILITY = 1 << 8;
  private static final int BIT_AUDIO_DATA_UPLOADING = 1 << 9;
  private static final int BIT_HAS_AUDIO_DATA = 1 << 10;
  private static final int BIT_TITLE_STRING_RES = 1 << 11;
  private static final int BIT_HINT_STRING_RES = 1 << 12;
  private static final int BIT_DURATION_MILLIS = 1 << 13;
  private static final int BIT_PLAYBACK_TIME_MILLIS = 1 << 14;
  private static final int BIT_DURATION_STRING = 1 << 15;
  private static final int BIT_RECORDER_GUIDE_VISIBILITY = 1 << 16;
  private static final int BIT_RECORDING_TIME_VISIBILITY = 1 << 17;
  private static final int BIT_RECORDER_GUIDE_MESSAGE = 1 << 18;
}
