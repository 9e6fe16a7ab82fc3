/*
 * A Runnable that calls CameraOverlayHelper.setFocusing with false for the helper it was built
 * with, so the call can be posted or delayed.
 */
package com.taobao.tixel.pibusiness.shoothigh.camera;

@kotlin.Metadata
final class HideOverlayTask implements java.lang.Runnable {
    final com.taobao.tixel.pibusiness.shoothigh.camera.CameraOverlayHelper helper;

    HideOverlayTask(com.taobao.tixel.pibusiness.shoothigh.camera.CameraOverlayHelper helper) {
        super();
        this.helper = helper;
    }

    @Override
    public final void run() {
        com.taobao.tixel.pibusiness.shoothigh.camera.CameraOverlayHelper.setFocusing(this.helper, false);
    }
}
