/*
 * Base for stage extensions that gives empty create, destroy, per-frame enter/exit and release
 * hooks for subclasses to override.
 */
package com.taobao.taopai.stage;

import com.taobao.tixel.api.camera.CameraHandle;

public abstract class AbstractExtension implements CameraHandle {
    protected void onCreate() {}

    protected void onDestroy() {}

    protected void onFrameEnter() {}

    protected void onFrameExit() {}

    protected void release() {}
}
