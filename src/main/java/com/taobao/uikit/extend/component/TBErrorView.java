/*
 * Builds a centred vertical column in code: a title, a subtitle that starts hidden, and a row
 * holding two buttons that also start hidden. All sizes are converted from dp. setError builds the
 * subtitle from an error object's fields and keeps the object for getError. setSubTitle and
 * setButton show or hide their views by whether they got text, and ButtonType picks which button a
 * call applies to.
 */
package com.taobao.uikit.extend.component;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.uikit.extend.component.a.c;

/**
 * A centred error page: a title, a subtitle with the error's message and code, and up to two
 * buttons below. Built in code, so it needs no layout resources.
 */
public class TBErrorView extends LinearLayout {

    /**
     * Callers choose BUTTON_RIGHT for the right button. Any other value, null included, falls to
     * the left button.
     */
    public enum ButtonType {
        BUTTON_LEFT,
        BUTTON_RIGHT
    }

    private final TextView titleView;
    private final TextView subTitleView;
    private final Button leftButton;
    private final Button rightButton;
    /**
     * Kept only for getError. Later setTitle or setSubTitle calls leave it unchanged.
     */
    private c error;

    public TBErrorView(Context context) {
        this(context, null);
    }

    public TBErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int pad = dp(24);
        setPadding(pad, pad, pad, pad);

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleView.setTextColor(Color.parseColor("#333333"));
        titleView.setGravity(Gravity.CENTER);
        // Default title until setTitle replaces it.
        titleView.setText("网络竟然崩溃了");
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        subTitleView = new TextView(context);
        subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        subTitleView.setTextColor(Color.parseColor("#999999"));
        subTitleView.setGravity(Gravity.CENTER);
        // Stays hidden until setError or setSubTitle gives it non-empty text, so an empty subtitle
        // takes no space in the column.
        subTitleView.setVisibility(GONE);
        LayoutParams sub = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        sub.topMargin = dp(8);
        addView(subTitleView, sub);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(HORIZONTAL);
        buttons.setGravity(Gravity.CENTER);
        LayoutParams bl = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        bl.topMargin = dp(16);
        addView(buttons, bl);

        leftButton = new Button(context);
        leftButton.setVisibility(GONE);
        buttons.addView(leftButton);
        rightButton = new Button(context);
        rightButton.setVisibility(GONE);
        LayoutParams rl = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The margin belongs to the right button, so it stays indented by 12 dp even when the left
        // button is GONE.
        rl.leftMargin = dp(12);
        buttons.addView(rightButton, rl);
    }

    private int dp(int v) {
        // Rounds to the nearest pixel: 24 dp at density 1.33 is 31.92, and adding 0.5 truncates to
        // 32.
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Shows the error's message and code in the subtitle; null clears it. */
    public void setError(c error) {
        this.error = error;
        if (error == null) {
            subTitleView.setText(null);
            subTitleView.setVisibility(GONE);
            return;
        }
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(error.errorMsg)) {
            sb.append(error.errorMsg);
        }
        // mappingCode wins over errorCode. The code goes in brackets after the message, with a
        // space only when a message comes first: message X and code E1 give "X (E1)", and a code
        // alone gives "(E1)".
        String code = !TextUtils.isEmpty(error.mappingCode) ? error.mappingCode : error.errorCode;
        if (!TextUtils.isEmpty(code)) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append('(').append(code).append(')');
        }
        subTitleView.setText(sb);
        // With neither message nor code the subtitle is hidden, but the error object is still
        // stored.
        subTitleView.setVisibility(sb.length() > 0 ? VISIBLE : GONE);
    }

    public c getError() {
        return error;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setSubTitle(String subTitle) {
        subTitleView.setText(subTitle);
        subTitleView.setVisibility(TextUtils.isEmpty(subTitle) ? GONE : VISIBLE);
    }

    /** Shows the button with this text and listener; a null text hides it. */
    public void setButton(ButtonType type, String text, View.OnClickListener listener) {
        Button b = type == ButtonType.BUTTON_RIGHT ? rightButton : leftButton;
        // Only null hides the button; an empty string shows a button with no text. Hiding also
        // removes the click listener.
        if (text == null) {
            b.setVisibility(GONE);
            b.setOnClickListener(null);
            return;
        }
        b.setText(text);
        b.setOnClickListener(listener);
        b.setVisibility(VISIBLE);
    }

    /**
     * Changes visibility only and keeps the text and listener, so a button hidden here can be
     * shown again without calling setButton.
     */
    public void setButtonVisibility(ButtonType type, int visibility) {
        (type == ButtonType.BUTTON_RIGHT ? rightButton : leftButton).setVisibility(visibility);
    }
}
