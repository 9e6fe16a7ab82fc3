/*
 * Ends the tips-overlay permission flow started by PermissionUtils.showPermissionTips, and clears
 * the shared permissionTipsShowing flag however the request resolves. On grant, it removes the
 * overlay and runs the caller's action on the current thread. On denial, it leaves the overlay up
 * and shows a dialog whose buttons both remove it; the positive button also opens the app settings
 * through Navigator.
 */
package com.taobao.tixel.pibusiness.common.utils;

import android.app.Activity;
import android.view.View;

import com.taobao.tixel.pibusiness.common.navigation.Navigator;
import com.taobao.tixel.pifoundation.util.permission.PermissionListener;
import com.taobao.tixel.pifoundation.util.style.ViewUtils;

final class PermissionTipsCallback implements PermissionListener {
    PermissionTipsCallback(
            final PermissionTipsView tipsView,
            final Runnable runnable,
            final Activity activity,
            final String toastMessage) {
        this.tipsView = tipsView;
        this.runnable = runnable;
        this.activity = activity;
        this.toastMessage = toastMessage;
    }

    final Activity activity;
    final PermissionTipsView tipsView;
    final Runnable runnable;
    final String toastMessage;

    @Override
    public void onGranted() {
        PermissionUtils.permissionTipsShowing = false;
        ViewUtils.removeFromParent(tipsView);
        Runnable r = runnable;
        if (null != r) {
            r.run();
        }
    }

    @Override
    public void onDenied(String[] permissions) {
        PermissionUtils.permissionTipsShowing = false;
        // toastMessage becomes the dialog description, and the negative button is shown.
        // showPermissionDialog wires the first listener to the negative button and the second to
        // the positive one.
        PermissionUtils.showPermissionDialog(activity, toastMessage, true, view1 -> hideTips(tipsView, view1), view1 -> hideTipsAndOpenSettings(tipsView, activity, view1));
    }

    private static void hideTipsAndOpenSettings(final PermissionTipsView view, final Activity activity, final View view2) {
        ViewUtils.removeFromParent(view);
        Navigator.instance.openAppSettings(activity);
    }

    private static void hideTips(final PermissionTipsView permissionTipsView, final View view) {
        ViewUtils.removeFromParent(permissionTipsView);
    }
}
