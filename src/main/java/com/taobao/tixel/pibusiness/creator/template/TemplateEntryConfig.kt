/*
 * Holds template-list settings; of its two private fields, only the template id can be read.
 */
package com.taobao.tixel.pibusiness.creator.template

data class TemplateEntryConfig(val bizScene: String, val bizLine: String, private val templateId: Int, private val isNeedPublish: Boolean) {

    fun getTemplateId(): Int {
        return templateId
    }
}
