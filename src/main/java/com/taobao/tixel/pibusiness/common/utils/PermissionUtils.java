/*
 * Static helpers for runtime permissions. Storage and generic requests go through the
 * runtime-permission library's request object and post their results through UIPoster. Tips
 * requests add a full-screen PermissionTipsView and ask PermissionsManager, with
 * PermissionTipsCallback finishing the flow. Two static fields coordinate this:
 * permissionTipsShowing blocks overlapping tips flows, and mDialog keeps only one denial dialog on
 * screen. Below API 23, requests skip the system prompt and post the granted action directly.
 */
package com.taobao.tixel.pibusiness.common.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.taobao.taopai.business.util.ToastUtil;
import com.taobao.taopai.thread.UIPoster;
import com.taobao.tixel.pibusiness.AppResources;
import com.taobao.tixel.pibusiness.common.dialog.a.DialogBinder;
import com.taobao.tixel.pibusiness.common.dialog.a.DialogConfig;
import com.taobao.tixel.pifoundation.util.permission.PermissionGroups;
import com.taobao.tixel.pifoundation.util.permission.PermissionsManager;

public class PermissionUtils {
    /**
     * While set and still attached to a window, further dialog requests are ignored. It is
     * cleared by the dismiss listener, or replaced once its window is gone.
     */
    private static Dialog mDialog;
    /**
     * Set when showPermissionTips adds its overlay and cleared by PermissionTipsCallback on grant
     * or denial. While it is true, further tips requests return at once and their actions never
     * run.
     */
    static boolean permissionTipsShowing;


    /**
     * On API levels below 23, or when read access is already granted, runnable is posted to the UI
     * thread rather than run inline. Otherwise a runtime-permission request is built and executed.
     */
    public static void requestStoragePermission(final Activity activity, final Runnable runnable, final Runnable runnable2) {
        if (Build.VERSION.SDK_INT >= 23) {
            if (hasSelfPermission(activity, "android.permission.READ_EXTERNAL_STORAGE")) {
                UIPoster.post(runnable);
                return;
            }
            final com.taobao.runtimepermission.d.a request = com.taobao.runtimepermission.d.d(activity, new String[]{"android.permission.READ_EXTERNAL_STORAGE"});
            request.qZ(activity.getString(AppResources.StringRes2.request_permission_storage_desc));
            request.fV(true);
            request.ra("qinpai");
            // This action posts runnable2, or, when runnable2 is null, shows a denial toast and
            // finishes the activity. The next action posts runnable.
            request.N(() -> postOrShowDenied(runnable2, activity));
            request.M(() -> postStorageDeniedCallback(runnable));
            request.execute();
            return;
        }
        UIPoster.post(runnable);
    }

    /**
     * checkSelfPermission returns 0 for PERMISSION_GRANTED. A RuntimeException from the check
     * counts as not granted.
     */
    private static boolean hasSelfPermission(final Context context, final String s) {
        boolean b = false;
        try {
            if (ContextCompat.checkSelfPermission(context, s) == 0) {
                b = true;
            }
        } catch (RuntimeException ex) {
        }
        return b;
    }

    private static void postStorageDeniedCallback(final Runnable runnable) {
        UIPoster.post(runnable);
    }

    private static void postOrShowDenied(final Runnable runnable, final Activity activity) {
        // A null runnable falls back to showStorageDeniedToast, which also closes the activity.
        UIPoster.post((runnable == null) ? (() -> showStorageDeniedToast(activity)) : runnable);
    }

    private static void showStorageDeniedToast(final Activity activity) {
        ToastUtil.toastShow(activity, "\u65e0\u6cd5\u83b7\u53d6\u76f8\u518c\u8bfb\u53d6\u6743\u9650\u54e6\uff0c\u8bf7\u5141\u8bb8\u6743\u9650");
        activity.finish();
    }

    /**
     * Unlike requestPermission, an already granted request runs runnable synchronously on the
     * calling thread; a null runnable is skipped.
     */
    public static void requestPermissionWithTips(Activity activity, String[] permissions, Runnable runnable, int iconId, String title, String desc, String toastMessage) {
        if (com.taobao.tixel.pifoundation.util.permission.PermissionUtils.hasPermissions(activity, permissions)) {
            if (runnable != null) {
                runnable.run();
            }
            return;
        }
        showPermissionTips(activity, permissions, runnable, iconId, title, desc, toastMessage);
    }

    /**
     * Follows the same flow as requestStoragePermission for any permission set, checked with
     * hasAllPermissions and using tipsMessage as the request text.
     */
    public static void requestPermission(Activity activity, String[] permissions, Runnable runnable, String tipsMessage, Runnable deniedCallback) {
        if (Build.VERSION.SDK_INT >= 23) {
            if (hasAllPermissions(activity, permissions)) {
                UIPoster.post(runnable);
                return;
            }
            final com.taobao.runtimepermission.d.a request = com.taobao.runtimepermission.d.d(activity, permissions);
            request.qZ(tipsMessage);
            request.fV(true);
            request.ra("qinpai");
            // A null deniedCallback makes this action finish the activity; otherwise only the
            // callback is posted.
            request.N(() -> postOrFinishActivity(deniedCallback, activity));
            request.M(() -> postDeniedCallback(runnable));
            request.execute();
            return;
        }
        UIPoster.post(runnable);
    }

    private static void postDeniedCallback(Runnable runnable) {
        UIPoster.post(runnable);
    }

