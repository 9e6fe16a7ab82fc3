/*
 * Queue task that wraps one PermissionRequest and relays its outcome to a caller's
 * PermissionListener. start checks the permissions first and either reports granted at once or
 * enqueues itself. When the queue dispatches the task, execute asks the system for the permissions
 * still missing, and PermissionsManager later calls onGranted or onDenied.
 */
package com.taobao.tixel.pifoundation.util.permission;

/**
 * PermissionListener实现类，封装PermissionRequest，运行在RequestQueue请求队列中
 */

public class RequestTask implements PermissionListener, PermissionTask {
    private RequestQueue requestQueue;
    private PermissionListener listener;
    private PermissionRequest request;

    public RequestTask(PermissionRequest request) {
        this.request = request;
    }

    public PermissionListener setListener(PermissionListener listener) {
        this.listener = listener;
        return this.listener;
    }

    public void setRequestQueue(RequestQueue requestQueue) {
        this.requestQueue = requestQueue;
    }

    @Override
    public int getType() {
        // Type 1 tells PermissionsManager to cast to RequestTask.
        return 1;
    }

    @Override
    public PermissionRequest getRequest() {
        return this.request;
    }

    @Override
    public void execute() {
        if (this.request != null) {
            this.request.requestDeniedPermissions();
        }

    }

    /**
     * The listener must be set before start, because an already granted request calls it
     * synchronously here.
     */
    public void start() {
        if (this.request != null) {
            if (!this.request.checkPermissions()) {
                if (this.requestQueue != null) {
                    this.requestQueue.addRequest(this.request.getRequestCode(), this);
                }
            } else {
                this.onGranted();
            }
        }
    }

    @Override
    public void onGranted() {
        if (this.listener != null) {
            this.listener.onGranted();
        }

    }

    @Override
    public void onDenied(String[] deniedArray) {
        if (this.listener != null) {
            this.listener.onDenied(deniedArray);
        }

    }
}
