/*
 * Click listener that moves the given pager to the page index captured at creation, with a smooth
 * scroll, whichever view was clicked.
 */
package com.taobao.tixel.magicwand.business.mainpage.creator.cut;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

final class PagerIndexClickListener
  implements View.OnClickListener
{
  final ViewPager pager;
  final int index;
  
  PagerIndexClickListener(ViewPager pager, int index)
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
