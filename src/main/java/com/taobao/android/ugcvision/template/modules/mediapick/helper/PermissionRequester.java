/*
 * Wraps a single runtime permission request and turns the result into one of two callbacks.
 * requestPermission runs granted at once when no request is needed; otherwise it stores both
 * callbacks and issues a request with code 1999. The host activity must forward its permission
 * results to onRequestResult, which runs one stored callback and clears both.
 */
package com.taobao.android.ugcvision.template.modules.mediapick.helper;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

public class PermissionRequester {

    /**
     * Set only while a request is outstanding. A second requestPermission before the result
     * replaces both callbacks.
     */
    private Runnable grantedCallback;
    private Runnable deniedCallback;

    public PermissionRequester() {
    }

    /**
     * Only the first result is checked, which matches the one-permission arrays that
     * requestPermission sends. An empty array, for example after a cancelled request, counts as
     * denied.
     */
    private boolean isGranted(int[] grantResults) {
        return (grantResults != null &&
                grantResults.length > 0 &&
                grantResults[0] == PackageManager.PERMISSION_GRANTED);
    }

    public void onRequestResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            // Results with other request codes are ignored and leave the stored callbacks in
            // place.
            case  1999:
                if (isGranted(grantResults)) {
                    if (grantedCallback != null) {
                        grantedCallback.run();
                    }
                } else {
                    if (deniedCallback != null) {
                        deniedCallback.run();
                    }
                }
                // Clearing both callbacks makes each request fire at most one callback.
                grantedCallback = null;
                deniedCallback = null;
        }
    }

    /**
     * Below API 23 permissions are granted at install, so granted runs at once; denied is called
     * only through onRequestResult.
     */
    public void requestPermission(Activity activity, String permission, Runnable granted, Runnable denied) {
        if (Build.VERSION.SDK_INT < 23) {
            if (Build.VERSION.SDK_INT >= 18) {
                ActivityCompat.checkSelfPermission(activity, permission);
            }

            granted.run();
            return;
        }

        // An already granted permission runs granted synchronously, with no request and nothing
        // stored.
        if (ActivityCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            granted.run();
            return;
        }

        grantedCallback = granted;
        deniedCallback = denied;
        ActivityCompat.requestPermissions(activity, new String[] {permission}, 1999);
    }

}
