/*
 * Checks devices by a "manufacturer/model" key against two sets: an explicit pair against the
 * blocked set, and the running device against the separate excluded set.
 */
package com.taobao.tixel.magicwand.business.scan.device;

import android.os.Build;

import java.util.HashSet;
import java.util.Set;

public class DeviceFilter {

    private Set<String> blockedDevices = new HashSet<>();
    private Set<String> excludedDevices;

    public DeviceFilter() {
        blockedDevices.add("samsung/SCH-I739");
        blockedDevices.add("LENOVO/Lenovo A820t");
        excludedDevices = new HashSet<>();
    }

    public boolean isCurrentDeviceAllowed() {
        String deviceStringId = Build.MANUFACTURER + "/" +  Build.MODEL;
        return !excludedDevices.contains(deviceStringId);
    }

    public boolean isDeviceAllowed(String manufacturer, String model) {
        // Matching is exact and case-sensitive: "samsung/SCH-I739" is blocked, but
        // "Samsung/SCH-I739" is allowed.
        String deviceStringId = manufacturer + "/" + model;
        return !blockedDevices.contains(deviceStringId);
    }
  
}
