/*
 * Base for check tasks whose result is a JSONObject. A subclass hands its Rx subscription to
 * setTask, so that cancel, after running the parent's cancel, also disposes that subscription if
 * one is set and it is still live.
 */
package com.taobao.tixel.pibusiness.precheck;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tixel.gear.core.Task2;

import io.reactivex.disposables.Disposable;

public abstract class BaseCheckTask extends Task2<JSONObject> {
    private Disposable task;
    private final String TAG = "BaseCheckTask";

    protected final void setTask(Disposable task) {
        this.task = task;
    }

    protected final String getTag() {
        return this.TAG;
    }

    @Override
    public void cancel() {
        super.cancel();
        if (task == null || !task.isDisposed()) {
            Disposable disposable = task;
            if (disposable != null) {
                disposable.dispose();
            }
        }
    }
}
