/*
 * Owns one native QuickJS runtime and the list of ScriptContexts created in it. Contexts made
 * through newContext or createContext are tracked and registered with QuickJS, and dispose frees
 * every live context before destroying the runtime. The handler given to create, or else one on
 * the creating thread's looper, drives the contexts' timer loops.
 */
package com.taobao.hyengine.hyquickjs.context;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.taobao.hyengine.hyquickjs.QuickJS;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ScriptRuntime {
    private Context mContext = null;
    private Bundle mArgs = null;
    private Handler mHandler = null;
    private Lock contextLock = new ReentrantLock();
    private List<ScriptContext> contexts = null;
    private boolean pendingFlag = false;
    private boolean mDisposed = true;
    long runtimePointer = 0;

    /**
     * Throws if the native library is not loaded; with no handler passed and no looper on this
     * thread, mHandler stays null and contexts cannot schedule timers.
     */
    private ScriptRuntime(Context ctx, Bundle args, Handler handler) {
        this.mContext = ctx;
        this.mArgs = args;
        if (!QuickJS.soLoaded) {
            throw new RuntimeException("QuickJS so loaded failed!");
        }
        this.runtimePointer = QuickJS.createRuntime();
        this.contexts = new ArrayList<ScriptContext>();
        this.mDisposed = false;
        this.mHandler = handler;
        if (this.mHandler == null && Looper.myLooper() != null) {
            this.mHandler = new Handler(Looper.myLooper());
        }
    }

    public static ScriptRuntime create(Context ctx, Bundle args, Handler handler) {
        return new ScriptRuntime(ctx, args, handler);
    }

    public long getRuntimePointer() {
        return runtimePointer;
    }

    public ScriptContext newContext(String uri, Bundle args, Class<? extends Annotation> typescript) {
        ScriptContext ctx = new ScriptContext(this, uri);
        contexts.add(ctx);
        QuickJS.registerContext(ctx);
        return ctx;
    }

    public void removeContext(ScriptContext ctx) {
        // Called by ScriptContext.dispose; a context not in the list leaves it unchanged.
        contexts.remove(ctx);
    }

    public void dispose() {
        // 子环境dispose时会从contexts中移除自身，因此遍历副本
        List<ScriptContext> snapshot = new ArrayList<ScriptContext>(contexts);
        for (int i = 0; i < snapshot.size(); ++i) {
            if (!snapshot.get(i).isDisposed()) {
                snapshot.get(i).dispose();
            }
        }
        contexts.clear();
        // Contexts are freed first because each was created from this runtime pointer.
        if (runtimePointer != 0) {
            QuickJS.destroyRuntime(runtimePointer);
            runtimePointer = 0;
        }
        mDisposed = true;
    }

    public Handler getHandler() {
        return mHandler;
    }

    /**
     * 创建运行在当前脚本运行环境(ScriptRuntime)中的一个脚本运行时的环境(ScriptContext)
     *
     * @param url   脚本环境的标题
     * @return ScriptContext    新建的脚本运行时的环境
     */
    public ScriptContext createContext(String url) {
        return newContext(url, null, null);
    }

    /**
     * Non-blocking; call unlock only after this returned true, since ReentrantLock throws
     * IllegalMonitorStateException when the current thread does not hold it.
     */
    public boolean tryLock() {
        return contextLock.tryLock();
    }

    public void unlock() {
        contextLock.unlock();
    }

    public int getContextCount() {
        return contexts.size();
    }
}
