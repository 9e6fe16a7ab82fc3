// Stand-in for outside code: location SDK, written from its callers. Hands on to the platform
// LocationManager; city codes are not known here.
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
