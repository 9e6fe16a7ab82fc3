/*
 * Shows a short, cancelable hint dialog that explains why a picked video was rejected. The dialog
 * is a single styled TextView whose text is chosen by reason code. Each showDialog call creates a
 * new Dialog, stores it in mDialog, and schedules mDismissRunnable to hide it after one second.
 * hideDialog cancels that pending callback and dismisses only the dialog stored last. Codes 2, 1
 * and 0 mean ratio, size and duration, the same meaning the video filter gives them.
 */
package com.taobao.tixel.magicwand.business.select.onekey;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.Window;
import android.widget.TextView;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.select.base.model.bean.LocalVideoBean;
import com.taobao.tixel.magicwand.common.constdef.UIConst;
import com.taobao.tixel.magicwand.common.utils.ResourceUtils;
import com.taobao.tixel.util.thread.ThreadManager;
import com.taobao.tixel.util.ui.DrawableBgUtil;

import java.util.concurrent.TimeUnit;

class VideoInvalidHIntDialogHelper {

    private Dialog mDialog;
    /**
     * Kept as a single instance so removeRunnable can cancel the exact callback that was posted
     * earlier.
     */
    private final Runnable mDismissRunnable = this::hideDialog;

    void showDialog(Activity context, int invalidReason, LocalVideoBean videoBean) {
        mDialog = new Dialog(context, R.style.DialogCommonTheme);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(true);
        TextView hintText = createHintText(context, invalidReason, videoBean);
        mDialog.setContentView(hintText);
        mDialog.show();
        // Clearing any pending dismissal first gives a quick second show its own full second,
        // instead of letting the earlier timer close it.
        ThreadManager.removeRunnable(mDismissRunnable);
        ThreadManager.postDelayed(2, mDismissRunnable, TimeUnit.SECONDS.toMillis(1));
    }

    void hideDialog() {
        ThreadManager.removeRunnable(mDismissRunnable);
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    private TextView createHintText(Activity context, int invalidReason, LocalVideoBean videoBean) {
        TextView hintText;//create
        hintText = new TextView(context);
        hintText.setText(getHintResId(invalidReason, videoBean));
        hintText.setTextSize(16);
        hintText.setTextColor(Color.WHITE);
        hintText.setGravity(Gravity.CENTER_HORIZONTAL);
        hintText.setLineSpacing(0, 1.5f);
        hintText.setPadding(UIConst.dp40, UIConst.dp16, UIConst.dp40, UIConst.dp18);
        hintText.setBackground(DrawableBgUtil.getFullRectBg(UIConst.percent_70_black, UIConst.dp10));
        return hintText;
    }

    /**
     * get hint
     */
    String getHintResId(int invalidReason, LocalVideoBean videoBean) {
        String resString;
        switch (invalidReason) {
            case 2:
                resString = ResourceUtils.getString(R.string.video_invalid_for_ratio);
                break;
            case 1:
                resString = ResourceUtils.getString(R.string.video_invalid_for_size_debug, Math.min(videoBean.width, videoBean.height));
                break;
            case 0:
                resString = ResourceUtils.getString(R.string.video_invalid_for_duration);
                break;
            default:
                throw new RuntimeException("invalid reason not define " + invalidReason);
        }
        return resString;
    }
}
