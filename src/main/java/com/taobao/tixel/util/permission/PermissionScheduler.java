/*
 * Queues permission requests so that only one is active at a time. requestPermission builds a
 * PermissionInterceptor with a new request code and a StaticProxyHandler tied back to this
 * scheduler. submit appends handlers, and checkStart asks the head of mRequestList to request
 * whenever no code is active. finish and removeRequest drop entries and clear the active code,
 * which starts the next queued item.
 */
package com.taobao.tixel.util.permission;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限调度器
 */
public final class PermissionScheduler {

    /**
     * Static, so the counter is shared by every scheduler instance.
     */
    private static int id_base;

    private List<RequestItem> mRequestList;
    /**
     * Code of the request currently running, or -1 when idle; checkStart only starts one when it
     * is -1.
     */
    private int mRequestCode;

    public PermissionScheduler() {
        mRequestCode = -1;
        mRequestList = new ArrayList<RequestItem>();
    }

    static synchronized int generateID() {
        // While the counter is non-negative, codes run from 0 to 65534 and then wrap: a counter
        // value of 65535 gives 0.
        return id_base++ % 0xFFFF;
    }

    public void requestPermission(Activity activity, String[] permissions,
                                  IPermissionGrantHandler handler) {

        // Each call takes a new code, so two requests for the same permissions stay separate
        // entries.
        PermissionInterceptor interceptor = new PermissionInterceptor(activity, generateID(), permissions);
        StaticProxyHandler staticHandler = new StaticProxyHandler(interceptor);
        staticHandler.setPermissionScheduler(this);
        staticHandler.bind(handler);
        staticHandler.tryRequestPermissions();
    }

    public synchronized void submit(int requestCode, IProxyHandler handler) {
        RequestItem requestItem = new RequestItem(requestCode, handler);
        // Appending before checkStart means the first submission starts at once and later ones
        // wait behind it.
        mRequestList.add(requestItem);

        checkStart();
    }

    public synchronized void finish(int requestCode) {
        // Remove all requests with the corresponding ID
        if (mRequestList.size() <= 0) {
            return;
        }

        for (int i = mRequestList.size() - 1; i >= 0; i--) {
            RequestItem item = mRequestList.get(i);
            if (item != null && item.requestCode == requestCode) {
                mRequestList.remove(i);
            }
        }

        mRequestCode = -1;

        checkStart();
    }

    public IProxyHandler getHandler(int requestCode) {
        // A linear search that returns the first match, or null.
        IProxyHandler ret = null;
        int size = mRequestList.size();
        for (int i = 0; i < size; i++) {
            RequestItem item = mRequestList.get(i);
            if (item != null && item.requestCode == requestCode) {
                ret = item.proxyHandler;
                break;
            }
        }

        return ret;
    }

    public void removeRequest(Context context) {
        for (int i = mRequestList.size() - 1; i >= 0; i--) {
            RequestItem item = mRequestList.get(i);
            // Matches activities by identity; if the active request is dropped, its code is
            // cleared so checkStart can move on.
            if (item.proxyHandler.getPermissionInterceptor().getActivity() == context) {
                if (item.requestCode == mRequestCode) {
                    mRequestCode = -1;
                }
                mRequestList.remove(item);
            }
        }

        checkStart();
    }

    private boolean checkStart() {
        // Starts nothing when a request is active, the queue is empty or the head has no handler;
        // in the last case the head stays queued and mRequestCode stays -1.
        if (mRequestCode != -1) {
            return false;
        }

        if (mRequestList.size() <= 0) {
            return false;
        }

        RequestItem item = mRequestList.get(0);
        if (item.proxyHandler == null) {
            return false;
        }

        mRequestCode = item.requestCode;

        item.proxyHandler.requestPermissions();

        return true;
    }

    /**
     * Pairs a request code with the handler that gets its result.
     */
    public static class RequestItem {
        public int requestCode;
        public IProxyHandler proxyHandler;

        public RequestItem(int code, IProxyHandler handler) {
            requestCode = code;
            proxyHandler = handler;
        }
    }
}
