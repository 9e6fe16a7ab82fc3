/*
 * Bottom-anchored dialog that hosts a presenter's view. A subclass assigns presenter before
 * show(). show() sets the presenter's view as content, applies any DialogOptions, pins the window
 * full-width to the bottom of the screen and then calls performCreate. Every dismissal, with or
 * without a caller listener, runs performDestroy through the wrapped dismiss listener. When a
 * close listener is set, back presses go to it instead of dismissing.
 */
package com.taobao.tixel.magicwand.common.dialog.builder2;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;

public abstract class PresenterBottomDialog extends ListenerDialog {
    protected BasePresenter2 presenter;
    protected Context mContext;

    private OnDialogCloseListener closeListener;
    private DialogOptions dialogParams;

    public PresenterBottomDialog(Context context, OnDialogCloseListener closeListener) {
        super(context, R.style.DialogTransparentTheme);
        this.mContext = context;
        this.closeListener = closeListener;
        initConfig();
    }

    public PresenterBottomDialog(Context context) {
        this(context, null);
    }

    /**
     * The caller's listener runs first, then the presenter is torn down.
     */
    private void dispatchDismiss(DialogInterface.OnDismissListener listener, DialogInterface dialog) {
        if (listener != null) {
            listener.onDismiss(dialog);
        }
        if (presenter != null) {
            presenter.performDestroy();
        }
    }

    private void initConfig() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(true);
        setCanceledOnTouchOutside(false);

        // Installs the wrapper even when there is no caller listener, so performDestroy still runs
        // on dismiss.
        setOnDismissListener(null);
    }

    public void setDialogParams(DialogOptions dialogParams) {
        this.dialogParams = dialogParams;
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // With a close listener set, back reports result 0 and consumes the event, so the dialog
        // stays open until that listener acts. Without one, the default handling cancels the
        // dialog.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && closeListener != null) {
            closeListener.onDialogClose(0);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Clears the window animation while focus is lost and restores it when focus returns.
        getWindow().setWindowAnimations(hasFocus ? R.style.bottomDialogAnim : 0);
    }

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        super.setOnDismissListener(dialog -> {
            dispatchDismiss(listener, dialog);
        });
    }

    @Override
    public void show() {
        super.show();
        if (presenter == null) {
            // The presenter has to be set before show(); this check runs only after super.show().
            throw new NullPointerException("Presenter is null");
        }
        View presenterView = presenter.getView();
        ViewGroup.LayoutParams layoutParams = presenterView.getLayoutParams();
        // Keeps layout params the presenter view already carries; otherwise the dialog's defaults
        // apply.
        if (layoutParams != null) {
            setContentView(presenterView, layoutParams);
        } else {
            setContentView(presenter.getView());
        }

        if (dialogParams != null && dialogParams.getBackground() != null) {
            presenter.getView().setBackground(dialogParams.getBackground());
        }

        Window window = getWindow();
        WindowManager.LayoutParams layoutParams2 = window.getAttributes();
        layoutParams2.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams2.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams2.gravity = Gravity.BOTTOM;
        // With BOTTOM gravity, y lifts the window off the bottom edge. For example, getY() of 100
        // raises it by 100 pixels.
        if (dialogParams != null) {
            layoutParams2.y = dialogParams.getY();
            if (dialogParams.isFocusable()) {
                // This replaces the window's flag set rather than adding to it.
                // FLAG_NOT_TOUCH_MODAL lets touches outside the dialog reach the windows behind
                // it.
                layoutParams2.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            }
        }
        window.setAttributes(layoutParams2);
        window.setWindowAnimations(R.style.bottomDialogAnim);
        // Runs last, once the view is attached and the window is configured.
        presenter.performCreate();
    }

    public interface OnDialogCloseListener {
        /**
         * Result 0 is sent when back is pressed.
         */
        void onDialogClose(int result);
    }
}
