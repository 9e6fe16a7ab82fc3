/*
 * Moves a ViewPager to a fixed page with a smooth scroll. The index is set at construction and
 * must be valid for the pager's adapter when clicked.
 */
package com.taobao.tixel.pibusiness.template.list;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

@kotlin.Metadata
final
class PagerClickListener implements View.OnClickListener {
    final ViewPager pager;
    final int index;

    PagerClickListener(ViewPager pager,int index)
    {
        this.pager = pager;
        this.index = index;
    }

    @Override public final void onClick(View v) {
        pager.setCurrentItem(index, true);
    }
}
