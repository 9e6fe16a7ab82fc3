/*
 * Runnable that reads the current position through the geolocation module's locatable when
 * permission is already held. Otherwise it passes the same success and error callback ids and
 * options to the module's permission request. The request is tagged with code 18, which keeps it
 * distinct from the watch task's 19.
 */
package com.alibaba.aliweex.adapter.module;

/**
 * get current position
 *
 */
class GetCurrentPositionTask implements Runnable {
    final GeolocationModule geolocationModule;
    final String successCallback;
    final String errorCallback;
    final String options;

    GetCurrentPositionTask(GeolocationModule module, String successCallback, String errorCallback, String options) {
        this.geolocationModule = module;
        this.successCallback = successCallback;
        this.errorCallback = errorCallback;
        this.options = options;
    }


    @Override
    public void run() {
        if (geolocationModule.checkPermission()) {
            geolocationModule.mILocatable.getCurrentPosition(this.successCallback, this.errorCallback, this.options);
        } else {
            // request code for getCurrentPosition
            geolocationModule.requestPermission(this.successCallback, this.errorCallback, this.options, 18);
        }
    }
}
