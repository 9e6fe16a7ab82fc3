/*
 * Wraps TNodeJSCore warm-up in a Runnable so it can be handed to a thread or executor.
 */
package com.taobao.android.layoutmanager;

import com.taobao.tao.flexbox.layoutmanager.jscore.TNodeJSCore;

final class TNodeJsCoreWarmUpTask implements Runnable {
    @Override
    public void run() {
        TNodeJSCore.warmUp();
    }
}
