/*
 * Handles the continue option of StopUploadDialog. It only closes the dialog and sends an exposure
 * event tagged with the live id, so no upload task is paused or changed.
 */
package com.taobao.tixel.magicwand.business.main.shootcut.upload;

import android.view.View;

import com.taobao.tixel.pibusiness.common.track.TrackUtils;

import kotlin.Metadata;
import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

@Metadata
final class ContinueClickListener implements View.OnClickListener {
    final StopUploadDialog dialog;

    ContinueClickListener(StopUploadDialog stopUploadDialog) {
        this.dialog = stopUploadDialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
        TrackUtils.sendPageExposureSimple("pailijian", "uploading_makesure_continue", MapsKt.mutableMapOf(new Pair[]{TuplesKt.to("pailijian_session_id", this.dialog.getMData().getLiveId())}));
    }
}
