/*
 * Callback passed to the message adapter when DWMessageManager unsubscribes; onSuccess and onError
 * are both empty, so the outcome of the unsubscribe is not acted on.
 */
package com.taobao.avplayer;

import com.taobao.avplayer.common.IDWUnsubscribeMSGListener;

class DWUnsubscribeMessageListener implements IDWUnsubscribeMSGListener {
    final DWMessageManager mOwner;

    DWUnsubscribeMessageListener(DWMessageManager dwcanvasMSGMgr) {
        mOwner = dwcanvasMSGMgr;
    }

    @Override
    public void onSuccess() {
    }

    @Override
    public void onError(String error) {
    }
}
