/*
 * Shows a short-lived message explaining why a picked video cannot be used, and turns an integer
 * reason code into that message's text. show builds a new dialog around a styled TextView,
 * displays it, and schedules the shared dismiss runnable to run three seconds later through
 * ThreadUtils. dismissDialog cancels that pending runnable and closes the dialog if it is still
 * showing. The reason codes declared here are the values the validators return, and
 * INVALID_REASON_VALID marks a video that passed.
 */
package com.taobao.tixel.magicwand.business.select.onekey;

import android.app.Activity;
import android.app.Dialog;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.business.select.base.model.bean.LocalVideoBean;
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.magicwand.common.dialog.builder2.ListenerDialog;
import com.taobao.tixel.magicwand.common.utils.ResourceUtils;
import com.taobao.tixel.util.drawable.DrawableUtils;
import com.taobao.tixel.util.thread.ThreadUtils;

import java.util.concurrent.TimeUnit;

class InvalidReasonDialog {
    private Dialog mDialog;
    /**
     * A single Runnable instance is kept so that the same object can be both posted and removed. A
     * new method reference on each call would not match in removeCallbacks.
     */
    private final Runnable mDismissRunnable = this::dismissDialog;

    /**
     * Builds a new dialog on every call. The user can also close it with back or by touching
     * outside it.
     */
    void show(Activity activity, int reasonCode, LocalVideoBean bean) {
        mDialog = new ListenerDialog(activity, R.style.DialogCommonTheme);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.setContentView(createMessageView(activity, reasonCode, bean));
        mDialog.show();

        // dismiss automatically after 3 seconds
        ThreadUtils.removeCallbacks(mDismissRunnable);
        ThreadUtils.postDelayed(2, mDismissRunnable, TimeUnit.SECONDS.toMillis(3));
    }

    void dismissDialog() {
        // Removing the runnable first lets a manual dismiss cancel the pending timed one. The null
        // and isShowing checks make a call before show, or a second call, do nothing.
        ThreadUtils.removeCallbacks(mDismissRunnable);
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * Produces white 16dp text, centred horizontally, on a rounded solid background of
     * ThemeConstants.colorB3000000. The text comes from getInvalidReasonText, so an unknown
     * reasonCode throws here, after the dialog is built but before it is shown.
     */
    private TextView createMessageView(@NonNull final Activity activity, final int reasonCode, LocalVideoBean localVideoBean) {
        final TextView textView = new TextView(activity);
        textView.setText(getInvalidReasonText(reasonCode, localVideoBean));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
        textView.setTextColor(0xffffffff);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        // Line height is 1.5 times the text size, with no extra spacing added.
        textView.setLineSpacing(0f, 1.5f);
        textView.setPadding(ThemeConstants.dp20, ThemeConstants.dimen16Dp, ThemeConstants.dp20, ThemeConstants.dimen18Dp);
        textView.setBackground(DrawableUtils.createSolidRoundRect(ThemeConstants.colorB3000000, ThemeConstants.dimen10Dp));
        return textView;
    }

    /**
     * The validators return this when no rule fails. getInvalidReasonText has no case for it and
     * would throw if given it.
     */
    public static final int INVALID_REASON_VALID = 100;

    static final int INVALID_REASON_DURATION = 0;

    static final int INVALID_REASON_DURATION_DIANTAO = 8;
    static final int INVALID_REASON_SIZE_DIANTAO = 9;
    static final int INVALID_REASON_RATIO_DIANTAO = 10;

    static final int INVALID_REASON_SIZE_DEBUG = 1; // 调试用
    static final int INVALID_REASON_RATIO = 2;
    static final int INVALID_REASON_SIZE = 3;
    static final int INVALID_REASON_SIZE_FILE_1_5G = 12;
    static final int INVALID_REASON_SIZE_FILE_500M = 11;
    static final int INVALID_REASON_DURATION_GUANG = 4;
    static final int INVALID_REASON_SIZE_GUANG = 5;
    static final int INVALID_REASON_RATIO_GUANG = 6;


    /**
     * Most codes map to one string resource, while size codes append a limit or the video's
     * dimensions. For example, code 12 returns the size message followed by "1.5G", and code 5 on
     * a 640x480 video returns the size message followed by "640*480". Codes 1 and 5 read width and
     * height from localVideoBean, so it must be non-null for them. Any code without a case,
     * including 100, throws RuntimeException.
     */
    String getInvalidReasonText(int code, LocalVideoBean localVideoBean) {
        @StringRes int stringRes;
        switch (code) {
            case INVALID_REASON_DURATION:
                stringRes = R.string.video_invalid_for_duration;
                break;
            // Code 7 and INVALID_REASON_SIZE share the same text with "500M" appended.
            case 7:
            case INVALID_REASON_SIZE:
                stringRes = R.string.video_invalid_for_size;
                return ResourceUtils.getString(stringRes) + "500M";
            case INVALID_REASON_SIZE_FILE_1_5G:
                stringRes = R.string.video_invalid_for_size;
                return ResourceUtils.getString(stringRes) + "1.5G";
            case INVALID_REASON_SIZE_FILE_500M:
                stringRes = R.string.video_invalid_for_size;
                return ResourceUtils.getString(stringRes) + "500M";
            case INVALID_REASON_SIZE_DEBUG:
                // The debug text is formatted with the shorter side, for example 540 for a 960x540
                // video.
                return ResourceUtils.getString(R.string.video_invalid_for_size_debug, Math.min(localVideoBean.width, localVideoBean.height));
            case INVALID_REASON_RATIO:
                stringRes = R.string.video_invalid_for_ratio;
                break;
            case INVALID_REASON_DURATION_GUANG:
                stringRes = R.string.video_invalid_for_duration_guang;
                break;
            case INVALID_REASON_SIZE_GUANG:
                return ResourceUtils.getString(R.string.video_invalid_for_size_guang) + localVideoBean.width + "*" + localVideoBean.height;
            case INVALID_REASON_RATIO_GUANG:
                stringRes = R.string.video_invalid_for_ratio_guang;
                break;
            case INVALID_REASON_DURATION_DIANTAO:
                stringRes = R.string.video_invalid_for_duration_diantao;
                break;
            case INVALID_REASON_SIZE_DIANTAO:
                stringRes = R.string.video_invalid_for_size_diantao;
                break;
            case INVALID_REASON_RATIO_DIANTAO:
                stringRes = R.string.video_invalid_for_ratio_diantao;
                break;
            default:
                throw new RuntimeException("invalid reason not define " + code);
        }
        return ResourceUtils.getString(stringRes);
    }
}
