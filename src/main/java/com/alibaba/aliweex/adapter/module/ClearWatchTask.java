/*
 * Runnable that, when run, tells the geolocation module's locatable to stop the watch registered
 * under the stored watch id.
 */
package com.alibaba.aliweex.adapter.module;

class ClearWatchTask implements Runnable {
    final GeolocationModule geolocationModule;
    final String watchId;

    ClearWatchTask(GeolocationModule module, String watchId) {
        this.geolocationModule = module;
        this.watchId = watchId;
    }


    @Override
    public void run() {
        geolocationModule.mILocatable.clearWatch(this.watchId);
    }
}
