/*
 * Receives a finished audio waveform for one clip and stores it on that clip, which it looks up
 * through the presenter's operator manager. It then seeks the operator manager and hides the music
 * panel.
 */
package com.taobao.tixel.pibusiness.edit.editor;

import com.taobao.tixel.pimarvel.model.base.TimelineClipLoader;
import com.taobao.tixel.pimarvel.model.audiotrack.AudioClip;

import kotlin.Metadata;

@Metadata
public final class AudioWaveCallback implements TimelineClipLoader.Companion.AudioWaveCallback {
  final EditorPresenter2 presenter;
  final String clipId;

  AudioWaveCallback(EditorPresenter2 presenter, String clipId) {
    this.presenter = presenter;
    this.clipId = clipId;
  }

  @Override
  public void onGenerateAudioWaveComplete(float[] waveform) {
    AudioClip audioClip = (AudioClip) EditorPresenter2.getOperatorManager(this.presenter).findClip(this.clipId);
    // If the clip was removed before the waveform arrived, findClip returns null and the waveform
    // is dropped without seeking.
    if (audioClip != null) {
      audioClip.setWaveform(waveform);
      EditorPresenter2.getOperatorManager(this.presenter).seekTo(100663296L);
      EditorPresenter2.getEditCallback(this.presenter).hideMusicPanel();
    }
  }
}
