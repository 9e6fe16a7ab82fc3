/*
 * Single app-wide entry point for permission requests and their results, created lazily as a
 * singleton that owns one RequestQueue. requestPermissions hands work to the queue, which runs one
 * request at a time. The activity must forward its permission result to
 * onRequestPermissionsResult. That method finds the queued task by request code, dispatches to it
 * by type, and then removes it so the queue can start the next request. cancelForContext drops the
 * queued work for an activity.
 */
package com.taobao.tixel.pifoundation.util.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.ArrayList;

public class PermissionsManager {
    private RequestQueue queue = new RequestQueue();

    private PermissionsManager() {
    }

    /**
     * Every entry must equal PERMISSION_GRANTED for the stored method to run; otherwise the stored
     * arguments go to onInvoke. An empty result array counts as all granted.
     */
    private boolean handleCallbackResult(PermissionCallback task, String[] permissions, int[] grantResults) {
        boolean allPermissionsGranted = true;
        if (task != null) {
            int[] gr = grantResults;
            int len = grantResults.length;
            for (int i = 0; i < len; ++i) {
                int result = gr[i];
                allPermissionsGranted &= (result == PackageManager.PERMISSION_GRANTED);
            }
            if (allPermissionsGranted) {
                task.invokeMethod();
            } else {
                task.dispatchArgs();
            }
        }

        return allPermissionsGranted;
    }

    /**
     * Pairs each result with the permission at the same index: permissions {CAMERA, RECORD_AUDIO}
     * with results {0, -1} give onDenied({RECORD_AUDIO}). A null task returns true.
     */
    private boolean handleListenerResult(RequestTask task, String[] permissions, int[] grantResults) {
        boolean allPermissionsGranted = true;
        if (task != null) {
            ArrayList deniedList = new ArrayList();

            for (int i = 0; i < grantResults.length; ++i) {
                if (grantResults[i] != 0) {
                    deniedList.add(permissions[i]);
                }
            }

            allPermissionsGranted = deniedList.isEmpty();
            if (allPermissionsGranted) {
                task.onGranted();
            } else {
                task.onDenied((String[]) deniedList.toArray(new String[deniedList.size()]));
            }
        }

        return allPermissionsGranted;
    }

    public static PermissionsManager getInstance() {
        return PermissionsManager.SingletonHolder.instance;
    }

    public void onRequestPermissionsResult(Context context, int requestCode, String[] permissions, int[] grantResults) {
        // Null or empty arrays only release the running request.
        if (permissions == null || grantResults == null || permissions.length == 0 || grantResults.length == 0) {
            // Removal also clears the in-flight marker and dispatches the next queued request, and
            // no listener is notified.
            this.queue.removeByRequestCode(requestCode);
        }
        if (permissions != null && grantResults != null) {
            if (permissions.length != 0 && grantResults.length != 0) {
                PermissionUtils.reportPermissions(context, permissions);
                // 找到权限回调任务
                PermissionTask task = this.queue.findCallback(requestCode);
                // An unknown code returns without changing the queue.
                if (task == null) {
                    return;
                }
                boolean allPermissionsGranted = true;
                int type = task.getType();
                // Type 0 is a PermissionCallback and type 1 is a RequestTask; any other type skips
                // dispatch but is still removed below.
                switch (type) {
                    case 0:
                        allPermissionsGranted &= this.handleCallbackResult((PermissionCallback) task, permissions, grantResults);
                        break;
                    case 1:
                        allPermissionsGranted &= this.handleListenerResult((RequestTask) task, permissions, grantResults);
                }

                Log.d("PermissionsManager", "onRequestPermissionsResult requestCode:" + requestCode + " allGranted:" + allPermissionsGranted);
                this.queue.removeByRequestCode(requestCode);
            }
        }
    }

    public void requestPermissions(Activity activity, String[] permissions, PermissionListener listener) {
        this.queue.requestPermissions(activity, permissions, listener);
    }

    public void cancelForContext(Context context) {
        this.queue.removeByContext(context);
    }

    private static class SingletonHolder {
        private static PermissionsManager instance = new PermissionsManager();
    }
}
