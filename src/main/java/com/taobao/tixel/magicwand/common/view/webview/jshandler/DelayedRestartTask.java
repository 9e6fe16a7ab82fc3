/*
 * When run, schedules a RestartTask through ThreadUtils.runDelayed after 500 ms; that task then
 * opens the shoot-cut record screen with this context.
 */
package com.taobao.tixel.magicwand.common.view.webview.jshandler;

import android.content.Context;

import com.taobao.tixel.util.thread.ThreadUtils;

final class DelayedRestartTask implements Runnable {
    final Context context;

    DelayedRestartTask(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        ThreadUtils.runDelayed(2, (Runnable)(new RestartTask(this)), 500L);
    }
}
