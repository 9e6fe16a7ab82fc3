/*
 * Vertical layout for the loading dialog, with a fixed-size icon centered on top and a single line
 * of white text below it, over a background from DrawableBgUtil. LoadingDialog reads the icon to
 * animate it and changes the text through setText.
 */
package com.taobao.tixel.magicwand.common.dialog;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.tixel.magicwand.common.constdef.UIConst;
import com.taobao.tixel.util.ui.DrawableBgUtil;

class LoadingDialogView extends LinearLayout {

  private ImageView mIcon;
  private TextView mText;

  public LoadingDialogView(Context context, int icon, int text) {
    super(context);
    initView(icon, text);
  }

  public ImageView getIcon() {
    return mIcon;
  }

  public void setText(String text) {
    mText.setText(text);
  }

  private void initView(int icon, int text) {
    setOrientation(LinearLayout.VERTICAL);
    setBackground(DrawableBgUtil.getFullRectBg(
        new int[] { UIConst.percent_70_black, UIConst.percent_70_black },
        UIConst.dp5));
    initIcon(icon);
    initText(text);
  }

  private void initIcon(int icon) {
    mIcon = new ImageView(getContext());
    mIcon.setImageResource(icon);

    LinearLayout.LayoutParams iconParam = new LinearLayout.LayoutParams(UIConst.dp40, UIConst.dp40);
    iconParam.topMargin = UIConst.dp22;
    iconParam.gravity = Gravity.CENTER_HORIZONTAL;
    addView(mIcon, iconParam);
  }

  private void initText(int text) {
    mText = new TextView(getContext());
    // text is a string resource id; setText can later replace it with a plain string.
    mText.setText(getResources().getString(text));
    // Sized in dip, not sp, so the text ignores the user's font scale setting.
    mText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
    mText.setTextColor(Color.WHITE);
    // Long text is kept to one line rather than wrapping.
    mText.setSingleLine();

    LinearLayout.LayoutParams textParam
        = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT);
    textParam.gravity = Gravity.CENTER_HORIZONTAL;
    textParam.topMargin = UIConst.dp12;
    textParam.leftMargin = textParam.rightMargin = UIConst.dp16;
    textParam.bottomMargin = UIConst.dp28;
    addView(mText, textParam);
  }
}
