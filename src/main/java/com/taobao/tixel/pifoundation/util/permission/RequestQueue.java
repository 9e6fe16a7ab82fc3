/*
 * Serializes permission requests so that only one system request is outstanding at a time. Tasks
 * are appended in order. mRequestCode holds the code of the running request, or -1 when none is
 * running, and dispatchNext executes the head of the list only when that marker is -1. The running
 * entry stays in the list until removeByRequestCode or removeByContext drops it, which frees the
 * marker and starts the next head.
 */
package com.taobao.tixel.pifoundation.util.permission;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限请求队列
 */

public final class RequestQueue {
    /**
     * -1 means no request is in flight.
     */
    private int mRequestCode;
    private List<RequestQueue.QueuedRequest> mRequestList;
    /**
     * Static, so the counter is shared by every queue instance.
     */
    private static int requestCounter;

    static synchronized int nextRequestCode() {
        // Post-increments and wraps modulo 65535: the first call returns 0, and the call made when
        // the counter is 65535 returns 0 again.
        return requestCounter++ % '\uffff';
    }

    public RequestQueue() {
        this.mRequestCode = -1;
        this.mRequestList = new ArrayList<>();
    }

    /**
     * 分发队列中下一个请求任务
     */
    private boolean dispatchNext() {
        if (this.mRequestCode != -1) {
            return false;
        } else if (this.mRequestList.size() <= 0) {
            return false;
        } else {
            // 取出第一个request
            RequestQueue.QueuedRequest queuedRequest = this.mRequestList.get(0);
            if (queuedRequest.callback == null) {
                return false;
            } else {
                // The marker is set before execute, so an addRequest made during execution only
                // queues and does not start a second request.
                this.mRequestCode = queuedRequest.requestCode;
                // 执行
                queuedRequest.callback.execute();
                return true;
            }
        }
    }

    /**
     * 将权限任务添加到请求队列并尝试分发
     */
    public synchronized void addRequest(int requestCode, PermissionTask callback) {
        RequestQueue.QueuedRequest queuedRequest = new RequestQueue.QueuedRequest(requestCode, callback);
        this.mRequestList.add(queuedRequest);
        this.dispatchNext();
    }

    /**
     * 创建RequestTask并检查权限，未全部授予时加入请求队列
     */
    public void requestPermissions(Activity activity, String[] permissions, PermissionListener listener) {
        int requestCode = nextRequestCode();
        PermissionRequest request = new PermissionRequest(activity, requestCode, permissions);
        RequestTask requestTask = new RequestTask(request);
        requestTask.setRequestQueue(this);
        requestTask.setListener(listener);
        requestTask.start();
    }

    /**
     * 删除指定context对应的请求
     */
    public void removeByContext(Context context) {
        // Walks backwards so that removals do not shift unvisited entries; the activity is
        // compared by identity.
        for (int i = this.mRequestList.size() - 1; i >= 0; --i) {
            RequestQueue.QueuedRequest task = this.mRequestList.get(i);
            if (task.callback.getRequest().getActivity() == context) {
                this.mRequestList.remove(task);
                // Removing the running request frees the marker so dispatchNext can start the next
                // one.
                if (task.requestCode == this.mRequestCode) {
                    this.mRequestCode = -1;
                }
            }
        }
        this.dispatchNext();
    }

    public synchronized void removeByRequestCode(int requestCode) {
        if (this.mRequestList.size() <= 0) {
            return;
        }
        for (int i = this.mRequestList.size() - 1; i >= 0; --i) {
            QueuedRequest callback = this.mRequestList.get(i);
            if (callback != null && callback.requestCode == requestCode) {
                mRequestList.remove(i);
            }
        }
        // The marker is cleared whatever code was passed, and then the new head is dispatched.
        this.mRequestCode = -1;
        this.dispatchNext();
    }

    public PermissionTask findCallback(int requestCode) {
        int size = this.mRequestList.size();

        for (int i = 0; i < size; ++i) {
            RequestQueue.QueuedRequest callback = this.mRequestList.get(i);
            if (callback != null && callback.requestCode == requestCode) {
                return callback.callback;
            }
        }

        return null;
    }

    public static class QueuedRequest {
        public int requestCode;
        public PermissionTask callback;

        public QueuedRequest(int requestCode, PermissionTask callback) {
            this.requestCode = requestCode;
            this.callback = callback;
        }
    }
}
