/*
 * Serializable collection details sent through an Intent: count, module id, title, description and
 * template ids.
 */
package com.taobao.tixel.magicwand.business.main.cut.templatecollection.detail

import androidx.annotation.Keep
import java.io.Serializable

@Keep
class TemplateCollectionDetailBean : Serializable {
    var count: Int = 0
    var moduleId = 0
    var title: String = ""
    var des: String = ""
    var idList: List<String> = arrayListOf()
}
