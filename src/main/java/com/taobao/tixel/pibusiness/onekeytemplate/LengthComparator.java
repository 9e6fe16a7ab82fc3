/*
 * Sorts strings from longest to shortest, for example before matching or trimming text.
 */
package com.taobao.tixel.pibusiness.onekeytemplate;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

/**
 * Orders strings by length, longest first.
 */
public final class LengthComparator<T> implements Comparator<T> {

  @Override
  public final int compare(T left, T right) {
    // Each element must be a String; any other type throws ClassCastException here.
    String leftText = (String) left;
    String rightText = (String) right;
    // The arguments are swapped so longer comes first: "abc" against "a" gives compareValues(1,
    // 3), a negative result, so "abc" sorts ahead.
    return ComparisonsKt.compareValues(Integer.valueOf(rightText.length()), Integer.valueOf(leftText.length()));
  }
}
