/*
 * What the scheduler queues: an interceptor, a proxy type and a request trigger.
 */
package com.taobao.tixel.util.permission;

public interface IProxyHandler {

    PermissionInterceptor getPermissionInterceptor();

    int getProxyType();

    void requestPermissions();

}
