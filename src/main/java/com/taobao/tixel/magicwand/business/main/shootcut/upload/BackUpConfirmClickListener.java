/*
 * Runs when the back-up confirmation is accepted. It pauses every upload task whose groupId
 * matches the live id of the StopUploadDialog held by the parent BackUpClickListener.
 */
package com.taobao.tixel.magicwand.business.main.shootcut.upload;

import android.view.View;

import com.taobao.tixel.magicwand.common.upload.local.UploadCenter;

import kotlin.Metadata;
import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

@Metadata
final class BackUpConfirmClickListener implements View.OnClickListener {
    final BackUpClickListener parentListener;


    BackUpConfirmClickListener(BackUpClickListener backUpClickListener) {
        this.parentListener = backUpClickListener;
    }

    @Override
    public final void onClick(View view) {
        // The pause filter is a single-entry map, "groupId" to the live id, so only that session's
        // tasks are paused.
        UploadCenter.INSTANCE.pauseTasks(MapsKt.mutableMapOf(new Pair[]{TuplesKt.to("groupId", this.parentListener.dialog.getMData().getLiveId())}));
    }
}
