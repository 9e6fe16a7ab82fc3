package com.taobao.tixel.util;

/**
 * A song found on the device.
 */
public class LocalMusicInfo {
    public String mPath;
    public String mTitle;
    /** Length in milliseconds. */
    public long mDuration;
}
