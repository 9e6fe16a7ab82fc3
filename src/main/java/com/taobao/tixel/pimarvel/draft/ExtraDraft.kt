package com.taobao.tixel.pimarvel.draft

import com.taobao.tixel.pifoundation.util.file.FileUtil2

class ExtraDraft(draftId: String) : DraftAction(draftId) {
    private val content: StringBuffer = StringBuffer()

    override val sortOrder: Int
        get() = 1

    override val fileName: String
        get() = "extra.json"

    /**
     * Returns this so it can be chained inline, as in applyActions.
     */
    fun append(text: String): ExtraDraft {
        content.append(text)
        return this
    }

    /**
     * Empty content writes nothing but still reports success, so an older extra.json is kept.
     */
    override fun save(): Boolean {
        return if (content.isNotEmpty()) {
            FileUtil2.saveToFile(filePath, content.toString())
        } else true
    }
}