    /**
     * Example: with a null runnable, the else branch posts runAndFinish(null, activity), which
     * skips the runnable and just finishes the activity.
     */
    private static void postOrFinishActivity(Runnable runnable, Activity activity) {
        if (runnable != null) {
            UIPoster.post(runnable);
        } else {
            UIPoster.post(() -> runAndFinish(runnable, activity));
        }
    }

    private static void runAndFinish(Runnable runnable, Activity activity) {
        if (runnable != null) {
            runnable.run();
        }
        activity.finish();
    }

    public static void requestPermissionWithMessage(Activity activity, String[] permissions, Runnable runnable, String tipsMessage, String deniedMessage) {
        // Wrapping deniedMessage in a ToastRunnable means the denied path always has a callback,
        // so it shows a toast and never finishes the activity.
        requestPermission(activity, permissions, runnable, tipsMessage, new ToastRunnable(activity, deniedMessage));
    }


    public static void openAppSettings(Context context) {
        try {
            Intent localIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
            // NEW_TASK lets this start from a context that is not an Activity, such as the
            // application context.
            localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            localIntent.setData(Uri.fromParts("package", context.getPackageName(), null));
            context.startActivity(localIntent);
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }

    /**
     * Checks the storage permission group; hasPermissionSetTwo below checks the camera group.
     */
    public static boolean hasPermissionSetOne(Context context) {
        return com.taobao.tixel.pifoundation.util.permission.PermissionUtils.hasPermissions(context, PermissionGroups.STORAGE);
    }

    public static boolean hasPermissionSetTwo(Context context) {
        return com.taobao.tixel.pifoundation.util.permission.PermissionUtils.hasPermissions(context, PermissionGroups.CAMERA);
    }

    public static boolean hasMicrophonePermission(final Context context) {
        return com.taobao.tixel.pifoundation.util.permission.PermissionUtils.hasPermissions(context, PermissionGroups.MICROPHONE);
    }

    public static void requestMicrophonePermission(final Activity activity, final Runnable runnable) {
        // Goes through the tips overlay, so the microphone icon, title and description show while
        // the system prompt is up. The deny text becomes the description of the denial dialog.
        requestPermissionWithTips(activity, PermissionGroups.MICROPHONE, runnable, AppResources.DrawableRes2.permission_icon_micro, activity.getString(AppResources.StringRes2.qn_request_permission_microphone_title), activity.getString(AppResources.StringRes2.qn_request_permission_microphone_desc), activity.getString(AppResources.StringRes2.qn_request_permission_microphone_deny));
    }

    private static void showPermissionTips(final Activity activity, final String[] array, final Runnable runnable, final int n, final String s, final String s2, final String s3) {
        if (PermissionUtils.permissionTipsShowing) {
            return;
        }
        // The sizes -1, -1 are MATCH_PARENT, so the overlay covers the whole root view.
        final PermissionTipsView view = new PermissionTipsView(activity, n, s, s2);
        ((ViewGroup) activity.getWindow().getDecorView().getRootView()).addView(view, -1, -1);
        // The flag is set before the request, so calls made before PermissionTipsCallback resolves
        // are dropped by the guard above.
        PermissionUtils.permissionTipsShowing = true;
        PermissionsManager.getInstance().requestPermissions(activity, array, new PermissionTipsCallback(view, runnable, activity, s3));
    }

    static void showPermissionDialog(final Context context, final String s, final Boolean b, final View.OnClickListener onClickListener, final View.OnClickListener onClickListener2) {
        // A blocked request is dropped entirely, including its listeners.
        if (PermissionUtils.mDialog != null && PermissionUtils.mDialog.getWindow().getDecorView().isAttachedToWindow()) {
            return;
        }
        final Dialog dialog = DialogBinder.createDialog(context);
        // The dismiss listener clears mDialog so a later call can show a new dialog.
        dialog.setOnDismissListener(dialogInterface -> onDialogDismissed(dialogInterface));
        PermissionUtils.mDialog = dialog;
        // The positive button runs onClickListener2 and the negative button runs onClickListener,
        // and both must be non-null because the button handlers call them without a check. With
        // cancelable and touch-outside off, the dialog closes only through a button.
        DialogBinder.bind(dialog, new DialogConfig.Builder().setHasDesc(true).setDesc(s).setHasNegative(b).setNegativeText(context.getString(AppResources.StringRes2.cancel)).setHasPositive(true).setPositiveText(context.getString(AppResources.StringRes2.confirm)).setPositiveListener(view -> dismissAndCancel(dialog, onClickListener2, view)).setNegativeListener(view -> dismissAndConfirm(dialog, onClickListener, view)).setCancelable(false).setCanceledOnTouchOutside(false).build());
        dialog.show();
    }

    private static void dismissAndCancel(final Dialog dialog, final View.OnClickListener onClickListener, final View view) {
        dialog.dismiss();
        onClickListener.onClick(view);
    }

    private static void dismissAndConfirm(final Dialog dialog, final View.OnClickListener onClickListener, final View view) {
        dialog.dismiss();
        onClickListener.onClick(view);
    }

    private static void onDialogDismissed(final DialogInterface dialogInterface) {
        PermissionUtils.mDialog = null;
    }

    /**
     * Returns false at the first permission not granted. An empty array gives true, and a
     * RuntimeException from the check, including the one a null array throws, gives false.
     */
    private static boolean hasAllPermissions(final Context context, final String[] array) {
        try {
            for (final String s : array) {
                if (ContextCompat.checkSelfPermission(context, s) != 0) {
                    return false;
                }
            }
            return true;
        } catch (RuntimeException ex) {
            return false;
        }
    }
}
