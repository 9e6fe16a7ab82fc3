/*
 * Abstract Runnable that keeps the UpdateCallback passed in; subclasses implement run, which
 * PatchJob executes.
 */
package com.taobao.update.datasource;

/**
 * 业务层封装的补丁任务
 */
public abstract class PatchTask implements Runnable{

    private UpdateCallback listener;

    public PatchTask(UpdateCallback callback) {
        listener = callback;
    }

    public UpdateCallback getListener() {
        return listener;
    }
}
