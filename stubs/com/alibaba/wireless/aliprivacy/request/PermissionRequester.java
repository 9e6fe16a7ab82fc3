// Stand-in for outside code: the privacy permission core, written from its callers.
package com.alibaba.wireless.aliprivacy.request;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.alibaba.wireless.aliprivacy.AuthListener;
import com.alibaba.wireless.aliprivacy.AuthStatus;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the user for permissions through the system dialog, using a fragment without a view in
 * the asking activity, and reports each permission's status to the listener: result code 3
 * after the dialog, 2 when all were already granted, 0 when nothing could be asked.
 */
public class PermissionRequester {
    private static final PermissionRequester INSTANCE = new PermissionRequester();
    private static final String TAG = "AliPrivacyPermissionRequest";
    private static final int REQUEST_CODE = 0x5a17;

    public static PermissionRequester getInstance() {
        return INSTANCE;
    }

    public void requestPermissions(Context context, String[] permissions, AuthListener listener) {
        if (!(context instanceof Activity) || permissions == null || permissions.length == 0) {
            if (listener != null) {
                listener.onPermissionResult(0, null);
            }
            return;
        }
        Activity activity = (Activity) context;
        Map<String, AuthStatus> result = new HashMap<>();
        boolean allGranted = true;
        for (String permission : permissions) {
            boolean granted = activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
            result.put(permission, granted ? AuthStatus.GRANTED : AuthStatus.FIRST_TIME_OR_NEVER_AGAIN);
            allGranted &= granted;
        }
        if (allGranted || Build.VERSION.SDK_INT < 23) {
            if (listener != null) {
                listener.onPermissionResult(2, result);
            }
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = permissions;
        fragment.listener = listener;
        FragmentManager fm = activity.getFragmentManager();
        fm.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
    }

    /** Lives only while the system dialog is up. */
    public static class RequestFragment extends Fragment {
        String[] permissions;
        AuthListener listener;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (permissions == null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(permissions, REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] perms, int[] grantResults) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            Map<String, AuthStatus> result = new HashMap<>();
            Activity activity = getActivity();
            for (int i = 0; i < perms.length; i++) {
                AuthStatus status;
                if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    status = AuthStatus.GRANTED;
                } else if (activity != null && activity.shouldShowRequestPermissionRationale(perms[i])) {
                    status = AuthStatus.DENIED;
                } else {
                    status = AuthStatus.FIRST_TIME_OR_NEVER_AGAIN;
                }
                result.put(perms[i], status);
            }
            if (listener != null) {
                listener.onPermissionResult(3, result);
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
