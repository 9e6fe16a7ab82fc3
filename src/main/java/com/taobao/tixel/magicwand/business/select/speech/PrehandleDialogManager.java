/*
 * Shows the step dialog as a full-screen, non-cancelable window that hosts a PrehandleDialogView,
 * and passes dismissal and step advances on to it. show must run before dismiss or advanceStep,
 * because show creates both the dialog and the view that those two methods use.
 */
package com.taobao.tixel.magicwand.business.select.speech;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.view.WindowManager;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.common.dialog.builder2.ListenerDialog;
import com.taobao.tixel.util.drawable.ScreenUtils;

public class PrehandleDialogManager {

  private Dialog mDialog;
  private PrehandleDialogView prehandleView;

  public void show(Activity activity, PrehandleDialogView.CloseClickListener closeClickListener, boolean isLive) {
    mDialog = new ListenerDialog(activity, R.style.DialogCommonTheme);
    mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    // Back presses and outside touches cannot close the dialog, so leaving it goes through the
    // view's close listener or an explicit dismiss.
    mDialog.setCancelable(false);
    mDialog.setCanceledOnTouchOutside(false);
    prehandleView = new PrehandleDialogView(activity, closeClickListener, isLive);
    mDialog.setContentView(prehandleView);
    Window window = mDialog.getWindow();
    if (window != null) {
      WindowManager.LayoutParams lp = window.getAttributes();
      // The window is sized to the whole screen with a 0.85 dim behind it; if the dialog has no
      // window this step is skipped and the defaults stay.
      lp.width = ScreenUtils.getScreenWidth();
      lp.height = ScreenUtils.getScreenHeight();
      window.setAttributes(lp);
      window.setDimAmount(0.85f);
    }

    mDialog.show();
  }

  public void dismiss() {
    mDialog.dismiss();
  }

  public boolean advanceStep() {
    return prehandleView.advanceStep();
  }
}
