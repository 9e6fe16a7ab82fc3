/*
 * Bottom-anchored dialog base whose content comes from a presenter. A subclass assigns mPresenter
 * in its constructor. show() then displays the window, installs the presenter's view as content,
 * applies any BottomDialogConfig and calls performCreate. The dismiss listener is always wrapped,
 * so the presenter's performDestroy runs whenever the dialog goes away.
 */
package com.taobao.tixel.magicwand.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.base.BasePresenter;

public abstract class BaseBottomDialog extends Dialog {
    protected Context mContext;
    protected BasePresenter mPresenter;
    private BottomDialogConfig mConfig;

    public BaseBottomDialog(Context context) {
        super(context, R.style.DialogTransparentTheme);
        this.mContext = context;

        initConfig();
    }

    private void initConfig() {
        // Requesting a window feature has to happen before setContentView, which show() calls
        // later.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        // Installs the wrapping listener even when no caller sets one, so performDestroy still
        // runs on dismiss.
        setOnDismissListener(null);
    }

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        super.setOnDismissListener((dialog) -> {
            if (listener != null) {
                listener.onDismiss(dialog);
            }
            // mPresenter is read when the dismiss happens, so a presenter assigned after
            // construction is still seen.
            if (mPresenter != null) {
                mPresenter.performDestroy();
            }
        });
    }

    @Override
    public void show() {
        super.show();

        if (this.mPresenter == null) {
            throw new NullPointerException("Presenter is null");
        }
        setContentView(mPresenter.getView());
        if (mConfig != null && mConfig.getBackground() != null) {
            mPresenter.getView().setBackground(mConfig.getBackground());
        }
        // 配置位置尺寸
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        if (mConfig != null) {
            // With BOTTOM gravity, y lifts the window that many pixels above the bottom edge.
            lp.y = mConfig.getY();
        }
        dialogWindow.setAttributes(lp);
        dialogWindow.setWindowAnimations(R.style.bottomDialogAnim);
        mPresenter.performCreate();
    }

    public void setConfig(BottomDialogConfig config) {
        this.mConfig = config;
    }

    public interface OnDialogCallback {
        void onDialogClose(int type);
    }
}
