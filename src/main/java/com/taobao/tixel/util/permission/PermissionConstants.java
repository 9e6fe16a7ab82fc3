/*
 * Named groups of Android permission strings, each array meant to be asked for as one batch.
 * PermissionHelper.requestStorage passes PERMISSIONS_STORAGE to the request path.
 */
package com.taobao.tixel.util.permission;

import android.Manifest;

public class PermissionConstants {

    public static final String[] PERMISSIONS_STORAGE = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    /**
     * Fine and coarse location are asked for together in one prompt.
     */
    public static final String[] PERMISSIONS_LOCATION = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
    };

    public static final String[] PERMISSIONS_CAMERA = new String[]{
            Manifest.permission.CAMERA,
    };

    public static final String[] PERMISSIONS_MICROPHONE = new String[]{
            Manifest.permission.RECORD_AUDIO
    };

    public static final String[] PERMISSIONS_SMS = new String[]{
            Manifest.permission.READ_SMS};
    /**
     * Unlike PERMISSIONS_SMS, which only reads messages, this group also includes receiving them.
     */
    public static final String[] PERMISSIONS_SMS_GROUP = new String[]{
            Manifest.permission.READ_SMS,
            Manifest.permission.RECEIVE_SMS};

    public static final String[] PERMISSIONS_CALL_PHONE = new String[]{
            Manifest.permission.CALL_PHONE};

    public static final String[] PERMISSIONS_READ_PHONE_STATE = new String[]{
            Manifest.permission.READ_PHONE_STATE};

    /**
     * Recording video needs camera and microphone together, so this merges the camera and
     * microphone groups into one request.
     */
    public static final String[] PERMISSIONS_RECORDVIDEO = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO};

    public static final String[] PERMISSIONS_CALENDAR = new String[]{
            Manifest.permission.READ_CALENDAR,
            Manifest.permission.WRITE_CALENDAR};

    /**
     * These are written as literal strings rather than Manifest.permission references; they name
     * launcher permissions.
     */
    public static final String[] PERMISSIONS_SHORTCUTS = new String[]{
            "com.android.launcher.permission.INSTALL_SHORTCUT",
            "com.android.launcher.permission.UNINSTALL_SHORTCUT"};

    public static final String[] PERMISSIONS_GET_ACCOUNTS = new String[]{
            Manifest.permission.GET_ACCOUNTS};
}
