// Stand-in for outside code: location SDK, written from its callers. Hands on to the platform
// LocationManager; city codes are not known here.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    public static final int LOCATION_SUCCESS = 0;
    public static final int ERROR_CODE_FAILURE_LOCATION = 4;
    public static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;

    private int errorCode;
    private String errorInfo = "success";
    /**
     * Never set, so city and city code stay empty, unlike the location SDK, which fills them on a
     * successful fix.
     */
    private String cityCode = "";
    private String city = "";

    public AMapLocation(String provider) {
        super(provider);
    }

    public AMapLocation(Location l) {
        super(l);
    }

    static AMapLocation error(int code, String info) {
        AMapLocation a = new AMapLocation("none");
        a.errorCode = code;
        a.errorInfo = info;
        return a;
    }

    public int getErrorCode() { return errorCode; }
    public String getErrorInfo() { return errorInfo; }
    public String getCityCode() { return cityCode; }
    public String getCity() { return city; }

    @Override
    public String toString() {
        return "AMapLocation[" + getLatitude() + "," + getLongitude() + " code=" + errorCode + " " + errorInfo + "]";
    }
}
