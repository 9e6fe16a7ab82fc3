/*
 * Runs a sorted list of steps and reports the outcome once none is left unfinished. Each dispatch
 * call launches every step in state 0 with no running children on that step's own dispatcher.
 * After run() returns, each step calls dispatch again on the main thread, so every completion
 * re-checks what can start and whether all is done. cancel() only sets a flag that the next
 * dispatch call acts on.
 */
package com.taobao.tixel.gear.task

import com.taobao.tao.log.TLog
import com.taobao.tixel.gear.task.data.DataStore
import com.taobao.tixel.gear.task.iface.AbsTaskListener
import com.taobao.tixel.gear.task.iface.AbsTaskStep
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class TaskDispatch(private val listener: AbsTaskListener? = null) {
    private val TAG = "TaskDispatch"

    private val steps = ArrayList<AbsTaskStep>()

    private var mIsCancel = false

    // Set once the cancel result has been reported, so it is reported only once.
    private var mCancelReported = false

    // states 0 and 1 are steps that have not finished yet
    private fun getPendingSteps() = steps.filter { it.getState() == 0 || it.getState() == 1 }

    /**
     * Gives A|B for two steps; the list must be non-empty, or removing the trailing separator
     * throws.
     */
    private fun joinStepNames(): String {
        val nameBuilder = StringBuilder()
        steps.forEach {
            nameBuilder.append("${it.getName()}|")
        }
        nameBuilder.deleteCharAt(nameBuilder.length - 1)
        return nameBuilder.toString()
    }

    /**
     * The session id doubles as the start time, because TaskChain sets it from the clock when
     * starting.
     */
    private fun reportResult(start: Long, state: Int) {
        val end = System.currentTimeMillis()
        TaskReporter.reportTaskEnd(
            start, joinStepNames(), steps.size, state.toString(), start, end
        )
    }

    // result codes: 2 success, 3 cancelled, 4 failed
    fun dispatch(dataCenter: DataStore) {
        // Pending steps are marked 3, the cancel result is reported and onStop called once; later
        // calls return at once.
        if (mIsCancel) {
            if (mCancelReported) {
                return
            }
            mCancelReported = true
            getPendingSteps().forEach {
                it.setState(3)
            }

            reportResult(dataCenter.getLong("task_session_id", 0), 3)

            TLog.logd(TAG, "onTasksCancel")
            listener?.onStop()
            return
        }

        val toRun = steps.filter { it.getState() == 0 }
            .filter { it.countRunningChildren() == 0 }

        toRun.forEach {
            CoroutineScope(it.getDispatcher()).launch {
                it.run()
                GlobalScope.launch(Dispatchers.Main) {
                    dispatch(dataCenter)
                }
            }
        }

        // Counted after launching; the final result is chosen only when no step is in state 0 or
        // 1, with onPrepare for success and onRelease for failure.
        val pendings = steps.count { it.getState() == 0 || it.getState() == 1 }
        if (pendings == 0) {
            val errorCount = steps.count { it.getState() == 4 }
            if (errorCount == 0) {
                reportResult(dataCenter.getLong("task_session_id", 0), 2)

                TLog.logd(TAG, "onTasksSuccess")
                listener?.onPrepare()
            } else {
                reportResult(dataCenter.getLong("task_session_id", 0), 4)
                TLog.loge(TAG, "onTasksFail")
                listener?.onRelease()
            }
        }
    }

    fun setSteps(list: List<AbsTaskStep>) {
        steps.clear()
        steps.addAll(list)
    }

    fun cancel() {
        TLog.logd(TAG, "cancel")
        mIsCancel = true
    }
}
