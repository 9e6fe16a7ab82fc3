/*
 * Shows a small transparent loading dialog whose icon spins while the dialog is visible. The
 * constructor's call to init builds the dialog and its LoadingView2. init then hooks show and
 * dismiss listeners that start and stop the rotation. The dismiss listener also forwards to the
 * caller's optional listener.
 */
package com.taobao.tixel.magicwand.common.dialog.builder2;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;

public class LoadingDialog2 {
    LoadingView2 loadingView;

    private Context mContext;

    private Dialog mDialog;

    /**
     * Optional. LoadingDismissListener reads it at dismiss time, so it may stay null.
     */
    DialogInterface.OnDismissListener mOnDismissListener;

    public LoadingDialog2(@NonNull Context context) {
        this.mContext = context;
        // Uses the default loading string and no dismiss callback.
        init(R.string.loading);
    }

    public LoadingDialog2(@NonNull Context context, int strId, DialogInterface.OnDismissListener listener) {
        this.mContext = context;
        this.mOnDismissListener = listener;
        init(strId);
    }

    static void startRotation(ImageView iv) {
        // The pivot is in pixels, taken from the icon's current size: a 120px by 120px icon turns
        // about (60, 60). One turn takes 1000 ms and repeats until cancelled.
        Animation rotateAnimation = new RotateAnimation(0, 360, iv.getWidth() / 2, iv.getHeight() / 2);
        rotateAnimation.setDuration(1000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        iv.startAnimation(rotateAnimation);
    }

    static void stopRotation(ImageView iv) {
        Animation rotateAnimation = iv.getAnimation();
        if (rotateAnimation != null) {
            rotateAnimation.cancel();
        }
    }

    private static Dialog createDialog(Context context) {
        // Back press and outside touch both close this dialog. Closing still runs the dismiss
        // listener, which stops the spin.
        Dialog dialog = new ListenerDialog(context, R.style.DialogTransparentTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    private void init(int strId) {
        mDialog = createDialog(mContext);

        loadingView = new LoadingView2(mContext, R.drawable.load_more, strId);

        mDialog.setContentView(loadingView, new ViewGroup.LayoutParams(ThemeConstants.dimen120Dp, ThemeConstants.dimen120Dp));
        mDialog.setOnShowListener(new LoadingShowListener(this));
        mDialog.setOnDismissListener(new LoadingDismissListener(this));
    }

    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    public void setText(String s) {
        this.loadingView.setText(s);
    }

    public void show() {
        mDialog.show();
    }
}
