/*
 * Orders pager item records by ascending position, for sorting collections that hold raw objects.
 */
package com.taobao.uikit.component;

import java.util.Comparator;

/*-***********************************************
   Package Scope Class: ItemPositionComparator
*************************************************-*/
final class ItemPositionComparator implements Comparator {
    ItemPositionComparator() {
    }

    public int comparePositions(LoopViewPager.ItemInfo lhs, LoopViewPager.ItemInfo rhs) {
        // Negative when lhs comes first: positions 2 and 5 give -3.
        return lhs.position - rhs.position;
    }

    @Override
    public int compare(Object o, Object o2) {
        // Both arguments are cast, so an element that is not an ItemInfo throws
        // ClassCastException.
        return comparePositions((LoopViewPager.ItemInfo) o, (LoopViewPager.ItemInfo) o2);
    }
}
