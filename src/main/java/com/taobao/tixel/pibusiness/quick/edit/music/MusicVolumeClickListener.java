/*
 * Passes a click to the music view's callback so it shows the volume dialog; the callback is read
 * on each click.
 */
package com.taobao.tixel.pibusiness.quick.edit.music;

import android.view.View;

import kotlin.Metadata;

@Metadata
final class MusicVolumeClickListener implements View.OnClickListener {
    final QuickMusicView view;

    MusicVolumeClickListener(QuickMusicView quickMusicView) {
        this.view = quickMusicView;
    }

    @Override
    public final void onClick(View view) {
        this.view.getMCallback().showVolumeDialog();
    }
}
