/*
 * Mutable description of one export clip. The constructor sets only the source Uri and time range,
 * so crop, size, rotation and output fields stay 0 or null until assigned.
 */
package com.taobao.tixel.api.export2;

import android.net.Uri;

import java.io.File;

public class ClipRequest {

    public Uri uri;
    public long startTime;
    public long endTime;

    public int index;
    public int x;
    public int y;
    public int cropWidth;
    public int cropHeight;
    public int videoWidth;
    public int videoHeight;
    public int outWidth;
    public int outHeight;

    public int rotation;

    public File outputPath;

    public ClipRequest(Uri uri, long startTime, long endTime) {
        this.uri = uri;
        this.startTime = startTime;
        this.endTime = endTime;
    }
}
