/*
 * Shows a modal dialog whose content is a StateDialogView with a spinning icon and a message.
 * showDialog builds a transparent dialog, starts the icon rotation when the dialog is shown and
 * stops it on dismiss. It reports dismissal and close-button taps to an optional DismissListener.
 * The short overloads use the loading string, make the dialog cancelable and hide the close
 * button.
 */
package com.taobao.tixel.pibusiness.common.dialog.state;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import androidx.annotation.StringRes;

import com.taobao.tixel.pibusiness.AppResources;
import com.taobao.tixel.pibusiness.common.dialog.DelegatingDialog;

public class StateDialogs {


    public static Dialog showLoadingDialog(Activity context) {
        return showLoadingDialog(context, null);
    }

    public static Dialog showDialog(Activity context, int stringRes, DismissListener listener) {
        return showDialog(context, stringRes, true, false, listener);
    }

    public static Dialog showDialog(Activity context, @StringRes int stringRes, boolean cancelable, boolean showClose, DismissListener listener) {
        // Returns null instead of showing over a missing or finishing activity, so callers must
        // handle a null dialog.
        if (context == null || context.isFinishing()) {
            return null;
        }

        // createDialog requests the no-title feature, which Android requires before
        // setContentView; that is why the dialog is created before content is set.
        Dialog dialog = createDialog(context, cancelable);

        //content
        StateDialogView state = new StateDialogView(context, AppResources.DrawableRes2.ic_load_more, stringRes, showClose);
        dialog.setContentView(state);

        // show spinner
        dialog.setOnShowListener(shownDialog -> startSpinner(state, shownDialog));

        // stop spinner
        dialog.setOnDismissListener(dismissedDialog -> stopSpinner(state, listener, dismissedDialog));

        //callback
        state.setViewCallback(() -> notifyClose(listener));

        // Repeats what createDialog set. When cancelable is false, back presses and outside taps
        // are both ignored.
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.setCancelable(cancelable);
        dialog.show();
        return dialog;
    }

    public static Dialog showLoadingDialog(Activity context, DismissListener listener) {
        return showDialog(context, AppResources.StringRes2.loading, listener);
    }

    /**
     * Runs from the show listener, so the spin starts only once the dialog is on screen.
     */
    private static void startSpinner(StateDialogView state, DialogInterface dialog) {
        startRotation(state.getIcon());
    }

    /**
     * Runs on every dismiss, including one caused by a cancel, so onDismiss fires whatever closed
     * the dialog.
     */
    private static void stopSpinner(StateDialogView state, DismissListener listener, DialogInterface dialog) {
        stopRotation(state.getIcon());
        if (listener != null) {
            listener.onDismiss();
        }
    }

    /**
     * Only notifies the listener; the dialog stays open unless the listener dismisses it.
     */
    private static void notifyClose(DismissListener listener) {
        if (listener != null) {
            listener.onCloseClick();
        }
    }

    /**
     * One full turn per 1000 ms, repeated until stopRotation cancels it. The pivot is half the
     * icon's current size in pixels, for example 60,60 for a 120px icon.
     */
    private static void startRotation(ImageView imageView) {
        Animation rotateAnimation = new RotateAnimation(
                0,
                360,
                imageView.getWidth() / 2, imageView.getHeight() / 2);
        rotateAnimation.setDuration(1000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        imageView.startAnimation(rotateAnimation);
    }

    private static void stopRotation(ImageView imageView) {
        Animation animation = imageView.getAnimation();
        if (animation != null) {
            animation.cancel();
        }
    }

    private static Dialog createDialog(Context context, boolean cancelable) {
        Dialog dialog = new DelegatingDialog(context, AppResources.StyleRes2.DialogTransparentTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        return dialog;
    }

    /**
     * One object receives both the close-button tap (onCloseClick) and the dialog's dismissal
     * (onDismiss).
     */
    public interface DismissListener extends StateDialogView.CloseListener {
        void onDismiss();
    }
}
