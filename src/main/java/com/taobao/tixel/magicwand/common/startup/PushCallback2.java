/*
 * Push SDK string-result callback that starts TLog with the application once the call succeeds. On
 * failure nothing happens, so this callback does not start TLog.
 */
package com.taobao.tixel.magicwand.common.startup;

import com.taobao.tixel.magicwand.base.MagicWandApplication;

class PushCallback2 implements com.uc.push.export.PushSdk.StringResultCallback {
    final TLogBootstrap owner;

    PushCallback2(final TLogBootstrap owner) {
        this.owner = owner;
    }

    @Override
    public void onFailure(final String code, final String message) {
    }

    @Override
    public void onSuccess(final String result) {
        TLogBootstrap.initTLog(MagicWandApplication.getApplication());
    }
}
