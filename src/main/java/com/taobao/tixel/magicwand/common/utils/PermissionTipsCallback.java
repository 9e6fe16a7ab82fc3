/*
 * Handles the permission result for one request started by showPermissionTips. On grant it clears
 * the shared tipsShowing flag, removes the tips overlay and runs the pending action. On denial it
 * clears the flag and asks showPermissionDialog for a dialog. In that dialog, cancel removes the
 * overlay, and confirm removes it and opens the app details settings. On denial the overlay stays
 * on screen until one of those buttons is pressed.
 */
package com.taobao.tixel.magicwand.common.utils;

import android.app.Activity;
import android.view.View;

import com.taobao.tixel.magicwand.common.navigation.Navigator;
import com.taobao.tixel.pifoundation.util.permission.PermissionListener;
import com.taobao.tixel.util.drawable.ViewUtils2;

final class PermissionTipsCallback implements PermissionListener {
    final PermissionTipsView tipsView;
    final Runnable runnable;
    final Activity activity;
    /**
     * Holds the denial text, which is used as the dialog message in onDenied.
     */
    final String message;

    PermissionTipsCallback(PermissionTipsView tipsView, Runnable runnable, Activity activity, String message) {
        this.tipsView = tipsView;
        this.runnable = runnable;
        this.activity = activity;
        this.message = message;
    }

    /**
     * Removes the overlay before navigating, so it is gone when the user returns from settings.
     */
    private static void onOpenSettingsClick(PermissionTipsView tipsView, Activity activity, View v) {
        ViewUtils2.removeView(tipsView);
        Navigator.openAppDetailsSettings(activity);
    }

    private static void onDismissTipsClick(PermissionTipsView tipsView, View v) {
        ViewUtils2.removeView(tipsView);
    }

    @Override
    public void onGranted() {
        PermissionHelper.tipsShowing = false;
        ViewUtils2.removeView(this.tipsView);
        Runnable runnable = this.runnable;
        // The action runs only on grant. Denial never runs it, even after the user visits
        // settings.
        if (runnable != null) {
            runnable.run();
        }

    }

    @Override
    public void onDenied(String[] permissions) {
        PermissionHelper.tipsShowing = false;
        Activity activity = this.activity;
        String message = this.message;

        PermissionTipsView tips = this.tipsView;
        // Makes the cancel button visible, so the user can dismiss the tips without opening
        // settings.
        Boolean showNo = true;
        // If another permission dialog is still attached, this call does nothing and the tips
        // overlay remains.
        PermissionHelper.showPermissionDialog(activity, message, showNo,
            view1 -> onDismissTipsClick(tips, view1),
            view1 -> onOpenSettingsClick(tips, this.activity, view1)
        );
    }
}
