/*
 * Wraps one native QuickJS context created inside a ScriptRuntime's runtime. startTimer enables
 * timer support once and starts a PendingJobRunner on the runtime's handler. dispose stops that
 * loop, unregisters the context from the runtime and frees the native context.
 */
package com.taobao.hyengine.hyquickjs.context;

import android.os.Handler;

import com.taobao.hyengine.hyquickjs.QuickJS;
import com.taobao.hyengine.hyquickjs.a.value.JsObject;
import com.taobao.hyengine.hyquickjs.a.value.JsValue;

public class ScriptContext {
    private String mTitle = null;
    private ScriptRuntime runtime = null;
    /**
     * Zero means no native context; dispose resets it to zero and PendingJobRunner stops when it
     * sees zero.
     */
    long contextPointer = 0;
    boolean mDisposed = true;
    private boolean timerStarted = false;
    private Runnable timerTask = null;

    public ScriptContext(ScriptRuntime runtime, String title) {
        super();
        this.mTitle = title;
        this.runtime = runtime;
        this.mDisposed = false;
        this.contextPointer = QuickJS.createContext(runtime.getRuntimePointer());
    }

    public ScriptRuntime getRuntime() {
        return runtime;
    }

    public JsObject getGlobalObject() {
        return new JsObject(this, QuickJS.getGlobalObject(contextPointer));
    }

    public long getContextPointer() {
        return contextPointer;
    }

    /**
     * Synchronized and guarded by timerStarted, so timer support is added and the loop scheduled
     * at most once.
     */
    public synchronized void startTimer() {
        if (timerStarted) {
            return;
        }

        timerStarted = true;
        QuickJS.addTimerSupport(getContextPointer());
        scheduleTimer();
    }

    public JsValue evaluate(String js, String name) {
        if (name == null) {
            name = "";
        }
        long bufPtr = QuickJS.evaluate(contextPointer, js, name, 0);
        return JsValue.fromHandle(this, bufPtr);
    }

    /**
     * Returns early when runtime is already null, so a second call does nothing.
     */
    public void dispose() {
        if (runtime == null) {
            return;
        }
        mDisposed = true;
        // Drops the queued PendingJobRunner; mDisposed, set above, also makes a run that still
        // fires skip reposting.
        if (getRuntime().getHandler() != null)
            if (timerTask != null) {
                getRuntime().getHandler().removeCallbacks(timerTask);
            }
        if (contextPointer != 0) {
            runtime.removeContext(this);
            QuickJS.releaseContextResources(contextPointer);
            QuickJS.destroyContext(contextPointer);
            contextPointer = 0;
        }
        runtime = null;
    }

    public boolean isDisposed() {
        return mDisposed;
    }

    private void scheduleTimer() {
        Handler handler = getRuntime().getHandler();
        // Without a handler the timer never runs, yet timerStarted stays true, so startTimer
        // cannot retry.
        if (handler == null) {
            return;
        }
        timerTask = new PendingJobRunner(this, handler);
        handler.postDelayed(timerTask, 50);
    }
}
