/*
 * Thread factory used by the patch executor; every thread it creates is named "sopatch" and runs
 * the given task.
 */
package com.taobao.android.sopatch.config;

import java.util.concurrent.ThreadFactory;

class PatchThreadFactory implements ThreadFactory{

    final SoPatchConfig.PatchExecutor  owner;

    PatchThreadFactory(SoPatchConfig.PatchExecutor PatchExecutor){
        this.owner =  PatchExecutor;
    }

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r,"sopatch");
    }
}
