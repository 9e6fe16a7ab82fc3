/*
 * Sends a page-click tracking event with page "pailijian" and name "classify", carrying the
 * logged-in user id, each time a dialog this is registered on is shown.
 */
package com.taobao.tixel.magicwand.common.view.webview.jshandler;

import android.content.DialogInterface;

import com.taobao.login4android.Login;
import com.taobao.tixel.pibusiness.common.track.TrackUtils;

import kotlin.Pair;

final class ClassifyShowListener implements DialogInterface.OnShowListener {
    /**
     * Holds no state, so this single shared instance can be registered on any number of dialogs.
     */
    public static final ClassifyShowListener INSTANCE = new ClassifyShowListener();

    @Override
    public final void onShow(DialogInterface it) {
        TrackUtils.sendPageClickSimple("pailijian", "classify",
                kotlin.collections.MapsKt.mapOf(kotlin.TuplesKt.to("user_id", Login.getUserId())));
    }
}
