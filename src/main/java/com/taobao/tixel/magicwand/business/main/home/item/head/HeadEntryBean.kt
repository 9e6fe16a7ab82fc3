package com.taobao.tixel.magicwand.business.main.home.item.head

/**
 * 首页推荐条目
 */
data class HeadEntryBean(val text: String, val iconUrl: String)
