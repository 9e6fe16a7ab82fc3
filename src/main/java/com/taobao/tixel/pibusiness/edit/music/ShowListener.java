/*
 * Stateless dialog show listener, shared through INSTANCE. Each time an attached dialog is shown,
 * it sends a page click event for deepediting_audio_library and toast_musicCopyright.
 */
package com.taobao.tixel.pibusiness.edit.music;

import android.content.DialogInterface;

import com.taobao.tixel.pibusiness.common.track.TrackUtils;

final class ShowListener implements DialogInterface.OnShowListener {
    public static final ShowListener INSTANCE = new ShowListener();

    @Override
    public final void onShow(DialogInterface it) {
        TrackUtils.sendPageClickSimple("deepediting_audio_library", "toast_musicCopyright", null);
    }
}
