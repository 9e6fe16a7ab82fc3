package com.taobao.tixel.pibusiness.main.sub

/**
 *
 * @ClassName MyDataBean
 */
data class MyDataBean(val title: String, val dataText: String, val increaseValue: String, val increase: Boolean)
