/*
 * Raw Comparator that orders view groups by the pager's fake position for each, ascending;
 * positions 3 and 1 put the second first.
 */
package com.taobao.tao.flexbox.layoutmanager.view;

import android.view.ViewGroup;

import java.util.Comparator;

class ViewGroupIndexComparator implements Comparator {

    final TNodeAutoCycleViewPager pager;

    ViewGroupIndexComparator(TNodeAutoCycleViewPager tNodeAutoCycleViewPager){
        this.pager = tNodeAutoCycleViewPager;
    }

    public int compareViews(ViewGroup viewGroup1, ViewGroup viewGroup2) {
        return Integer.compare(pager.getFakePosition(viewGroup1), pager.getFakePosition(viewGroup2));
    }

    @Override
    public int compare(Object o1, Object o2) {
        // Both arguments are cast to ViewGroup, so any other type throws ClassCastException.
        return compareViews((ViewGroup) o1, (ViewGroup) o2);
    }
}
