/*
 * Wraps a plain Dialog that shows a spinning icon above a line of text. The constructor builds the
 * dialog and its view at once. The show listener starts an endless rotation, and the dismiss
 * listener cancels it before forwarding to the optional caller listener, so the animation runs
 * only while the dialog is visible.
 */
package com.taobao.tixel.magicwand.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.common.constdef.UIConst;

public class LoadingDialog {

  private Dialog mDialog;
  private Context mContext;
  private LoadingDialogView mDialogView;
  private DialogInterface.OnDismissListener mOnDismissListener;

  public LoadingDialog(Context context) {
    mContext = context;
    // Uses the default loading text and no dismiss listener.
    init(R.string.loading);
  }

  public LoadingDialog(Context context, int resId, DialogInterface.OnDismissListener listener) {
    mContext = context;
    mOnDismissListener = listener;
    init(resId);
  }

  /**
   * Works before or after show, since the view exists from construction.
   */
  public void setText(String text) {
    mDialogView.setText(text);
  }

  public boolean isShowing() {
    return mDialog != null && mDialog.isShowing();
  }

  public void show() {
    mDialog.show();
  }

  private void init(int resId) {
    // createDialog requests no title, which has to happen before the setContentView call below.
    mDialog = createDialog(mContext);
    mDialogView = new LoadingDialogView(
        mContext,
        R.drawable.load_more,
        resId);

    mDialog.setContentView(mDialogView,
        new ViewGroup.LayoutParams(UIConst.dp120, UIConst.dp120));
    mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
      @Override
      public void onShow(DialogInterface dialog) {
        startLoadAnim(mDialogView.getIcon());
      }
    });
    mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface dialog) {
        // Runs on every dismiss, including a cancel by back or outside touch, since a cancel ends
        // in a dismiss.
        stopLoadAnim(mDialogView.getIcon());
        if (mOnDismissListener != null) {
          mOnDismissListener.onDismiss(dialog);
        }
      }
    });
  }

  public void dismiss() {
    if (mDialog != null) {
      mDialog.dismiss();
    }
  }

  private static void startLoadAnim(ImageView imageView) {
    // The pivot is in pixels, taken from the icon's current size: a 40 by 40 pixel icon turns
    // about (20, 20).
    Animation animation = new RotateAnimation(0, 360,
        imageView.getWidth() / 2, imageView.getHeight() / 2);
    // 1000 ms per full turn, repeated until stopLoadAnim cancels it.
    animation.setDuration(1000);
    animation.setRepeatCount(Animation.INFINITE);
    imageView.startAnimation(animation);
  }

  private static void stopLoadAnim(ImageView imageView) {
    Animation animation = imageView.getAnimation();
    if (animation != null) {
      animation.cancel();
    }
  }

  private static Dialog createDialog(Context context) {
    Dialog dialog = new Dialog(context,
        R.style.DialogTransparentTheme);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setCancelable(true);
    dialog.setCanceledOnTouchOutside(true);
    return dialog;
  }
}
