/*
 * Orders strings longest first; strings of equal length compare as zero, so they tie.
 */
package com.taobao.tixel.magicwand.business.onekeytemplate

class DescendingLengthComparator<T : String> : Comparator<T> {
    override fun compare(left: T, right: T): Int {
        return right.length - left.length
    }
}
