/*
 * Callback told of a change in app launch type and status.
 */
package com.taobao.application.common;

public interface IAppLaunchListener {
    void onLaunchChanged(int launchType, int status);
}
