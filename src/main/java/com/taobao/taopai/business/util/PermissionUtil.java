/*
 * Checks and requests the recorder's runtime permissions per flow. Each checkTaoPai method builds
 * its list from the storage set plus camera and/or microphone and hands it to check, which
 * requests only the missing ones under REQUEST_CODE_PERMISSIONS. A false return means a request is
 * in flight; the activity then passes the answer to onRequestPermissionsResult, which accepts it
 * only for that code and with every grant given.
 */
package com.taobao.taopai.business.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions of the recorder: camera, microphone and storage.
 */
public class PermissionUtil {

    public static final int REQUEST_CODE_PERMISSIONS = 0x7470;

    /** The permission groups that the permission page asks for one by one. */
    public static final String[] PERMISSION_CAMERA = {Manifest.permission.CAMERA};
    public static final String[] PERMISSION_MIC = {Manifest.permission.RECORD_AUDIO};
    /**
     * Computed once at class load from the running SDK level, whereas the check methods call
     * storage() on each use.
     */
    public static final String[] PERMISSION_STORAGE = storage();

    private static String[] storage() {
        // From API 33 storage reads are split into per-media permissions, so images and videos are
        // asked for instead of external storage read and write.
        if (Build.VERSION.SDK_INT >= 33) {
            return new String[]{"android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO"};
        }
        return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }

    /**
     * True when all are granted; else asks for the missing ones and returns false.
     */
    private static boolean check(Activity activity, String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        // Only the missing ones are requested, e.g. with storage granted the video check asks for
        // camera and microphone only.
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE_PERMISSIONS);
        return false;
    }

    private static String[] join(String[] a, String... b) {
        String[] r = new String[a.length + b.length];
        // Keeps order: a's entries first, then b's, e.g. the two storage permissions followed by
        // CAMERA.
        System.arraycopy(a, 0, r, 0, a.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }

    public static boolean checkTaoPaiPermissions(Activity activity) {
        return check(activity, join(storage(), Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO));
    }

    public static boolean checkTaoPaiVideoPermissions(Activity activity) {
        return check(activity, join(storage(), Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO));
    }

    public static boolean checkTaoPaiPicPermissions(Activity activity) {
        return check(activity, join(storage(), Manifest.permission.CAMERA));
    }

    public static boolean checkTaoPaiImportPermissions(Activity activity) {
        return check(activity, storage());
    }

    public static boolean verify(int[] grantResults) {
        // An empty result array, which the platform gives when the request is interrupted, counts
        // as denied.
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int r : grantResults) {
            if (r != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when the answer is to this class's request and everything was granted.
     */
    public static boolean onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        return requestCode == REQUEST_CODE_PERMISSIONS && verify(grantResults);
    }
}
