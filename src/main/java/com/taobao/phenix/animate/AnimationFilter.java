/*
 * Predicate that accepts or rejects based on an animation's total count and played count.
 */
package com.taobao.phenix.animate;

public interface AnimationFilter {
    boolean accept(int totalCount, int playedCount);
}
