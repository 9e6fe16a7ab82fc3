/*
 * Reacts to network status changes for the shoot-cut upload presenter. When there is no network,
 * it pauses the current user's upload tasks and hides the upload view. Any other status, including
 * a null one, starts the presenter's sync instead. Both paths reach the presenter through its
 * static accessors.
 */
package com.taobao.tixel.magicwand.business.main.shootcut.upload;

import anet.channel.status.NetworkStatusHelper;

import com.taobao.login4android.Login;
import com.taobao.tixel.magicwand.common.upload.local.UploadCenter;
import com.taobao.tixel.magicwand.common.utils.BusinessLog;

import kotlin.Metadata;
import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

@Metadata
final class NetworkStatusListener implements NetworkStatusHelper.a {
    final ShootCutUploadPresenter presenter;

    NetworkStatusListener(ShootCutUploadPresenter shootCutUploadPresenter) {
        this.presenter = shootCutUploadPresenter;
    }

    @Override
    public final void a(NetworkStatusHelper.NetworkStatus networkStatus) {
        BusinessLog.Companion.logd("ShootCutUploadPresenter", "ShootCut NetworkStatusChange " + networkStatus);
        // A null status skips the switch and falls through to triggerSync.
        if (networkStatus != null) {
            switch (networkStatus) {
                // NO and NONE both count as no connection.
                case NO:
                case NONE:
                    // Tasks are paused by the "userId" filter, so every task of the logged-in user
                    // is paused, not only one group.
                    UploadCenter.INSTANCE.pauseTasks(MapsKt.mutableMapOf(new Pair[]{TuplesKt.to("userId", Login.getUserId())}));
                    // 8 is View.GONE, so the upload view is hidden and takes no layout space while
                    // offline.
                    ShootCutUploadPresenter.getUploadView(this.presenter).setVisibility(8);
                    return;
                default:
                    break;
            }
        }
        // Runs for every connected status and for null.
        ShootCutUploadPresenter.triggerSync(this.presenter);
    }
}
