/*
 * Orders androidx Pair objects by their second element, unboxed to int, in ascending order; for
 * seconds 5 and 2, compare returns 3.
 */
package com.taobao.tao.flexbox.layoutmanager.view;

import androidx.core.util.Pair;

import java.util.Comparator;

final class PairSecondComparator implements Comparator {
    public int compareBySecond(final Pair pair, final Pair pair2) {
        return (int) pair.second - (int) pair2.second;
    }

    @Override
    public int compare(Object first, Object second) {
        return compareBySecond((Pair) first, (Pair) second);
    }
}
