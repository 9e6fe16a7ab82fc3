/*
 * Stateless shared listener that sends one page-click tracking event each time the dialog it is
 * attached to is shown.
 */
package com.taobao.tixel.magicwand.business.edit.music;

import android.content.DialogInterface;

import com.taobao.tixel.pibusiness.common.track.TrackUtils;

final class CopyrightShowListener implements DialogInterface.OnShowListener {
    public static final CopyrightShowListener INSTANCE = new CopyrightShowListener();

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        TrackUtils.sendPageClickSimple("deepediting_audio_library", "toast_musicCopyright", null);
    }
}
