/*
 * Seek-bar listener that turns the source bar's progress into the audio fragment's srcVolume, its
 * label text and the volume pair sent to the effect host.
 */
package com.taobao.android.ugcvision.template.modules.templateeditor.fragment;

import android.widget.SeekBar;

class SrcSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    final AudioEditorFragment fragment;

    SrcSeekBarListener(AudioEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Same scale as the music bar: progress 25 gives srcVolume 0.5 and label 50, and progress
        // 0 mutes the source.
        fragment.srcVolume = (float) (progress * 2) / 100f;
        fragment.srcText.setText(String.valueOf(progress * 2));
        // bgmVolume is resent unchanged, so the host always gets both values together.
        fragment.effectCreator.setPosition(fragment.bgmVolume, fragment.srcVolume);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
