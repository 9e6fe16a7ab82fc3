/*
 * Static helpers for the runtime coarse and fine location permissions. checkPermissions collects
 * any permission not yet granted and requests them all in one call under request code 126. It
 * returns true only when nothing needs to be asked. The Activity passes its permission callback to
 * onRequestPermissionsResult, which returns true only if every result under code 126 was granted.
 */
package com.taobao.umipublish.biz.location;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class LocationPermissions {
    static boolean activityFinished;

    /**
     * Adds permission to permissionsList when it is not granted. Returns false only when the
     * permission is missing and the system says no rationale should be shown; below API 23 it
     * always returns true.
     */
    private static boolean addPermission(
            Activity activity, List<String> permissionsList, String permission) {
        Log.e("TPLocLog", "addPermission");
        // 如果应用没有获得对应权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(permission);
                if (!activity.shouldShowRequestPermissionRationale(permission)) {
                    return false;
                }
            }
        }
        return true;
    }

    public static boolean checkPermissions(Activity activity) {
        Log.e("TPLocLog", "checkLocationPermissions");
        // 如果运行在6.0以下，不需要动态权限申请
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Log.e("TPLocLog", "SDK_INT>=M");
            List<String> permissionsList = new ArrayList<>();
            //定位权限
            //模糊定位
            addPermission(activity,
                    permissionsList,
                    Manifest.permission.ACCESS_COARSE_LOCATION);
            //精确定位
            addPermission(activity,
                    permissionsList,
                    Manifest.permission.ACCESS_FINE_LOCATION);
            // For example, if coarse is granted but fine is not, the list holds one entry and only
            // fine location is requested.
            if (permissionsList.size() > 0) {
                Log.e("TPLocLog", "requestPermissions");
                // The answer arrives later in the Activity's onRequestPermissionsResult, so
                // returning false here tells the caller not to start locating yet.
                activity.requestPermissions(permissionsList.toArray(new String[0]),
                        126);
                return false;
            } else {
                return true;
            }
        }
        return true;
    }

    // 用户权限 申请 的回调方法
    public static boolean onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // An empty or null result array counts as success, so the caller goes on to start
        // locating.
        if (grantResults == null || grantResults.length == 0) {
            return true;
        }
        if (requestCode == 126) {
            boolean hasPermissions = true;
            // Each denied entry shows a toast and clears hasPermissions. For example, results
            // GRANTED and DENIED give one toast and a return value of false.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    activityFinished = true;
                    hasPermissions = false;
                    Toast.makeText(activity, "请先开启定位权限", Toast.LENGTH_SHORT).show();
                }
            }
            return hasPermissions;
        }
        return true;
    }
}
