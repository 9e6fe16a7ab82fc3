/*
 * Shows short status dialogs over an activity: a loading spinner, a view that closes on a timer, a
 * warning and a failure notice. Each public method returns null without showing anything when the
 * activity is null or finishing. Otherwise it builds a dialog with createDialog, sets the content,
 * installs an OnShowListener, shows the dialog and returns it. The loading dialog rotates its icon
 * while shown and stops the rotation on dismiss before calling the optional callback. The other
 * dialogs post a delayed dismiss through ThreadManager once they are shown.
 */
package com.taobao.tixel.magicwand.common.dialog.state;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.util.thread.ThreadManager;

public class StateDialogHelper {

    public static Dialog showLoadingDialog(Activity activity) {
        return showLoadingDialog(activity, (IStateDialogDismissCallBack)null);
    }

    public static Dialog showLoadingDialog(final Activity activity, IStateDialogDismissCallBack callBack) {
        // Uses R.string.loading as the message and passes on to the overload that makes the dialog
        // cancelable.
        return showLoadingDialog(activity, R.string.loading, callBack);
    }

    public static Dialog showLoadingDialog(final Activity activity, int msgRes, IStateDialogDismissCallBack callBack) {
        return showLoadingDialog(activity, msgRes, true, callBack);
    }

    public static Dialog showLoadingDialog(final Activity activity, int msgRes,
                                           boolean isCancelable, final IStateDialogDismissCallBack callBack) {
        // A finishing activity gets no dialog, so callers must handle a null return.
        if (activity != null && !activity.isFinishing()) {

            final Dialog loadingDialog = createDialog(activity, isCancelable);
            final StateDialogView dialogView = new StateDialogView(activity, R.drawable.load_more, msgRes, false);
            loadingDialog.setContentView(dialogView);

            // The rotation starts in onShow, and its pivot comes from the icon's width and height
            // at that moment.
            loadingDialog.setOnShowListener(dialog -> startLoadAnim(dialogView.getIcon()));
            // Cancelling a dialog also dismisses it, so this runs after a back press or an outside
            // touch as well: it stops the animation first, then calls the callback.
            loadingDialog.setOnDismissListener(dialog -> {
                stopLoadAnim(dialogView.getIcon());
                if (callBack != null) {
                    callBack.onDismiss();
                }
            });

            loadingDialog.show();
            return loadingDialog;
        }
        return null;
    }

    public static Dialog showDialog(final Activity activity, View view) {
        // Closes itself after 1000 ms by default.
        return showDialog(activity, view, 1000L);
    }

    public static Dialog showDialog(final Activity activity, View view, final long duration) {
        if (activity != null && !activity.isFinishing()) {

            final Dialog dialog = createDialog(activity);
            dialog.setContentView(view);

            dialog.setOnShowListener(dialog1 -> {
                // A duration of 0 or less posts nothing, so the dialog stays until the user or the
                // caller closes it.
                if (duration > 0) {
                    ThreadManager.postDelayed(2, () -> {
                        // Checked because the dialog may have been closed already during the
                        // delay.
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }, duration);
                }
            });
            dialog.show();
            return dialog;
        }
        return null;
    }

    public static Dialog showWarnDialog(final Activity activity, int msgRes) {
        Dialog warnDialog = showDialog(activity, new StateDialogView(activity, R.drawable.dialog_warn_icon, msgRes, false));
        // showDialog returns null for an unusable activity, so the listener is set only on a real
        // dialog.
        if (warnDialog != null) {
            warnDialog.setOnShowListener(dialog -> ThreadManager.postDelayed(2, () -> {
                if (warnDialog.isShowing()) {
                    warnDialog.dismiss();
                }
            }, 1000L));
        }
        return warnDialog;
    }

    public static Dialog showFailDialog(final Activity activity, int msgRes) {
        if (activity != null && !activity.isFinishing()) {

            final Dialog failDialog = createDialog(activity);
            failDialog.setContentView(new StateDialogView(activity, R.drawable.dialog_fail_icon, msgRes, false));

            // Unlike showDialog, the delayed task here dismisses the dialog without first checking
            // isShowing.
            failDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    ThreadManager.postDelayed(2, new Runnable() {
                        @Override
                        public void run() {
                            failDialog.dismiss();
                        }
                    }, 1000L);
                }
            });

            failDialog.show();
            return failDialog;
        }
        return null;
    }

    /**
     * ********************************* help method ****************************************
     */

    private static Dialog createDialog(final Context context) {
        return createDialog(context, true);
    }

    /**
     * One flag controls both back-press cancel and outside-touch cancel, and the window feature is
     * requested before any caller sets content.
     */
    private static Dialog createDialog(final Context context, boolean isCancelAble) {
        final Dialog dialog = new Dialog(context, R.style.DialogTransparentTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(isCancelAble);
        dialog.setCanceledOnTouchOutside(isCancelAble);
        return dialog;
    }

    private static void startLoadAnim(ImageView animIcon) {
        // The pivot is in pixels from the icon's size with integer division, so a 49×49 icon turns
        // around (24, 24).
        final RotateAnimation rotateAnim = new RotateAnimation(0.0f, 360.0f,
                animIcon.getWidth() / 2,
                animIcon.getHeight() / 2);
        // One full turn every 1000 ms, repeated until stopLoadAnim cancels it.
        rotateAnim.setDuration(1000);
        rotateAnim.setRepeatCount(Animation.INFINITE);
        animIcon.startAnimation(rotateAnim);
    }

    private static void stopLoadAnim(ImageView animIcon) {
        // getAnimation is null when no animation was ever started on the icon, so the cancel is
        // guarded.
        final Animation anim = animIcon.getAnimation();
        if (anim != null) {
            anim.cancel();
        }
    }

    /**
     * Called from the loading dialog's dismiss listener, after the spinner has stopped.
     */
    public interface IStateDialogDismissCallBack {
        void onDismiss();
    }
}
