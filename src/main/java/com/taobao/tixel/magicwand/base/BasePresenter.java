/*
 * Base for presenters. Each perform* method first tells every callback registered through
 * registerLifecycle, a static list shared by all presenters, and then runs the matching on* hook
 * only when checkData returns true. Subclasses override the hooks and checkData, while callers
 * drive performCreate, performEnterScope, performExitScope and performDestroy. It also keeps a
 * per-presenter statistics map and finishes its context when that context is an Activity.
 */
package com.taobao.tixel.magicwand.base;

import android.app.Activity;
import android.content.Context;

import com.taobao.tixel.magicwand.base.delegate.IPresenterWithViewRetriever;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BasePresenter implements IPresenterWithViewRetriever {

    public Map<String, String> mStatMap = new HashMap<>();

    protected Context mContext;

    /**
     * Shared by every presenter instance; callbacks are told in registration order.
     */
    private static List<PresenterLifecycleCallback> sLifecycleCallbacks = new ArrayList<>();

    public BasePresenter(Context context) {
        this.mContext = context;
    }

    /**
     * Callbacks are notified even when checkData fails, so they also see steps whose hook is
     * skipped.
     */
    public final void performCreate() {
        notifyCreate();
        if (checkData()) {
            onCreate();
        }
    }

    public void onCreate() {
    }

    public final void performEnterScope() {
        notifyEnter();
        if (checkData()) {
            onEnterScope();
        }
    }

    public final void performExitScope() {
        notifyExit();
        if (checkData()) {
            onExitScope();
        }
    }

    public final void performDestroy() {
        notifyDestroy();
        if (checkData()) {
            onDestroy();
        }
    }

    public void onEnterScope() {
    }

    public void onExitScope() {
    }

    public static void registerLifecycle(PresenterLifecycleCallback callback) {
        // Null and already registered (equal) callbacks are ignored, so each callback hears every
        // event once.
        if (callback != null && !sLifecycleCallbacks.contains(callback)) {
            sLifecycleCallbacks.add(callback);
        }
    }

    private void notifyCreate() {
        for (PresenterLifecycleCallback callback : sLifecycleCallbacks) {
            if (callback != null) {
                callback.onCreate(this);
            }
        }
    }

    private void notifyEnter() {
        for (PresenterLifecycleCallback callback : sLifecycleCallbacks) {
            if (callback != null) {
                callback.onEnterScope(this);
            }
        }
    }

    private void notifyExit() {
        for (PresenterLifecycleCallback callback : sLifecycleCallbacks) {
            if (callback != null) {
                callback.onExitScope(this);
            }
        }
    }

    public void onDestroy() {
    }

    private void notifyDestroy() {
        for (PresenterLifecycleCallback callback : sLifecycleCallbacks) {
            if (callback != null) {
                callback.onDestroy(this);
            }
        }
    }

    public void putStatsInfo(final String key, final String value) {
        this.mStatMap.put(key, value);
    }

    /**
     * Returns the same map instance that putStatsInfo writes to.
     */
    public Map<String, String> getStatMap() {
        return mStatMap;
    }

    /**
     * Only index 0 finishes; the result is false for every index.
     */
    public boolean performBack(int index) {
        if (index == 0) {
            finish();
        }
        return false;
    }

    public void finish() {
        if (mContext instanceof Activity) {
            ((Activity) mContext).finish();
        }
    }

    /**
     * The default lets every hook run; returning false skips the on* hooks but not the callbacks.
     */
    protected boolean checkData() {
        return true;
    }
}
