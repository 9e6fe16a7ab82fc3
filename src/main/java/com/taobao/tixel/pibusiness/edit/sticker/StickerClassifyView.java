/*
 * Frame layout that places the provider's title view across the top and a view pager under it,
 * pushed down by a 50dp top margin. Page changes go to the listener passed to the constructor.
 * setAdapter keeps every page alive by setting the offscreen limit to the adapter's count.
 * setCustomBtn adds a 22dp icon at the left and moves the title right to make room for it.
 */
package com.taobao.tixel.pibusiness.edit.sticker;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.taobao.tixel.pifoundation.arch.lifecycle.ViewProvider;
import com.taobao.tixel.pifoundation.util.style.UiStyles;
import com.taobao.tixel.piuikit.common.CommonViewPager;
import com.taobao.tixel.piuikit.common.UiViewFactory;
import com.taobao.tixel.piuikit.widget.KeyBoardLayout;

public class StickerClassifyView extends KeyBoardLayout {

  private CommonViewPager viewPager;

  private View            topView;

  public StickerClassifyView(@NonNull Context context, ViewProvider titlePlugin,
    ViewPager.OnPageChangeListener pageChangeListener) {
    super(context);
    setupContent(titlePlugin, pageChangeListener);
  }

  private void setupContent(ViewProvider pager,
      ViewPager.OnPageChangeListener listener) {
    // topView holds the first getView result, but the title is added through a second call.
    // setCustomBtn therefore shifts the added view only if the provider returns the same view each
    // time.
    topView = pager.getView();
    //顶部标题
    addView(pager.getView(), ViewGroup.LayoutParams.MATCH_PARENT,
      ViewGroup.LayoutParams.WRAP_CONTENT);
    viewPager = new CommonViewPager(getContext(), false);
    viewPager.addOnPageChangeListener(listener);
    //viewPager
    FrameLayout.LayoutParams viewPagerParams = new FrameLayout.LayoutParams(
      ViewGroup.LayoutParams.MATCH_PARENT,
      ViewGroup.LayoutParams.MATCH_PARENT);
    // Leaves room above the pager for the title row.
    viewPagerParams.topMargin = UiStyles.dimen50dp;
    addView(viewPager, viewPagerParams);
  }

  public void setAdapter(PagerAdapter adapter) {
    viewPager.setAdapter(adapter);
    // The limit uses the count at the moment the adapter is set. For example, 8 categories keep
    // all 8 pages created, and pages added later are not counted.
    viewPager.setOffscreenPageLimit(adapter.getCount());
  }

  public void setCurrentItem(int currentItem) {
    viewPager.setCurrentItem(currentItem);
  }

  public void setCustomBtn(int resourceId, OnClickListener listener) {
    ((FrameLayout.LayoutParams) topView.getLayoutParams()).leftMargin = UiStyles.dimen48dp;
    ImageView titleCustomView = UiViewFactory.impl
      .createImageView(getContext(), resourceId);
    titleCustomView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    titleCustomView.setOnClickListener(listener);
    FrameLayout.LayoutParams customViewParams = new FrameLayout.LayoutParams(
      UiStyles.dimen22dp,
      UiStyles.dimen22dp);
    customViewParams.leftMargin = UiStyles.dp12;
    customViewParams.topMargin = UiStyles.dimen16dp;
    addView(titleCustomView, customViewParams);
  }


  public void setOffscreenPageLimit(int limit) {
    viewPager.setOffscreenPageLimit(limit);
  }

  public void setViewPagerMarginTop(int topMargin) {
    FrameLayout.LayoutParams layoutParams = ((FrameLayout.LayoutParams) viewPager.getLayoutParams());
    // Changes the existing layout params object in place.
    layoutParams.topMargin = topMargin;
  }
}
