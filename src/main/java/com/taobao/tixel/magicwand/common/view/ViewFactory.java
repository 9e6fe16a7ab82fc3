/*
 * Static helpers that build plain views in code: an image view from a resource, a faint white
 * overlay, a bare divider, and text views with their colour and size set.
 */
package com.taobao.tixel.magicwand.common.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class ViewFactory {

    public static ImageView createImageView(Context context, int res) {
        ImageView view = new ImageView(context);
        view.setImageResource(res);
        return view;
    }

    public static View createOverlayView(Context context) {
        View view = new View(context);
        // White at 20 % opacity.
        view.setAlpha(0.2f);
        view.setBackgroundColor(Color.WHITE);
        return view;
    }

    /**
     * Plain divider view; the caller sets its colour and height.
     */
    public static View createLineView(Context context) {
        return new View(context);
    }

    public static TextView createTextView(Context context, int color, int textSizeDp) {
        TextView textView = new TextView(context);
        textView.setTextColor(color);
        // textSizeDp is read as density-independent pixels, not the default scaled-pixel unit.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeDp);
        return textView;
    }

    /**
     * textSize is passed to createTextView, so it is also in dp. The text stays on one line and is
     * cut with an ellipsis at the end.
     */
    public static TextView createSingleLineTextView(Context context, int color, int textSize) {
        TextView textView = createTextView(context, color, textSize);
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
        return textView;
    }
}
