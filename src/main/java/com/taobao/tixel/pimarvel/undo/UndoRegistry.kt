/*
 * Tracks one editing session per activity and tells its UndoManager when to open, commit or cancel
 * a transaction. startTransaction enables the session, and markDirty then records each sub-project
 * key touched and opens an editor transaction for it once. commitSession or cancelTransaction
 * finishes the manager's transaction, then disables the session and clears the keys.
 */
package com.taobao.tixel.pimarvel.undo

import android.content.Context
import android.text.TextUtils
import com.taobao.tixel.pifoundation.arch.ActivityStack
import com.taobao.tixel.pimarvel.model.base.EditorModelHolder

/**
 * Sessions are stored under the hashCode of the context given to beginSession but looked up
 * through the top activity that is not finishing (a page that hands back its result and finishes
 * stays on the stack until destroyed, after its opener took the result). Every call therefore acts
 * on that activity's session, or does nothing when it has none.
 */
object UndoRegistry {
    /**
     * Keyed by Context.hashCode; beginSession for an already known context replaces its state.
     */
    private val sessions: MutableMap<Int, EditorState> = LinkedHashMap()

    private val currentSession: EditorState?
        get() {
            val activity = ActivityStack.getActivities().lastOrNull { !it.isFinishing }
            var result: EditorState? = null
            if (activity != null) {
                result = sessions[activity.hashCode()]
            }
            return result
        }

    /**
     * Empty tags, a missing or disabled session, and tags already recorded are ignored, so each
     * key gets one editor.transact() per transaction.
     */
    fun markDirty(tag: String?) {
        if (TextUtils.isEmpty(tag)) return
        val state = currentSession
        if (state == null || !state.isEnabled) return
        val holder = state.mBaseEnv
        if (holder != null) {
            val marvel = holder.marvel
            if (marvel != null) {
                val editor = marvel.editor
                if (editor != null && !state.tags.contains(tag)) {
                    editor.transact()
                    state.tags.add(tag!!)
                }
            }
        }
    }

    fun beginSession(context: Context, baseEnv: EditorModelHolder) {
        val state = EditorState()
        state.setBaseEnv(baseEnv)
        state.tags.clear()
        state.isEnabled = false
        sessions[context.hashCode()] = state
    }

    fun getPendingKeys(): Set<String> {
        val currentState = currentSession
        // Returns the session's own tag set, not a copy, or a fresh empty set when no session
        // applies.
        return currentState?.tags ?: LinkedHashSet()
    }

    fun commitSession(action: String, tips: String) {
        val state = currentSession
        if (state != null) {
            val holder = state.mBaseEnv
            if (holder != null) {
                val undoManager = holder.handler
                undoManager?.commit(action, tips)
            }
            // Disabling and clearing come after commit, because commit reads the pending keys
            // through getPendingKeys.
            state.isEnabled = false
            state.tags.clear()
        }
    }

    fun endSession(context: Context) {
        sessions.remove(context.hashCode())
    }

    fun startTransaction(action: String) {
        val state = currentSession
        if (state != null) {
            state.isEnabled = true
            state.tags.clear()
            val holder = state.mBaseEnv
            if (holder != null) {
                val undoManager = holder.handler
                if (undoManager != null) {
                    // An already open manager transaction is kept, while tags are still cleared
                    // and the session enabled.
                    if (!undoManager.isTransact) {
                        undoManager.transact(action)
                    }
                }
            }
        }
    }

    fun cancelTransaction(action: String) {
        val state = currentSession
        if (state != null) {
            val holder = state.mBaseEnv
            if (holder != null) {
                val undoManager = holder.handler
                undoManager?.cancel(action)
            }
            state.isEnabled = false
            state.tags.clear()
        }
    }
}
