/*
 * Process-wide entry point for runtime permissions: a lazily created singleton that owns one
 * PermissionScheduler. requestPermissions hands new requests to the scheduler. The Activity's
 * result callback must reach onRequestPermissionsResult, which finds the queued handler by request
 * code and reports grant or deny according to its proxy type. It then calls finish so the next
 * queued request starts. clearPermissionRequest drops every request tied to an Activity.
 */
package com.taobao.tixel.util.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.ArrayList;

/**
 * 运行时权限处理入口类
 */
public class PermissionsManager {

    private PermissionScheduler mScheduler;

    /**
     * The instance is built only when getInstance first loads Holder, and class initialization
     * guarantees it is created once.
     */
    private static class Holder {
        private static PermissionsManager sInstance = new PermissionsManager();
    }

    private PermissionsManager() {
        mScheduler = new PermissionScheduler();
    }

    public static PermissionsManager getInstance() {
        return Holder.sInstance;
    }

    public void requestPermissions(Activity context, String[] permissions,
                                   IPermissionGrantHandler handler) {
        mScheduler.requestPermission(context, permissions, handler);
    }

    /**
     * Call this from the activity's permission result callback. Null or empty arrays call finish
     * and return early.
     */
    public void onRequestPermissionsResult(Context context,
                                           int requestCode, String permissions[], int[] grantResults) {
        if (permissions == null || grantResults == null || permissions.length == 0 || grantResults.length == 0) {
            mScheduler.finish(requestCode);
            return;
        }

        // This runs before the handler lookup, so it happens even when no handler matches.
        PermissionsUtil.setPermissionFirstRequest(context, permissions);

        IProxyHandler proxyHandler = mScheduler.getHandler(requestCode);
        // An unknown code returns without calling finish, so the active request stays active.
        if (proxyHandler == null) {
            return;
        }

        boolean result = true;
        // Type 1 is cast to StaticProxyHandler and type 0 to DynamicProxyHandler; any other type
        // skips both, and the logged result stays true.
        switch (proxyHandler.getProxyType()) {
            case 1: // static proxy
                result = staticTypeResult(
                        (StaticProxyHandler) proxyHandler, permissions, grantResults);
                break;
            case 0: // dynamic proxy
                result = dynamicTypeResult((DynamicProxyHandler) proxyHandler, permissions, grantResults);
                break;
        }

        Log.d("PermissionsManager", "onRequestPermissionsResult requestCode:" + requestCode + " allGranted:" + result);

        // finish runs after the callbacks, so any submit made inside a callback finds mRequestCode
        // still set and waits for finish to start it.
        mScheduler.finish(requestCode);
    }

    public void clearPermissionRequest(Context context) {
        mScheduler.removeRequest(context);
    }

    /**
     * 动态代理处理结果
     */
    private boolean dynamicTypeResult(DynamicProxyHandler proxyHandler, String permissions[],
                                      int[] grantResults) {

        // ANDs every grant code, so results {GRANTED, DENIED} give false and the captured call is
        // not replayed; the permission names are not used.
        boolean result = true;
        if (proxyHandler != null) {
            for (int res : grantResults) {
                // 只要有一个权限没有被授予, 结果即为 false
                result &= (res == PackageManager.PERMISSION_GRANTED);
            }

            if (result) {
                proxyHandler.grantInvoke();
            } else {
                proxyHandler.denyInvoke();
            }
        }

        return result;
    }

    /**
     * 静态代理处理结果
     */
    private boolean staticTypeResult(StaticProxyHandler proxyHandler, String permissions[],
                                     int grantResult[]) {
        // Pairs grantResult[i] with permissions[i], so {CAMERA, RECORD_AUDIO} with {GRANTED,
        // DENIED} reports only RECORD_AUDIO. permissions must be at least as long as grantResult.
        boolean result = true;
        if (proxyHandler != null) {
            ArrayList<String> deniedList = new ArrayList<String>();
            for (int i = 0; i < grantResult.length; i++) {
                if (grantResult[i] != PackageManager.PERMISSION_GRANTED) {
                    deniedList.add(permissions[i]);
                }
            }
            result = deniedList.isEmpty();

            if (result) {
                proxyHandler.onPermissionGranted();
            } else {
                proxyHandler.onPermissionDenied(deniedList.toArray(new String[deniedList.size()]));
            }
        }

        return result;
    }
}
