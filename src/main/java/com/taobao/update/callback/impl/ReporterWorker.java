/*
 * Shows the update confirmation on the activity at the top of ActivityStack and passes the user's
 * choice to the DialogCallback through the listener classes. When no activity can host a dialog,
 * it calls onCancel right away, so the caller is not left waiting for a choice.
 */
package com.taobao.update.callback.impl;

import android.app.Activity;
import android.app.AlertDialog;

import com.taobao.update.activity.ActivityStack;
import com.taobao.update.callback.DialogCallback;
import com.taobao.update.callback.DialogListener;
import com.taobao.update.core.UpdateSdk;
import com.taobao.update.dialog.UpdateDialog;

/**
 * Default confirmation UI: asks the user on the top activity. With {@link #enabled} set the
 * system alert dialog is used, otherwise the SDK's own {@link UpdateDialog}.
 */
public class ReporterWorker implements DialogListener {
    /**
     * Static, so one switch covers every instance; it is read on each showDialog call, so a change
     * applies only to dialogs shown afterwards.
     */
    public static boolean enabled;

    @Override
    public void showDialog(String message, DialogCallback callback) {
        Activity activity = ActivityStack.getInstance().getTop();
        // A finishing activity is not used as the dialog host; this is treated the same as having
        // no activity at all.
        if (activity == null || activity.isFinishing()) {
            UpdateSdk.log("no activity to confirm on: " + message);
            callback.onCancel();
            return;
        }
        if (enabled) {
            // setCancelable(false) means back presses and outside touches can't close the dialog,
            // so it only closes through a button that reaches the callback.
            new AlertDialog.Builder(activity)
                    .setTitle(callback.getTitleText())
                    .setMessage(message)
                    .setPositiveButton(callback.getConfirmText(), new ConfirmDialogListener(this, callback))
                    .setNegativeButton(callback.getCancelText(), new CancelDialogListener(this, callback))
                    .setCancelable(false)
                    .show();
        } else {
            UpdateDialog dialog = new UpdateDialog(activity, callback.getTitleText(), message, false);
            dialog.setAcceptButton(callback.getConfirmText(), new ConfirmClickListener(this, callback));
            dialog.setCancelButton(callback.getCancelText(), new CancelClickListener(this, callback));
            dialog.show();
        }
    }
}
