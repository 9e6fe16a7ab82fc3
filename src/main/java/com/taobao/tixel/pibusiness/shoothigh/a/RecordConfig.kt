package com.taobao.tixel.pibusiness.shoothigh.a

/**
 * How the recording page is opened: the business line it records for and its entry mode.
 */
class RecordConfig(val createType: String, val defaultRatio: Int)
