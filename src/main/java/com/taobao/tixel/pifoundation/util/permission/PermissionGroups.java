/*
 * Constant arrays of Android permission names grouped by feature, ready to pass as the permissions
 * argument of PermissionsManager.requestPermissions.
 */
package com.taobao.tixel.pifoundation.util.permission;

public class PermissionGroups {
    /**
     * Both storage entries are checked and requested together, while STORAGE_WRITE asks for only
     * the write permission.
     */
    public static final String[] STORAGE = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    public static final String[] STORAGE_WRITE = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};
    public static final String[] LOCATION = new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};
    public static final String[] CAMERA = new String[]{"android.permission.CAMERA"};
    public static final String[] MICROPHONE = new String[]{"android.permission.RECORD_AUDIO"};
    public static final String[] SMS_READ = new String[]{"android.permission.READ_SMS"};
    /**
     * Adds RECEIVE_SMS to the single READ_SMS entry of SMS_READ.
     */
    public static final String[] SMS = new String[]{"android.permission.READ_SMS", "android.permission.RECEIVE_SMS"};
    public static final String[] PHONE_CALL = new String[]{"android.permission.CALL_PHONE"};
    public static final String[] PHONE_STATE = new String[]{"android.permission.READ_PHONE_STATE"};
    /**
     * One request, and so one result callback, covers both camera and audio.
     */
    public static final String[] CAMERA_AND_MICROPHONE = new String[]{"android.permission.CAMERA", "android.permission.RECORD_AUDIO"};
    public static final String[] CALENDAR = new String[]{"android.permission.READ_CALENDAR", "android.permission.WRITE_CALENDAR"};
    /**
     * These are launcher permissions, so their names use the launcher's prefix instead of
     * android.permission.
     */
    public static final String[] SHORTCUT = new String[]{"com.android.launcher.permission.INSTALL_SHORTCUT", "com.android.launcher.permission.UNINSTALL_SHORTCUT"};
    public static final String[] ACCOUNTS = new String[]{"android.permission.GET_ACCOUNTS"};
}
