/*
 * Builds HintDialogConfig values for a dialog made by HintDialogManager. Every listener the caller
 * passes is wrapped by dismissThen, so each button closes the dialog before the caller's code
 * runs. The confirm helpers take the cancel and confirm texts from the dialog's own context and
 * pass everything down to createTwoButtons.
 */
package com.taobao.tixel.pibusiness.common.dialog.hint;

import android.app.Dialog;
import android.view.View;

import com.taobao.tixel.pibusiness.AppResources;

/**
 * Ready-made hint dialog contents. Every button closes the dialog first and then runs its listener,
 * if any.
 */
public class HintDialogConfigFactory {

    /**
     * Message with cancel and confirm; confirm runs listener.
     */
    public static HintDialogConfig createSimpleConfirm(Dialog dialog, String desc, View.OnClickListener listener) {
        // The empty title makes HintDialogManager hide the title view, so only the message and the
        // buttons show.
        return createTitledConfirm(dialog, "", desc, listener);
    }

    public static HintDialogConfig createTitledConfirm(Dialog dialog, String title, String desc, View.OnClickListener listener) {
        // Cancel is the first, left button and has no listener of its own, so it only dismisses;
        // confirm is the second, right one.
        return createTwoButtons(dialog, title, desc,
                dialog.getContext().getString(AppResources.StringRes2.cancel),
                dialog.getContext().getString(AppResources.StringRes2.confirm),
                null, listener);
    }

    public static HintDialogConfig createTwoButtons(Dialog dialog, String title, String desc,
                                                    String firstText, String secondText,
                                                    View.OnClickListener firstListener,
                                                    View.OnClickListener secondListener) {
        // Both listeners are wrapped even when null, so the config never holds a null listener and
        // each shown button at least dismisses.
        return new HintDialogConfig(title, desc, firstText, secondText,
                dismissThen(dialog, firstListener), dismissThen(dialog, secondListener));
    }

    public static HintDialogConfig createConfig(Dialog dialog, String title, String desc,
                                                String firstText, String secondText,
                                                View.OnClickListener firstListener,
                                                View.OnClickListener secondListener) {
        // Gives the same result as createTwoButtons.
        return createTwoButtons(dialog, title, desc, firstText, secondText, firstListener, secondListener);
    }

    private static View.OnClickListener dismissThen(final Dialog dialog, final View.OnClickListener listener) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        };
    }
}
