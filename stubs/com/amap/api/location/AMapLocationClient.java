// Stand-in for outside code: location SDK, written from its callers. Hands on to the platform
// LocationManager; city codes are not known here.
package com.amap.api.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

public class AMapLocationClient {
    private static volatile String apiKey;

    private final Context context;
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private LocationListener platformListener;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public static void setApiKey(String key) {
        // The key is only stored, never read; the location SDK checks it with its service before
        // locating.
        apiKey = key;
    }

    public void setLocationListener(AMapLocationListener l) { this.listener = l; }
    public void setLocationOption(AMapLocationClientOption o) { if (o != null) this.option = o; }

    public void startLocation() {
        final AMapLocationListener l = listener;
        if (l == null) return;
        boolean fine = context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        boolean coarse = context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        if (!fine && !coarse) {
            l.onLocationChanged(AMapLocation.error(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, "no location permission"));
            return;
        }
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        String provider = null;
        if (lm != null) {
            // Device_Sensors is treated like Hight_Accuracy here, falling back to the network
            // provider, whereas the SDK's Device_Sensors mode uses GPS alone.
            if (option.getLocationMode() != AMapLocationClientOption.AMapLocationMode.Battery_Saving && fine
                    && lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                provider = LocationManager.GPS_PROVIDER;
            } else if (lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                provider = LocationManager.NETWORK_PROVIDER;
            }
        }
        if (provider == null) {
            l.onLocationChanged(AMapLocation.error(AMapLocation.ERROR_CODE_FAILURE_LOCATION, "no location provider enabled"));
            return;
        }
        try {
            Location last = lm.getLastKnownLocation(provider);
            if (last != null && option.isOnceLocation()) {
                l.onLocationChanged(new AMapLocation(last));
                return;
            }
            stopLocation();
            final LocationManager manager = lm;
            platformListener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    if (option.isOnceLocation()) stopLocation();
                    l.onLocationChanged(new AMapLocation(location));
                }

                @Override public void onStatusChanged(String p, int status, Bundle extras) { }
                @Override public void onProviderEnabled(String p) { }
                @Override public void onProviderDisabled(String p) { }
            };
            manager.requestLocationUpdates(provider, option.getInterval(), 0f, platformListener, Looper.getMainLooper());
        } catch (SecurityException e) {
            l.onLocationChanged(AMapLocation.error(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, String.valueOf(e.getMessage())));
        }
    }

    public void stopLocation() {
        if (platformListener != null) {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (lm != null) lm.removeUpdates(platformListener);
            platformListener = null;
        }
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }
}
