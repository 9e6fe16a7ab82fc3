// Stand-in for the host app's service registry; this build's host registers no services.
package com.taobao.qianniu.framework.service;

public final class QnServiceManager {
    private static final QnServiceManager INSTANCE = new QnServiceManager();

    private QnServiceManager() {
    }

    public static QnServiceManager getInstance() {
        return INSTANCE;
    }

    /** The host service implementing the given interface, or null when the host has none. */
    public <T> T getService(Class<T> serviceClass) {
        return null;
    }
}
