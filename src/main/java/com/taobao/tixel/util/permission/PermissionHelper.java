/*
 * Runs an action once storage permissions are held. If PermissionsUtil.checkPermissions already
 * passes, the Runnable runs at once on the calling thread. Otherwise the request goes to the
 * PermissionsManager singleton; the Runnable runs from the grant callback, and a denial shows
 * denyToast.
 */
package com.taobao.tixel.util.permission;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

public class PermissionHelper {

    public static void requestStorage(Activity activity, Runnable run, String denyToast) {
        requestPermission(activity, PermissionConstants.PERMISSIONS_STORAGE, run, denyToast);
    }

    /**
     * A null run is allowed on both paths; a null or empty denyToast suppresses the toast, so a
     * denial is silent.
     */
    private static void requestPermission(Activity activity, String[] permissions, Runnable run, String denyToast) {

        if (PermissionsUtil.checkPermissions(activity, permissions)) {
            if (run != null) {
                run.run();
            }
        } else {
            PermissionsManager.getInstance().requestPermissions(activity, permissions, new IPermissionGrantHandler() {
                @Override
                public void onPermissionGranted() {
                    if (run != null) {
                        run.run();
                    }
                }

                @Override
                public void onPermissionDenied(String[] deniedPermissions) {
                    if (!TextUtils.isEmpty(denyToast)) {
                        Toast.makeText(activity, denyToast, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }
}
