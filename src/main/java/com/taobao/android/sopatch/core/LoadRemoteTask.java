/*
 * Runnable wrapper that calls SoPatchLogic.loadRemotePatch with its stored config and then logs
 * completion at error level, so the message also reaches TLog through Logger.error.
 */
package com.taobao.android.sopatch.core;

import com.taobao.android.sopatch.log.Logger;
import com.taobao.android.sopatch.model.PatchConfig;

class LoadRemoteTask implements Runnable {
    final SoPatchLogic logic;
    final PatchConfig config;


    LoadRemoteTask(SoPatchLogic logic, PatchConfig config) {
        this.logic = logic;
        this.config = config;
    }

    @Override
    public void run() {
        logic.loadRemotePatch(config);
        Logger.error("SoPatchLogicImpl","finished loadRemotePatch");
    }
}
