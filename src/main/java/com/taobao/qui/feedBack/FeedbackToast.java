/*
 * Builds and shows centered custom toasts of two kinds: plain text toasts, and feedback toasts
 * with a success or failure icon. The public show methods check their input first. On the main
 * thread they show the toast at once; on any other thread they post a ShowTextToastTask or
 * ShowFeedbackToastTask to the shared main-looper handler, which later calls back into
 * showTextToast or showFeedbackToast. The make methods only build and return a Toast, while the
 * show methods build one and catch and log any exception from show().
 */
package com.taobao.qui.feedBack;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.qui.ImageBridge;
import com.taobao.qui.QuiResources;
import com.taobao.qui.util.QNUIFontModeManager;

public class FeedbackToast {
    /**
     * Callers in this file check context for null first; an exception thrown by show() is logged
     * under the CoToast tag instead of reaching the caller.
     */
    static void showFeedbackToast(final Context context, int duration, String msg, boolean isSuccess) {
        Toast toast = makeFeedbackToast(context, duration, msg, isSuccess);

        try {
            toast.show();
        } catch (Exception e) {
            Log.e("CoToast", e.getMessage());
        }
    }

    /**
     * Bound to the main looper, so a task posted from any thread runs on the UI thread.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 显示一段长度的toast
     */
    public static void showShortText(Context context, String text) {
        postTextToast(context, Toast.LENGTH_SHORT, text);
    }

    public static void showLongText(Context context, String text) {
        postTextToast(context, Toast.LENGTH_LONG, text);
    }


    /**
     * Returns null for a null context. The icon's width and top margin are multiplied by the font
     * scale from QNUIFontModeManager, and the height copies the width to keep the icon square.
     * With a 40px width, a 10px top margin and scale 1.2, the icon becomes 48 by 48 with a 12px
     * top margin. The text may use the display width less 147dp, a larger reserve than the 72dp of
     * plain text toasts.
     */
    public static Toast makeFeedbackToast(Context context, int duration, String msg, boolean isSuccess) {
        if (context == null) {
            return null;
        }

        Toast toast = new Toast(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(QuiResources.layout.qui_feedback, null);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(duration);
        toast.setView(view);

        ImageView imageView = view.findViewById(QuiResources.id.image);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        params.setMargins(params.leftMargin, (int) (params.topMargin * QNUIFontModeManager.getInstance().getFontScale2().getScale()), params.rightMargin, params.bottomMargin);
        params.width = (int) (params.width * QNUIFontModeManager.getInstance().getFontScale2().getScale());
        params.height = params.width;
        imageView.setLayoutParams(params);
        imageView.setImageResource(isSuccess ? QuiResources.drawable.qui_feedback_success : QuiResources.drawable.qui_feedback_fail);

        TextView tv = view.findViewById(QuiResources.id.txt_toast);
        tv.setText(msg);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            tv.setMaxWidth(wm.getDefaultDisplay().getWidth() - ImageBridge.dp2px(context, 147));
        }
        return toast;
    }

    /**
     * Silently drops a null context and a null or empty message, so a blank text toast is never
     * shown.
     */
    private static void postTextToast(Context context, int duration, String msg) {
        if (context == null || msg == null || msg.length() == 0) {
            return;
        }
        if (isMainThread()) {
            showTextToast(context, duration, msg);
        } else {
            handler.post(new ShowTextToastTask(context, duration, msg));
        }
    }

    static void showTextToast(final Context context, int duration, String msg) {
        Toast toast = makeTextToast(context, duration, msg);

        try {
            toast.show();
        } catch (Exception e) {
            Log.e("CoToast", e.getMessage());
        }
    }

    /**
     * Returns null for a null context. The text's max width is the display width less 72dp,
     * converted with ImageBridge.dp2px. On a 1080px display where 72dp converts to 216px, the
     * limit is 864px.
     */
    public static Toast makeTextToast(Context context, int duration, String msg) {
        if (context == null) {
            return null;
        }

        Toast toast = new Toast(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(QuiResources.layout.qui_toast, null);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(duration);
        toast.setView(view);

        TextView tv = view.findViewById(QuiResources.id.txt_toast);
        tv.setText(msg);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            tv.setMaxWidth(wm.getDefaultDisplay().getWidth() - ImageBridge.dp2px(context, 72));
        }
        return toast;
    }

    public static void showFeedbackMessage(Context context, String feedback, boolean isSuccess) {
        // Unlike postTextToast, an empty feedback string passes this check and is shown; feedback
        // toasts always use LENGTH_SHORT.
        if (context == null || feedback == null) {
            return;
        }

        if (isMainThread()) {
            showFeedbackToast(context, Toast.LENGTH_SHORT, feedback, isSuccess);
        } else {
            handler.post(new ShowFeedbackToastTask(context, feedback, isSuccess));
        }
    }

    /**
     * A thread without a looper gets null from myLooper, so it counts as off the main thread and
     * its toast is posted.
     */
    private static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
