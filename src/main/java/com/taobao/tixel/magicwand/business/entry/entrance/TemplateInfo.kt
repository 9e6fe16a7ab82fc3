/*
 * Serializable holder for one topic template entry; the lateinit strings throw if read before
 * being set.
 */
package com.taobao.tixel.magicwand.business.entry.entrance

import androidx.annotation.Keep

import java.io.Serializable

@Keep
class TemplateInfo : Serializable {
    var time: Int = 0
    var segNums: Int = 0
    var minSegNums: Int = 0
    var version: Int = 0
    var tid: Int = 0
    lateinit var name: String
    lateinit var resourceUrl: String
    lateinit var logoUrl: String
    lateinit var videoUrl: String
}
