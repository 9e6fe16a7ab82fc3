/*
 * Collects text in memory and writes it to the draft file path under the name "extra.json". save()
 * skips writing when nothing was appended.
 */
package com.taobao.tixel.pimarvel.draft

import com.taobao.tixel.pifoundation.util.file.FileUtil2

class ExtraDraft(draftId: String) : DraftAction(draftId) {
    private val content: StringBuffer = StringBuffer()

    override fun getSortOrder(): Int = 1

    override fun getFileName(): String = "extra.json"

    fun append(text: String): ExtraDraft {
        content.append(text)
        return this
    }

    /**
     * An empty buffer counts as success, so a draft part with no content does not fail the save.
     */
    override fun save(): Boolean {
        return if (content.isNotEmpty()) {
            FileUtil2.saveToFile(filePath, content.toString())
        } else true
    }
}
