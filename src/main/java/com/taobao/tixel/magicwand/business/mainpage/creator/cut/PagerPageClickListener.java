/*
 * Click listener that sets the given pager to its captured page index with animation; the clicked
 * view itself is not used.
 */
package com.taobao.tixel.magicwand.business.mainpage.creator.cut;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

final class PagerPageClickListener
  implements View.OnClickListener
{
  final ViewPager pager;
  final int index;
  
  PagerPageClickListener(ViewPager pager, int index)
  {
    this.pager = pager;
    this.index = index;
  }
  
  @Override
  public final void onClick(View view)
  {
    pager.setCurrentItem(index, true);
  }
}
