/*
 * Click handler that smoothly moves the given ViewPager to the page index captured when it is
 * built; it behaves as PagerJumpListener does.
 */
package com.taobao.tixel.magicwand.business.main.cut;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import kotlin.Metadata;

@Metadata
final class PagerTabListener implements View.OnClickListener {
    final ViewPager $pager;
    final int $page;

    PagerTabListener(ViewPager pager, int i) {
        this.$pager = pager;
        this.$page = i;
    }

    @Override
    public final void onClick(View view) {
        $pager.setCurrentItem(this.$page, true);
    }
}
