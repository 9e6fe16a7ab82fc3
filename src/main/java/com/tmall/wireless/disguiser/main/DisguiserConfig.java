/*
 * Process-wide static settings for the mock tooling: the device id, active and debug flags, app
 * version, resource-upload flag, a request id counter, and the mocked paths with their query
 * strings. The registration and mock-list code replace values through the setters while other
 * threads read them through the getters. The scalar fields are volatile, so a replaced value is
 * visible to readers. The path set and the parameter map are not volatile; setMockPaths and
 * setMockParams swap them as whole references.
 */
package com.tmall.wireless.disguiser.main;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class DisguiserConfig {
    /**
     * Starts as "unknown", which RegisterActivity.onCreate treats as meaning no id is known yet.
     */
    private static volatile String deviceId = "unknown";
    private static volatile boolean active = true;
    private static volatile String appVersion = null;
    private static volatile boolean debugMode = true;
    /**
     * Kept as text rather than a boolean; RegisterActivity stores whatever the
     * enableResourceUpLoad link parameter holds, defaulting to "false".
     */
    private static volatile String resourceUpload = "false";
    /**
     * Starts at 1, so the first call to nextRequestId returns 1 and the next returns 2.
     */
    public static AtomicInteger requestCounter = new AtomicInteger(1);
    private static Set<String> mockPaths = new HashSet();
    private static Map<String, List<String>> mockParams = new HashMap();

    public DisguiserConfig() {
    }

    public static void setAppVersion(String appVersion) {
        DisguiserConfig.appVersion = appVersion;
    }

    public static void setResourceUpload(String upload) {
        resourceUpload = upload;
    }

    public static boolean isActive() {
        return active;
    }

    public static String getAppVersion() {
        // A null or empty version is reported as "1".
        return TextUtils.isEmpty(appVersion) ? "1" : appVersion;
    }

    public static int nextRequestId() {
        return requestCounter.getAndIncrement();
    }

    public static Set<String> getMockPaths() {
        // Returns the stored reference itself, so callers see the instance that setMockPaths last
        // stored.
        return mockPaths;
    }

    public static Map<String, List<String>> getMockParams() {
        return mockParams;
    }

    public static String getResourceUpload() {
        return resourceUpload;
    }

    public static void setMockParams(Map<String, List<String>> params) {
        mockParams = params;
    }

    public static String getDeviceId() {
        return deviceId;
    }

    public static void setMockPaths(Set<String> paths) {
        mockPaths = paths;
    }

    public static void setActive(boolean active) {
        DisguiserConfig.active = active;
    }

    public static void setDebugMode(boolean debugMode) {
        DisguiserConfig.debugMode = debugMode;
    }

    public static void setDeviceId(String deviceId) {
        DisguiserConfig.deviceId = deviceId;
    }
}
