/*
 * Sends a page-click tracking event when the confirmation dialog is shown. The event is tagged
 * with the presenter's current group id as the session id.
 */
package com.taobao.tixel.magicwand.business.main.shootcut.upload;

import android.content.DialogInterface;

import com.taobao.tixel.pibusiness.common.track.TrackUtils;

import kotlin.Metadata;
import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

@Metadata
final class UploadShowListener implements DialogInterface.OnShowListener {
    final ShootCutUploadPresenter presenter;

    UploadShowListener(ShootCutUploadPresenter shootCutUploadPresenter) {
        this.presenter = shootCutUploadPresenter;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        // The group id is read at show time, not when the listener is built, so it reflects the
        // presenter's state at that moment.
        TrackUtils.sendPageClickSimple("pailijian", "uploading_makesure", MapsKt.mutableMapOf(new Pair[]{TuplesKt.to("pailijian_session_id", ShootCutUploadPresenter.getCurrentGroupId(this.presenter))}));
    }
}
