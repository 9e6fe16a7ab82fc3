/*
 * Shows a full-screen dialog that cannot be cancelled, hosting a PrehandleDialogView, and forwards
 * step advances to that view. showPrehandleDialog must run before hideDialog or updateStep,
 * because both rely on fields that only it assigns.
 */
package com.taobao.tixel.magicwand.business.select.speech;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.view.WindowManager;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.util.ui.DensityUtil;

public class PrehandleDialogHelper {
    private Dialog mDialog;
    private PrehandleDialogView mDialogView;

    public void showPrehandleDialog(Activity context,
                                    PrehandleDialogView.IPrehandleDialogViewCallBack callBack,
                                    boolean needHeadTailGuide) {
        mDialog = new Dialog(context, R.style.DialogCommonTheme);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside touches are both disabled, so the dialog closes only through
        // hideDialog.
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);

        mDialogView = new PrehandleDialogView(context, callBack, needHeadTailGuide);
        mDialog.setContentView(mDialogView);
        // The window is sized to the whole screen and the area behind the content is dimmed by
        // 0.85. If getWindow returns null, the dialog shows with its default size and dim.
        Window window = mDialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = DensityUtil.getScreenWidth();
            layoutParams.height = DensityUtil.getScreenHeight();
            window.setAttributes(layoutParams);
            window.setDimAmount(0.85f);
        }
        mDialog.show();
    }

    public void hideDialog() {
        mDialog.dismiss();
    }

    public boolean updateStep() {
        return mDialogView.updateStep();
    }


}
