/*
 * Base card for a two-column grid: a rounded, center-cropped image above a bold single-line title,
 * stacked vertically. Subclasses choose the image aspect through getRatio.
 */
package com.taobao.tixel.piuikit.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.tixel.pifoundation.adapter.UiHelper;
import com.taobao.tixel.pifoundation.util.style.ScreenUtil;
import com.taobao.tixel.pifoundation.util.style.UiStyles;
import com.taobao.tixel.pimarvel.util.RatioIndexer;
import com.taobao.tixel.piuikit.common.UiViewFactory;
import com.taobao.tixel.piuikit.roundimg.RoundedImageView;

public abstract class CommonContentItemView<T> extends LinearLayout {
  protected RoundedImageView imageView;
  protected TextView titleView;
  /**
   * Two columns with three 12dp gaps: on a 1080px-wide screen where dp12 is 36px, (1080 - 108) / 2
   * = 486px. Computed once when the class loads.
   */
  protected static int itemWidth = (ScreenUtil.getScreenWidth() - UiStyles.dp12 * 3) / 2;

  public CommonContentItemView(Context context) {
    super(context);
    initView();
  }

  private void initImage() {
    imageView = new RoundedImageView(getContext());
    imageView.setCornerRadius(UiStyles.dimen6dp);
    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    addView(imageView, itemWidth, (int) (itemWidth / getRatio()));
  }

  private void initTitle() {
    titleView = UiViewFactory.instance.createSingleLineTextView(getContext(),
            UiHelper.instance.resolveColor(UiStyles.colorHex333333), 12);
    titleView.setTypeface(Typeface.DEFAULT_BOLD);
    LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    lp.topMargin = UiStyles.dimen9dp;
    lp.leftMargin = UiStyles.dimen6dp;
    lp.rightMargin = UiStyles.dp5;
    addView(titleView, lp);
  }

  /**
   * Called from the constructor through initView, before a subclass's own fields are initialised,
   * so overrides must not depend on them; the image height is itemWidth divided by this value.
   */
  protected float getRatio() {
    return RatioIndexer.getRatioValue(0);
  }

  protected void initView() {
    setOrientation(VERTICAL);
    initImage();
    initTitle();
  }


}
