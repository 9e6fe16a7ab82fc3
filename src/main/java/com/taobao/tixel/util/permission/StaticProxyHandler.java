package com.taobao.tixel.util.permission;

/**
 * A queued permission request that reports to an {@link IPermissionGrantHandler}. Proxy type 1.
 */
class StaticProxyHandler implements IProxyHandler {

    private final PermissionInterceptor mInterceptor;
    private PermissionScheduler mScheduler;
    private IPermissionGrantHandler mHandler;

    StaticProxyHandler(PermissionInterceptor interceptor) {
        mInterceptor = interceptor;
    }

    void setPermissionScheduler(PermissionScheduler scheduler) {
        mScheduler = scheduler;
    }

    void bind(IPermissionGrantHandler handler) {
        mHandler = handler;
    }

    /** Reports a grant at once when nothing is missing; otherwise queues the request. */
    void tryRequestPermissions() {
        if (mInterceptor.checkPermissions()) {
            onPermissionGranted();
            return;
        }
        if (mScheduler != null) {
            mScheduler.submit(mInterceptor.getRequestCode(), this);
        }
    }

    @Override
    public PermissionInterceptor getPermissionInterceptor() {
        return mInterceptor;
    }

    @Override
    public int getProxyType() {
        return 1;
    }

    /**
     * Asks the system for what is still missing. If everything was granted while the request
     * waited in the queue, it is reported and the queue moves on, as no system result will come.
     */
    @Override
    public void requestPermissions() {
        if (mInterceptor.checkPermissions()) {
            onPermissionGranted();
            if (mScheduler != null) {
                mScheduler.finish(mInterceptor.getRequestCode());
            }
            return;
        }
        mInterceptor.requestPermissions();
    }

    void onPermissionGranted() {
        if (mHandler != null) {
            mHandler.onPermissionGranted();
        }
    }

    void onPermissionDenied(String[] deniedPermissions) {
        if (mHandler != null) {
            mHandler.onPermissionDenied(deniedPermissions);
        }
    }
}
