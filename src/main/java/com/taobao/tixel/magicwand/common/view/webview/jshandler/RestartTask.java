/*
 * Second step of DelayedRestartTask: runs once the 500 ms delay has passed and opens the shoot-cut
 * record screen with the parent's context.
 */
package com.taobao.tixel.magicwand.common.view.webview.jshandler;

import com.taobao.tixel.magicwand.common.navigation.Navigator;

final class RestartTask implements Runnable {
    final DelayedRestartTask parent;

    RestartTask(DelayedRestartTask parent) {
        this.parent = parent;
    }

    @Override
    public final void run() {
        Navigator.openShootCutRecord(this.parent.context);
    }
}
