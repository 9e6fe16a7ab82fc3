/*
 * Tracks one batch of permissions for one Activity and request code. checkPermissions must run
 * before getNeedRequestPermissions or requestPermissions, because it refills mNeedRequestIndexList
 * with the indexes of ungranted permissions. requestPermissions then asks only for those.
 */
package com.taobao.tixel.util.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class PermissionInterceptor {

    private Activity mContext;
    private String[] mPermissions;
    private int mRequestCode;
    /**
     * Indexes into mPermissions, in array order, of the permissions the last checkPermissions call
     * found ungranted.
     */
    private List<Integer> mNeedRequestIndexList;

    public PermissionInterceptor(Activity context, int request,
                                 String[] permissions) {
        mContext = context;
        mRequestCode = request;
        mPermissions = permissions;
        mNeedRequestIndexList = new ArrayList<>();
    }

    /**
     * When PermissionsUtil.isMNC() is false, the list stays empty and the result is true without
     * any checks. With {A, B, C} where only B is granted, the list becomes [0, 2] and the result
     * is false. A null array gives true.
     */
    public boolean checkPermissions() {
        mNeedRequestIndexList.clear();

        if (!PermissionsUtil.isMNC()) {
            return true;
        }

        boolean result = true;
        if (mPermissions != null) {
            for (int i = 0; i < mPermissions.length; i++) {
                if (PermissionsUtil.checkSelfPermission(mContext, mPermissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    mNeedRequestIndexList.add(i);
                }

            }
        }
        result = mNeedRequestIndexList.size() == 0;

        return result;
    }

    public String[] getNeedRequestPermissions() {
        String[] permissions = new String[mNeedRequestIndexList.size()];
        for (int i = 0; i < permissions.length; i++) {
            permissions[i] = mPermissions[mNeedRequestIndexList.get(i)];
        }
        return permissions;
    }

    public void requestPermissions() {
        // Does nothing when the last check found nothing missing or checkPermissions was never
        // called.
        if (mNeedRequestIndexList.size() <= 0) {
            return;
        }
        String[] permissions = getNeedRequestPermissions();
        PermissionsUtil.requestPermissions(mContext, permissions, mRequestCode);
    }

    public int getRequestCode() {
        return mRequestCode;
    }

    public Activity getActivity() {
        return mContext;
    }
}
