/*
 * Bottom-anchored dialog whose content and lifecycle come from a BasePresenter2, which a subclass
 * must assign before show(). show() installs the presenter's view and lays the window out full
 * width, wrap height and at the bottom, then applies any DialogConfig options and calls
 * presenter.performCreate(). Every dismiss listener is wrapped so presenter.performDestroy() runs
 * after it unless destroyOnDismiss is false; in that case, later show() calls skip rebuilding the
 * content. The back key goes to the DialogCloseListener as state 2 instead of the default cancel.
 */
package com.taobao.tixel.pibusiness.edit.bottom.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.taobao.tixel.pibusiness.AppResources;
import com.taobao.tixel.pifoundation.arch.BasePresenter2;
import com.taobao.tixel.pifoundation.dialog.ListenerDialog;

public abstract class PresenterDialog extends ListenerDialog {

    private DialogCloseListener closeListener;

    private DialogConfig config;

    /**
     * Defaults to true, so each dismiss destroys the presenter and the next show() sets it up
     * again.
     */
    private boolean destroyOnDismiss = true;

    protected Context mContext;

    protected BasePresenter2 presenter;

    /**
     * Set only at the end of a full show(); together with destroyOnDismiss it decides whether
     * later shows skip setup.
     */
    private boolean shown = false;

    public PresenterDialog(Context context) {
        super(context, AppResources.style.DialogTransparentTheme);
        this.mContext = context;
        initConfig();
    }

    private void notifyDismiss(OnDismissListener onDismissListener, DialogInterface paramDialogInterface) {
        if (onDismissListener != null) {
            onDismissListener.onDismiss(paramDialogInterface);
        }
        if (presenter != null && destroyOnDismiss) {
            presenter.performDestroy();
        }
    }

    private void initConfig() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        // Goes through the override below, so the presenter-destroy wrapper is installed even
        // before any caller registers a listener.
        setOnDismissListener(null);
    }

    public void setCloseListener(DialogCloseListener dialogCloseListener) {
        this.closeListener = dialogCloseListener;
    }

    public void setConfig(DialogConfig dialogConfig) {
        this.config = dialogConfig;
    }

    public void setDestroyOnDismiss(boolean destroyOnDismiss) {
        this.destroyOnDismiss = destroyOnDismiss;
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // back key is reported to the listener with close state 2
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && closeListener != null) {
            closeListener.onDialogClose(2);
            return true;
        }
        // When there is no close listener, the key takes the default path, and because the dialog
        // is cancelable, back then cancels it.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The window animation is cleared while focus is lost and restored to bottomDialogAnim
        // when focus returns.
        getWindow().setWindowAnimations(hasFocus ? AppResources.style.bottomDialogAnim : 0);
    }

    @Override
    public void setOnDismissListener(final OnDismissListener onDismissListener) {
        super.setOnDismissListener(paramDialogInterface ->
            notifyDismiss(onDismissListener, paramDialogInterface)
        );
    }

    @Override
    public void show() {
        super.show();
        // The presenter must be set before show() is called.
        if (presenter == null) {
            throw new NullPointerException("Presenter is null");
        }
        // a presenter kept across dismissals is only set up once
        if (shown && !destroyOnDismiss) {
            return;
        }
        View contentView = presenter.getView();
        // The view's own layout params are kept when it has them; otherwise setContentView falls
        // back to its defaults.
        if (contentView.getLayoutParams() != null) {
            setContentView(contentView, contentView.getLayoutParams());
        } else {
            setContentView(presenter.getView());
        }
        if (config != null && config.getBackground() != null) {
            presenter.getView().setBackground(config.getBackground());
        }
        Window window = getWindow();
        WindowManager.LayoutParams wmLayoutParams = window.getAttributes();
        wmLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wmLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        wmLayoutParams.gravity = Gravity.BOTTOM;
        if (config != null) {
            wmLayoutParams.y = config.getY();
            if (config.isFocusable()) {
                // Plain assignment replaces all flags already in the attributes with
                // FLAG_NOT_TOUCH_MODAL; the dim flag below is then ORed on top of it.
                wmLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            }

            if (config.isDimBehind()) {
                // 0.5 darkens everything behind the window by half.
                wmLayoutParams.dimAmount = 0.5f;
                wmLayoutParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            }
        }
        window.setAttributes(wmLayoutParams);
        window.setWindowAnimations(AppResources.style.bottomDialogAnim);
        // Runs only after the content and the window are configured, once for each show that is
        // not skipped.
        presenter.performCreate();
        shown = true;
    }

    public interface DialogCloseListener {
        void onDialogClose(int closeState);
    }
}
