/*
 * Holds one permission request: the activity, its request code and the permission names.
 * checkPermissions must run first, because it fills the list of denied indexes that
 * getDeniedPermissions and requestDeniedPermissions read.
 */
package com.taobao.tixel.pifoundation.util.permission;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class PermissionRequest {
    private Activity activity;
    private String[] mPermissions;
    private List<Integer> deniedIndexes;
    private int mRequestCode;

    public PermissionRequest(Activity activity, int requestCode, String[] permissions) {
        this.activity = activity;
        this.mRequestCode = requestCode;
        this.mPermissions = permissions;
        this.deniedIndexes = new ArrayList<>();
    }

    public void requestDeniedPermissions() {
        if (this.deniedIndexes.size() > 0) {
            String[] deniedArray = this.getDeniedPermissions();
            PermissionUtils.requestPermissions(this.activity, deniedArray, this.mRequestCode);
        }
    }

    public boolean checkPermissions() {
        // Cleared first so repeated checks do not pile up duplicate indexes; below API 23 the list
        // stays empty and true is returned.
        this.deniedIndexes.clear();
        if (!PermissionUtils.isRuntimePermissionSupported()) {
            return true;
        }
        if (this.mPermissions != null) {
            for (int i = 0; i < this.mPermissions.length; ++i) {
                // Any non-zero result counts as denied, including the -1 returned for a failed
                // check.
                if (PermissionUtils.checkSelfPermission(this.activity, this.mPermissions[i]) != 0) {
                    this.deniedIndexes.add(i);
                }
            }
        }

        return this.deniedIndexes.size() == 0;
    }

    public String[] getDeniedPermissions() {
        // Maps stored indexes back to names: permissions {CAMERA, RECORD_AUDIO} with only audio
        // denied store [1] and return {RECORD_AUDIO}.
        String[] permissions = new String[this.deniedIndexes.size()];

        for (int i = 0; i < permissions.length; ++i) {
            permissions[i] = this.mPermissions[this.deniedIndexes.get(i)];
        }

        return permissions;
    }

    public Activity getActivity() {
        return this.activity;
    }

    public int getRequestCode() {
        return this.mRequestCode;
    }
}
