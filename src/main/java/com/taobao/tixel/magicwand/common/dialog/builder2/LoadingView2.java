/*
 * Builds the loading dialog's content in code: a vertical column with a rounded background in the
 * colorB3000000 theme color, and a 40dp icon centered above a single-line white label. The
 * constructor fills the view once. getIcon gives LoadingDialog2 the image to rotate, and setText
 * replaces the label later.
 */
package com.taobao.tixel.magicwand.common.dialog.builder2;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.tixel.magicwand.common.dimens.ThemeConstants;
import com.taobao.tixel.util.drawable.DrawableUtils;

class LoadingView2 extends LinearLayout {
    private TextView textView;

    private ImageView iconView;

    public LoadingView2(Context context, int iconResId, int strId) {
        super(context);
        setupViews(iconResId, strId);
    }

    private void setupViews(int iconResId, int strId) {
        setOrientation(LinearLayout.VERTICAL);
        // Using the same color at both gradient ends gives a flat fill with rounded corners of the
        // dp5 radius.
        Drawable drawable = DrawableUtils.createGradientWithRadius(new int[]{ThemeConstants.colorB3000000, ThemeConstants.colorB3000000}, ThemeConstants.dp5);
        setBackground(drawable);
        addIcon(iconResId);
        addTitle(strId);
    }

    private void addIcon(int iconResId) {
        iconView = new ImageView(getContext());
        iconView.setImageResource(iconResId);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ThemeConstants.dimen40Dp, ThemeConstants.dimen40Dp);
        // The icon's 22dp top margin, plus the label's 12dp top and 28dp bottom margins, set the
        // column's vertical spacing inside the 120dp dialog box.
        llp.topMargin = ThemeConstants.dimen22Dp;
        llp.gravity = Gravity.CENTER_HORIZONTAL;
        addView(iconView, llp);
    }

    private void addTitle(int strId) {
        textView = new TextView(getContext());
        textView.setText(getResources().getString(strId));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        textView.setTextColor(Color.WHITE);
        // Single-line mode means a long message does not wrap, and the 16dp side margins bound its
        // width.
        textView.setSingleLine();
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        llp.gravity = Gravity.CENTER_HORIZONTAL;
        llp.topMargin = ThemeConstants.dp12;
        llp.leftMargin = llp.rightMargin = ThemeConstants.dimen16Dp;
        llp.bottomMargin = ThemeConstants.dimen28Dp;
        addView(textView, llp);
    }

    public ImageView getIcon() {
        return iconView;
    }

    public void setText(String text) {
        this.textView.setText(text);
    }
}
