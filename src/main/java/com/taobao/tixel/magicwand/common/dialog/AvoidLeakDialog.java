package com.taobao.tixel.magicwand.common.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * Base of the app's own dialogs. The platform keeps a dialog's listeners in messages that can
 * outlive the dialog; here those messages only hold weak wrappers, and the dialog itself keeps
 * the listeners for as long as it lives.
 */
public class AvoidLeakDialog extends Dialog {

    private OnShowListener showListener;
    private OnCancelListener cancelListener;
    private OnDismissListener dismissListener;

    public AvoidLeakDialog(Context context) {
        super(context);
    }

    @Override
    public void setOnShowListener(OnShowListener listener) {
        showListener = listener;
        super.setOnShowListener(listener == null ? null : new WrappedShowListener(listener));
    }

    @Override
    public void setOnCancelListener(OnCancelListener listener) {
        cancelListener = listener;
        super.setOnCancelListener(listener == null ? null : new WrappedCancelListener(listener));
    }

    @Override
    public void setOnDismissListener(OnDismissListener listener) {
        dismissListener = listener;
        super.setOnDismissListener(listener == null ? null : new WrappedDismissDialogListener(listener));
    }
}
