/*
 * Builds the hint dialog's layout in code and fills it from a HintDialogConfig. createHintDialog
 * must come first, because applyConfig (and bind, which only forwards to it) finds the view by
 * ROOT_ID and casts it to the view set here. Each part shows only when its text is non-empty, and
 * the two buttons share one row.
 */
package com.taobao.tixel.pibusiness.common.dialog.hint;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.tixel.pibusiness.AppResources;
import com.taobao.tixel.pibusiness.R;

/**
 * Creates the common hint dialog (title, message, two buttons side by side) and fills it from a
 * {@link HintDialogConfig}.
 */
public class HintDialogManager {

    public static Dialog createHintDialog(Context context) {
        Dialog dialog = new Dialog(context, AppResources.Styles.DialogCommonTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The content view is built in code rather than inflated. The lines below let both the
        // back key and a touch outside cancel the dialog.
        dialog.setContentView(new HintDialogView(context));
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }

    public static void bind(Dialog dialog, HintDialogConfig config) {
        applyConfig(dialog, config);
    }

    /**
     * The dialog must come from {@link #createHintDialog}.
     */
    public static void applyConfig(Dialog dialog, HintDialogConfig config) {
        // A dialog not made by createHintDialog yields null or a failed cast here, so the calls
        // below throw.
        HintDialogView view = (HintDialogView) dialog.findViewById(HintDialogView.ROOT_ID);
        // Title and message are passed no listener, so they never get a tap handler.
        setText(view.title, config.title, null);
        setText(view.desc, config.desc, null);
        setText(view.firstButton, config.firstButtonText, config.firstButtonListener);
        setText(view.secondButton, config.secondButtonText, config.secondButtonListener);
    }

    private static void setText(TextView view, String text, View.OnClickListener listener) {
        // Null or empty text hides the view and returns before the listener step, so a hidden
        // button gets no new listener.
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setVisibility(View.VISIBLE);
        view.setText(text);
        // A null listener leaves any earlier one on the view, so applying a second config without
        // a listener keeps the first config's listener.
        if (listener != null) {
            view.setOnClickListener(listener);
        }
    }

    /**
     * Root of the dialog: the title, then the message 12dp lower, then the button row 20dp below
     * that.
     */
    static final class HintDialogView extends LinearLayout {
        static final int ROOT_ID = R.id.hint_dialog_root;
        final TextView title;
        final TextView desc;
        final TextView firstButton;
        final TextView secondButton;

        HintDialogView(Context context) {
            super(context);
            setId(ROOT_ID);
            setOrientation(VERTICAL);
            int pad = dp(24);
            setPadding(pad, pad, pad, dp(16));
            setMinimumWidth(dp(280));
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.parseColor("#FF2B2B2D"));
            bg.setCornerRadius(dp(12));
            setBackground(bg);

            title = text(context, 17, Color.WHITE);
            addView(title, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            desc = text(context, 15, Color.parseColor("#FFCCCCCC"));
            LayoutParams descLp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            descLp.topMargin = dp(12);
            addView(desc, descLp);

            LinearLayout buttons = new LinearLayout(context);
            buttons.setOrientation(HORIZONTAL);
            firstButton = text(context, 16, Color.parseColor("#FF999999"));
            secondButton = text(context, 16, Color.parseColor("#FFFF5000"));
            // Zero width with weight 1 splits the row evenly between the buttons; when one is
            // GONE, the other takes the whole row.
            LayoutParams b1 = new LayoutParams(0, dp(44), 1);
            LayoutParams b2 = new LayoutParams(0, dp(44), 1);
            buttons.addView(firstButton, b1);
            buttons.addView(secondButton, b2);
            LayoutParams buttonsLp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            buttonsLp.topMargin = dp(20);
            addView(buttons, buttonsLp);
        }

        private TextView text(Context context, int sp, int color) {
            TextView tv = new TextView(context);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
            tv.setTextColor(color);
            tv.setGravity(Gravity.CENTER);
            return tv;
        }

        /**
         * Converts dp to pixels for this view's display and truncates the result. Example: at
         * density 2.75, dp(24) is 66 and dp(44) is 121.
         */
        private int dp(int v) {
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
        }
    }
}
