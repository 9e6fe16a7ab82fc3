/*
 * Keeps undo and redo stacks of UndoAction steps built from named editor transactions. transact
 * opens a transaction on the main project, commit closes it on every pending sub-project and the
 * main project and pushes a step, and cancel discards it. Only one name can be open at a time, and
 * UndoRegistry supplies the pending sub-project keys.
 */
package com.taobao.tixel.pimarvel.undo

import android.text.TextUtils
import com.taobao.tixel.pifoundation.util.PiLog
import com.taobao.tixel.pimarvel.model.base.EditorModelHolder
import java.util.Stack

class UndoManager(private val baseEnv: EditorModelHolder) {
    /**
     * Name of the open transaction; null or empty means none, which lets transact accept a new one
     * and makes commit or cancel return early.
     */
    private var action: String? = null
    private val undoStack = Stack<UndoAction>()
    private val redoStack = Stack<UndoAction>()
    private val toast = UndoToast()

    fun undo(): Boolean {
        if (undoStack.isEmpty()) return false
        val action = undoStack.pop() ?: return false
        // The step moves to the redo stack before its undo runs, so it moves even when undo()
        // reports failure.
        redoStack.add(action)
        toast.showActionToast(true, action)
        return action.undo()
    }

    fun redo(): Boolean {
        if (redoStack.isEmpty()) return false
        val action = redoStack.pop() ?: return false
        undoStack.add(action)
        val result = action.redo()
        toast.showActionToast(false, action)
        return result
    }

    val isTransact: Boolean
        get() = !TextUtils.isEmpty(action)

    fun canUndo(): Boolean {
        return !undoStack.empty()
    }

    fun canRedo(): Boolean {
        return !redoStack.empty()
    }

    fun commit(action: String, actionName: String) {
        PiLog.logger.loge(TAG, "commit begin action = $action")
        // "Force" commits whatever transaction is open regardless of its name, but like any commit
        // does nothing when none is open.
        if (FORCE == action && TextUtils.isEmpty(this.action)) {
            PiLog.logger.loge(TAG, "commit return force action = $action")
            return
        }
        if (TextUtils.isEmpty(this.action)) {
            PiLog.logger.loge(TAG, "commit return, mAction is null action = $action")
            return
        }
        if (this.action != action && FORCE != action) {
            PiLog.logger.loge(TAG, "commit return, not match return, action = " + action + " mAction = " + this.action)
            return
        }
        if (FORCE == action) {
            PiLog.logger.loge(TAG, "force commit!!! mAction = " + this.action)
        }
        PiLog.logger.loge(TAG, "commit, action = $action")

        val marvelEditor = baseEnv.marvel.editor
        val pendingKeys = UndoRegistry.getPendingKeys()
        for (key in pendingKeys) {
            marvelEditor.selectProject(key)
            marvelEditor.commit()
        }
        marvelEditor.selectMainProject()
        marvelEditor.commit()

        val undoAction = UndoAction(baseEnv, actionName)
        // Keys are copied into a new set, so clearing the registry's tags afterwards in
        // commitSession leaves this step's keys intact.
        val keys = UndoRegistry.getPendingKeys()
        if (!keys.isEmpty()) {
            undoAction.actionKeys = HashSet()
            if (undoAction.actionKeys != null) {
                undoAction.actionKeys!!.addAll(keys)
            }
        }
        undoStack.add(undoAction)

        // An optional Refresher stored as the "EditCommitCallBack" extra is notified after each
        // pushed step.
        val obj = baseEnv.getExtra("EditCommitCallBack") as Refresher?
        obj?.refresh()

        this.action = null
    }

    fun transact(action: String) {
        if (!TextUtils.isEmpty(this.action)) {
            PiLog.logger.loge(TAG, "transact action = " + action + " return, mAction is not null, mAction = " + this.action)
            return
        }

        // Opening a transaction drops all redo steps, so canRedo() is false until the next undo.
        redoStack.clear()
        this.action = action
        val marvelEditor = baseEnv.marvel.editor
        marvelEditor.selectMainProject()
        marvelEditor.transact()
        PiLog.logger.loge(TAG, "transact, action = $action")
    }

    fun cancel(action: String) {
        if (TextUtils.isEmpty(this.action)) {
            PiLog.logger.loge(TAG, "cancel return, mAction is null action = $action")
            return
        }
        if (this.action != action) {
            PiLog.logger.loge(TAG, "cancel return,  not match return, action = " + action + " mAction = " + this.action)
            return
        }
        // The name is cleared before the editor calls; cancel needs an exact name match, with no
        // Force shortcut.
        this.action = null

        val marvelEditor = baseEnv.marvel.editor
        val pendingKeys = UndoRegistry.getPendingKeys()
        for (key in pendingKeys) {
            marvelEditor.selectProject(key)
            marvelEditor.cancel()
        }
        marvelEditor.selectMainProject()
        marvelEditor.cancel()
        PiLog.logger.loge(TAG, "cancel, action = $action")
    }

    companion object {
        private const val TAG = "UndoManager"
        private const val FORCE = "Force"
    }
}
