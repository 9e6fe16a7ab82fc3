/*
 * When run, opens the shoot-high-record scene through Navigator, using the context it obtains from
 * the DelayedTaskRunnable passed in at construction.
 */
package com.taobao.tixel.magicwand.common.view.webview.jshandler;

import android.content.Context;

import com.taobao.tixel.magicwand.common.navigation.Navigator;

final class ClearCacheTask implements Runnable {
    final DelayedTaskRunnable parent;

    ClearCacheTask(DelayedTaskRunnable parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        Navigator.openShootHighRecordScene(this.parent.getContextRef());
    }
}
