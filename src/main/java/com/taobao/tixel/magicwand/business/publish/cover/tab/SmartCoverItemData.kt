/*
 * Mutable entry for one smart cover; path defaults to empty, select to false.
 */
package com.taobao.tixel.magicwand.business.publish.cover.tab

data class SmartCoverItemData(var url: String, var path: String? = "", var select: Boolean = false)
