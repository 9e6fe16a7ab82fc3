/*
 * Runs an action once a group of permissions is granted. If the group is already granted, the
 * action runs at once. Otherwise a full-window tips overlay is added to the activity, and
 * PermissionsManager is asked for the permissions with a PermissionTipsCallback. That callback
 * removes the overlay and runs the action on grant, or opens a confirm dialog through
 * showPermissionDialog on denial. Two pieces of static state are shared with the callback:
 * tipsShowing blocks a second overlay until a result arrives, and mDialog keeps to one dialog at a
 * time.
 */
package com.taobao.tixel.magicwand.common.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.common.dialog.builder.CommonDialogs;
import com.taobao.tixel.magicwand.common.dialog.builder.DialogParams;
import com.taobao.tixel.pifoundation.util.permission.PermissionGroups;
import com.taobao.tixel.pifoundation.util.permission.PermissionUtils;
import com.taobao.tixel.pifoundation.util.permission.PermissionsManager;

public class PermissionHelper {

    /**
     * Requests camera and microphone together, using the record icon and record strings.
     */
    public static void requestCameraPermission(final Activity activity, Runnable runnable){
        requestPermissions(activity, PermissionGroups.CAMERA_AND_MICROPHONE,
            runnable, R.drawable.permission_icon_camera,
            activity.getString(R.string.request_permission_record_title),
            activity.getString(R.string.request_permission_record_desc),
            activity.getString(R.string.request_permission_record_deny)
        );
    }

    public static void requestMicrophonePermission(final Activity activity, Runnable runnable){
        requestPermissions(activity, PermissionGroups.MICROPHONE,
            runnable, R.drawable.permission_icon_micro,
            activity.getString(R.string.request_permission_microphone_title),
            activity.getString(R.string.request_permission_microphone_desc),
            activity.getString(R.string.request_permission_microphone_deny)
        );
    }

    public static void requestStoragePermission(final Activity activity, Runnable runnable){
        requestPermissions(activity, PermissionGroups.STORAGE,
            runnable, R.drawable.permission_icon_album,
            activity.getString(R.string.request_permission_storage_title),
            activity.getString(R.string.request_permission_storage_desc),
            activity.getString(R.string.request_permission_storage_deny)
        );
    }

    /**
     * The parameters are shifted from their names. The callers pass the title as desc, the
     * description as dialogMsg, and the denial text as dialogNo. The tips view gets the first two,
     * and the denial text later becomes the dialog message.
     */
    public static void requestPermissions(
            final Activity activity, String[] permissions, Runnable runnable,
            int icon, String desc, String dialogMsg, String dialogNo
            ){
        // When everything is granted, the runnable runs synchronously on the calling thread. A
        // null runnable is allowed.
        if (PermissionUtils.hasPermissions(activity, permissions)){
            if (runnable != null){
                runnable.run();
            }
        } else {
            showPermissionTips(activity, permissions, runnable, icon, desc, dialogMsg, dialogNo);
        }
    }

    /**
     * Package-private so that PermissionTipsCallback can reset it when a result arrives.
     */
    static boolean tipsShowing = false;
    private static void showPermissionTips(
            final Activity activity, String[] permissions, Runnable runnable,
            int iconRes, String desc, String dialogMessage, String dialogNo){

        // While an overlay is up, later requests return silently and their runnables are dropped,
        // not queued.
        if (tipsShowing){
            return;
        }
        final PermissionTipsView tipsView = new PermissionTipsView(activity, iconRes, desc, dialogMessage);
        // Attaches to the decor view's root, so the MATCH_PARENT tips cover the whole window above
        // the activity content.
        ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView().getRootView();
        rootView.addView(tipsView,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);
        // Set before the permission request so that a nested call made while the request is
        // pending is blocked. Only onGranted and onDenied clear it.
        tipsShowing = true;

        // The denial text goes to the callback as its dialog message.
        PermissionTipsCallback callback = new PermissionTipsCallback(tipsView, runnable, activity, dialogNo);

        PermissionsManager.getInstance().requestPermissions(activity, permissions, callback);
    }

    /**
     * Allows at most one permission dialog at a time. It is cleared by the dismiss listener, or
     * replaced once its window is gone.
     */
    private static Dialog mDialog;

    /**
     * showCancelBtn controls the visibility of the No button. Both listeners are called without
     * null checks.
     */
    static void showPermissionDialog(Context context, String msg, Boolean showCancelBtn,
                                        final View.OnClickListener cancelClickListener,
                                        final View.OnClickListener confirmClickListener){

        // Only a dialog whose window is still attached blocks a new one. A stored dialog that has
        // detached without its dismiss listener firing is simply replaced.
        if (mDialog != null && mDialog.getWindow().getDecorView().isAttachedToWindow()){
            return;
        }

        final Dialog dialog = CommonDialogs.createCommonDialog(context);
        // Clears mDialog on any dismissal, whether it comes from a button or elsewhere.
        dialog.setOnDismissListener(d -> onDialogDismissed(d));

        // Assigned before show, so a call made in between already sees this dialog.
        mDialog = dialog;
        // Cancelable and touch-outside dismissal are both off, so the dialog closes only through
        // its Yes or No button.
        CommonDialogs.applyParams(dialog,
            new DialogParams.ConfirmDialogBuilder()
                .setTitleVisible(true)
                .setTitle(msg)
                .setNoVisible(showCancelBtn)
                .setNoText(context.getString(R.string.cancel))
                .setYesVisible(true)
                .setYesText(context.getString(R.string.confirm))
                .setYesClickListener(v -> onConfirmClick(dialog, confirmClickListener, v))
                .setNoClickListener(v -> onCancelClick(dialog, cancelClickListener, v))
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .build()
        );
        dialog.show();
    }

    /**
     * Dismisses the dialog first, then forwards the click to the caller's listener with the
     * clicked view.
     */
    private static void onConfirmClick(Dialog dialog, View.OnClickListener confirmClickListener, View v) {
        dialog.dismiss();
        confirmClickListener.onClick(v);
    }

    private static void onCancelClick(Dialog dialog, View.OnClickListener cancelClickListener, View v) {
        dialog.dismiss();
        cancelClickListener.onClick(v);
    }

    /**
     * Resets the shared reference no matter which dialog reports the dismissal. The dialog
     * argument is not checked.
     */
    private static void onDialogDismissed(DialogInterface d) {
        mDialog = null;
    }

}
