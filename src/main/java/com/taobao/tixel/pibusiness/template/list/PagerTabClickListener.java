/*
 * On click, smoothly scrolls the stored ViewPager to the index given at construction. That index
 * must exist in the pager's adapter when the click happens.
 */
package com.taobao.tixel.pibusiness.template.list;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

@kotlin.Metadata
final
class PagerTabClickListener implements View.OnClickListener {
    final ViewPager pager;
    final int index;

    PagerTabClickListener(ViewPager pager,int index)
    {
        this.pager = pager;
        this.index = index;
    }

    @Override public final void onClick(View v) {
        pager.setCurrentItem(index, true);
    }
}
