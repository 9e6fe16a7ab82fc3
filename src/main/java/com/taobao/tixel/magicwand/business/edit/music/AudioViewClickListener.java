/*
 * Sends every click on its view to the held ExtractAudioView's callback as onGoToClick.
 */
package com.taobao.tixel.magicwand.business.edit.music;

import android.view.View;

final class AudioViewClickListener implements View.OnClickListener {
    final ExtractAudioView audioView;

    AudioViewClickListener(ExtractAudioView audioView) {
        this.audioView = audioView;
    }

    @Override
    public final void onClick(View it) {
        audioView.getMCallback().onGoToClick();
    }
}
