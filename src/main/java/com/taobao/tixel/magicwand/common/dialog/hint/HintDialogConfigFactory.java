/*
 * Builds ready-made hint dialog configs that each show only the description and two buttons. Each
 * button dismisses the dialog passed in and then calls its optional listener, and every config is
 * cancelable by back and outside touch. The dialog argument supplies both the button strings and
 * the dismiss target, so the config must be applied to that same dialog.
 */
package com.taobao.tixel.magicwand.common.dialog.hint;

import android.app.Dialog;
import android.view.View;

import com.taobao.tixel.magicwand.R;

public class HintDialogConfigFactory {
    /**
     * The first button reads cancel and only dismisses; the second reads confirm, dismisses, then
     * calls listener, which may be null.
     */
    public static HintDialogConfig createHintConfig(final Dialog dialog, String desc, View.OnClickListener listener) {
        // Each call builds a fresh Builder, so configs share nothing but the dialog and listeners
        // they capture.
        return new HintDialogConfig.Builder()
            .setIsTitleShow(false)
            .setIsDescShow(true)
            .setDesc(desc)
            .setIsContentShow(false)
            .setFirstButtonShow(true)
            .setFirstButtonText(dialog.getContext().getString(R.string.cancel))
            .setFirstButtonClickListener(v -> dialog.dismiss())
            .setSecondButtonShow(true)
            .setSecondButtonText(dialog.getContext().getResources().getString(R.string.confirm))
            .setSecondButtonClickListener(v -> {
                // Dismiss comes first, so the listener runs with the dialog already dismissed.
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            })
            .setCancelOutsideTouch(true)
            .setCancelable(true)
            .build();
    }

    /**
     * As {@link #createHintConfig(Dialog, String, View.OnClickListener)}, with cancelListener called
     * after the cancel button has dismissed the dialog.
     */
    public static HintDialogConfig createHintConfig(final Dialog dialog, String desc, View.OnClickListener cancelListener, View.OnClickListener listener) {
        return new HintDialogConfig.Builder()
            .setIsTitleShow(false)
            .setIsDescShow(true)
            .setDesc(desc)
            .setIsContentShow(false)
            .setFirstButtonShow(true)
            .setFirstButtonText(dialog.getContext().getString(R.string.cancel))
            .setFirstButtonClickListener(v -> {
                dialog.dismiss();
                // cancelListener is optional; without it this button only dismisses.
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
            })
            .setSecondButtonShow(true)
            .setSecondButtonText(dialog.getContext().getResources().getString(R.string.confirm))
            .setSecondButtonClickListener(v -> {
                // A null listener makes this a plain dismiss button.
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            })
            .setCancelOutsideTouch(true)
            .setCancelable(true)
            .build();
    }

    /**
     * Passes a null cancelListener, so the cancel button, back and outside touch only dismiss.
     */
    public static HintDialogConfig createOnlyDescConfig(final Dialog dialog, String desc, View.OnClickListener listener) {
        return createOnlyDescConfig(dialog, desc, listener, null);
    }

    /**
     * Button order is swapped from createHintConfig: the first button is confirm and calls
     * listener, the second is cancel and calls cancelListener.
     */
    public static HintDialogConfig createOnlyDescConfig(final Dialog dialog, String desc, View.OnClickListener listener, View.OnClickListener cancelListener) {
        return new HintDialogConfig.Builder()
            .setIsTitleShow(false)
            .setIsDescShow(true)
            .setDesc(desc)
            .setIsContentShow(false)
            .setFirstButtonShow(true)
            .setFirstButtonText(dialog.getContext().getResources().getString(R.string.confirm))
            .setFirstButtonClickListener(v -> {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            })
            .setSecondButtonShow(true)
            .setSecondButtonText(dialog.getContext().getResources().getString(R.string.cancel))
            .setSecondButtonClickListener(v -> {
                dialog.dismiss();
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
            })
            .setDialogCancelListener(dialogInterface -> {
                // cancelListener must accept a null view. This runs only when back or an outside
                // touch cancels the dialog, not after either button.
                if (cancelListener != null) {
                    // no view on cancel
                    cancelListener.onClick(null);
                }
            })
            .setCancelOutsideTouch(true)
            .setCancelable(true)
            .build();
    }
}
