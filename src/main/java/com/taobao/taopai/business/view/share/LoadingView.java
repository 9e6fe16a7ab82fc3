/*
 * A modal progress dialog built entirely in code: a rounded, semi-transparent dark panel holds a
 * spinner above a text line, and callers change that text through updateProgressText while the
 * dialog shows. The back key cancels it only when the cancelable flag is true, and touches outside
 * never do.
 */
package com.taobao.taopai.business.view.share;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small dialog with a spinner and a line of progress text, shown while a page works.
 */
public class LoadingView extends Dialog {

    private final TextView textView;

    /**
     * Cancelable by the back key by default.
     */
    public LoadingView(Context context) {
        this(context, true);
    }

    public LoadingView(Context context, boolean cancelable) {
        super(context);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(false);
        // Sizes are given in dp and turned into pixels with the screen density; at a density of
        // 2.0 the padding is 32 px and the corner radius 16 px.
        float density = context.getResources().getDisplayMetrics().density;
        int padding = (int) (16 * density);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.argb(0xCC, 0, 0, 0));
        bg.setCornerRadius(8 * density);
        layout.setBackground(bg);

        layout.addView(new ProgressBar(context));
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        layout.addView(textView);

        setContentView(layout);
        // The window's own background is made transparent so only the rounded panel shows, not the
        // default dialog frame.
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public void updateProgressText(String text) {
        textView.setText(text);
    }
}
