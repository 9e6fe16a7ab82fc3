/*
 * Seek-bar listener that turns the background-music bar's progress into the audio fragment's
 * bgmVolume, its label text and the volume pair sent to the effect host.
 */
package com.taobao.android.ugcvision.template.modules.templateeditor.fragment;

import android.widget.SeekBar;

class BgmSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    final AudioEditorFragment fragment;

    BgmSeekBarListener(AudioEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress is doubled, then divided by 100, so progress 50 gives volume 1.0 and label 100,
        // and progress 100 gives 2.0 and 200.
        fragment.bgmVolume = (float) (progress * 2) / 100f;
        fragment.bgmText.setText(String.valueOf(progress * 2));
        // srcVolume is resent unchanged, so the host always gets both values together.
        fragment.effectCreator.setPosition(fragment.bgmVolume, fragment.srcVolume);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
