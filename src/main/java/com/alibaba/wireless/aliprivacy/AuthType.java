package com.alibaba.wireless.aliprivacy;

/** A kind of access the user grants: each stands for a group of Android permissions. */
public enum AuthType {
    ALBUM,
    STORAGE,
    CAMERA,
    CALENDAR,
    CONTACTS,
    LOCATION,
    MICROPHONE,
    PHONE,
    SENSORS,
    SMS
}
