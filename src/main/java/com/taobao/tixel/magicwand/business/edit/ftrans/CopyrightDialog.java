/*
 * Builds the notice entirely in code: a dark rounded vertical panel with a centred white title, a
 * grey message and a full-width orange button. Sizes are dp values scaled by the screen density,
 * and the window background is made transparent so only the panel's rounded shape shows.
 */
package com.taobao.tixel.magicwand.business.edit.ftrans;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.tixel.magicwand.R;

/**
 * Copyright notice shown before audio is extracted from a video; the button closes it. Callers
 * continue in their dismiss listener.
 */
public class CopyrightDialog extends Dialog {

    public CopyrightDialog(Context context) {
        super(context);
        // Must run before setContentView at the end; requesting a window feature after content is
        // set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;
        // 20 dp in pixels, e.g. 60 at density 3; half of it pads the message and button
        // vertically.
        int pad = (int) (20 * density);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#FF242424"));
        bg.setCornerRadius(8 * density);
        content.setBackground(bg);

        TextView title = new TextView(context);
        title.setText(R.string.extract_copyright_title);
        title.setTextColor(Color.WHITE);
        title.setTextSize(16);
        title.setGravity(Gravity.CENTER);
        content.addView(title);

        TextView message = new TextView(context);
        message.setText(R.string.extract_copyright_message);
        message.setTextColor(Color.parseColor("#FFCCCCCC"));
        message.setTextSize(14);
        message.setPadding(0, pad / 2, 0, pad / 2);
        content.addView(message);

        TextView ok = new TextView(context);
        ok.setText(R.string.extract_copyright_ok);
        ok.setTextColor(Color.WHITE);
        ok.setGravity(Gravity.CENTER);
        ok.setPadding(0, pad / 2, 0, pad / 2);
        GradientDrawable okBg = new GradientDrawable();
        okBg.setColor(Color.parseColor("#FFFF6A00"));
        okBg.setCornerRadius(4 * density);
        ok.setBackground(okBg);
        // Only dismisses; a back press also cancels and so dismisses, so callers' dismiss
        // listeners see both.
        ok.setOnClickListener(v -> dismiss());
        content.addView(ok, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        setContentView(content);
        // Replaces the default dialog frame so the panel's corners are not drawn over a filled
        // box.
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(Color.TRANSPARENT));
        }
    }
}
