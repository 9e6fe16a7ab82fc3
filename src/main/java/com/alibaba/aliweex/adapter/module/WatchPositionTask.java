/*
 * Runnable that starts a position watch through the geolocation module's locatable when permission
 * is already held. Otherwise it forwards the same callback ids and options to the module's
 * permission request. That request carries code 19, so it stays distinct from the current-position
 * task's 18.
 */
package com.alibaba.aliweex.adapter.module;

/**
 * watch position
 *
 */
class WatchPositionTask implements Runnable {
    final GeolocationModule geolocationModule;
    final String successCallback;
    final String errorCallback;
    final String options;

    WatchPositionTask(GeolocationModule module, String successCallback, String errorCallback, String options) {
        this.geolocationModule = module;
        this.successCallback = successCallback;
        this.errorCallback = errorCallback;
        this.options = options;
    }


    @Override
    public void run() {
        if (geolocationModule.checkPermission()) {
            geolocationModule.mILocatable.watchPosition(this.successCallback, this.errorCallback, this.options);
        } else {
            // request code for watchPosition
            geolocationModule.requestPermission(this.successCallback, this.errorCallback, this.options, 19);
        }
    }
}
