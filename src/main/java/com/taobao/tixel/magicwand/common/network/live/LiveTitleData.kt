/*
 * A live's title row, with its title text and a count.
 */
package com.taobao.tixel.magicwand.common.network.live

data class LiveTitleData(var title: String = "", var count: Int = 0) : LiveBaseData()
