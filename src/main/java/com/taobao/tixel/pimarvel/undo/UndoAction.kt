/*
 * One undo step: reverts or replays the sub-projects named in actionKeys, then the main project,
 * and then clears the exporter timeline.
 */
package com.taobao.tixel.pimarvel.undo

import com.taobao.tixel.pimarvel.model.base.EditorModelHolder

internal class UndoAction(private val baseEnv: EditorModelHolder,
                          val actionName: String) {
    /**
     * Sub-project keys committed with this step; null when none were pending.
     */
    var actionKeys: HashSet<String>? = null

    private fun refresh() {
        baseEnv.exporter.clearTimeline()
    }

    fun undo(): Boolean {
        val editor = baseEnv.marvel.editor
        var undoSuccess = true
        if (actionKeys != null) {
            for (key in actionKeys!!) {
                editor.selectProject(key)
                // Success needs every editor.undo() call, the main project's included, to return
                // 0; a failure does not stop the loop.
                val ret = editor.undo() == 0
                undoSuccess = undoSuccess and ret
            }
        }
        editor.selectMainProject()
        val mainUndoRet = editor.undo() == 0
        undoSuccess = undoSuccess and mainUndoRet
        refresh()
        return undoSuccess
    }

    fun redo(): Boolean {
        val editor = baseEnv.marvel.editor
        if (actionKeys != null) {
            for (key in actionKeys!!) {
                editor.selectProject(key)
                editor.redo()
            }
        }
        editor.selectMainProject()
        // Redo results are not checked, so redo() always reports true.
        editor.redo()
        refresh()
        return true
    }
}
