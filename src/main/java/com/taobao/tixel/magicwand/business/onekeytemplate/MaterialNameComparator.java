/*
 * Orders strings by length, longest first.
 */
package com.taobao.tixel.magicwand.business.onekeytemplate;

import java.util.Comparator;

import kotlin.Metadata;
import kotlin.comparisons.ComparisonsKt;

@Metadata
public final class MaterialNameComparator<T> implements Comparator<T> {
  @Override
  public final int compare(T t, T t2) {
    // Arguments are swapped, so "ab" against "abcd" compares 4 with 2, giving a positive result
    // and placing "abcd" first.
    return ComparisonsKt.compareValues((Comparable) Integer.valueOf(((String) t2).length()), (Comparable) Integer.valueOf(((String) t).length()));
  }
}
