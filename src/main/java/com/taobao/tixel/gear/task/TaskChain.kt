/*
 * Collects steps that share one DataStore and starts them in dependency order. start() sorts them
 * by their parent relations and clears the builder's own list. It then stamps a session id into
 * the store and hands the sorted list to a TaskDispatch that runs them. The hook listener made
 * here goes to that dispatcher, which calls it as the run ends.
 */
package com.taobao.tixel.gear.task

import com.taobao.tao.log.TLog
import com.taobao.tixel.gear.task.data.DataStore
import com.taobao.tixel.gear.task.iface.AbsTaskStep
import com.taobao.tixel.gear.task.iface.TaskBuilder
import java.util.ArrayDeque
import java.util.concurrent.atomic.AtomicInteger

class TaskChain : TaskBuilder {

    private val TAG = "QTask"
    private val steps = ArrayList<AbsTaskStep>()
    private val dataCenter = DataStore()
    private val stepIdCounter = AtomicInteger(1)
    private var successListener: (() -> Unit) = {}
    private var failListener: (() -> Unit) = {}
    private var listener: TaskHookListener? = TaskHookListener(this)
    private val dispatch = TaskDispatch(listener)
    companion object {
        fun create() = TaskChain()

        val factory
            get() = this

        fun newBuilder(): TaskBuilder = TaskChain()

        @JvmStatic
        fun getSuccessListener(chain: TaskChain): (() -> Unit) = chain.successListener

        @JvmStatic
        fun getFailListener(chain: TaskChain): (() -> Unit) = chain.failListener
    }

    override fun getConfig(): DataStore {
        return dataCenter
    }

    // Orders the steps so that each one comes after the steps it depends on; null if not all can be ordered
    private fun topologicalSort(): ArrayList<AbsTaskStep>? {
        val nodes = mutableMapOf<String, AbsTaskStep>()
        val inDegree = mutableMapOf<String, ArrayList<AbsTaskStep>>()
        val result = ArrayList<AbsTaskStep>()
        val q = ArrayDeque<AbsTaskStep>()
        // Despite the names, outDegree counts how many parents each step still waits on, and
        // inDegree maps a parent's name to the steps that depend on it; names are the keys, so
        // steps sharing a name share entries.
        val outDegree = hashMapOf<String, Int>()
        steps.forEach {
            val sName = it.getName()
            // getSteps() must not be null here or the !! throws; a step with no parents starts in
            // the queue.
            val out = it.getSteps()?.size!!
            outDegree[sName] = out
            nodes[sName] = it
            if (out == 0) {
                q += it
            }
        }
        steps.forEach {
            it.getSteps()?.forEach { par ->
                val dependents = inDegree[par.parentStep.getName()] ?: ArrayList()
                dependents.add(it)
                inDegree[par.parentStep.getName()] = dependents
            }
        }

        // Example: A has no parents and B depends on A; the queue starts as [A], popping A drops
        // B's count from 1 to 0, so B is queued and the result is [A, B].
        while (!q.isEmpty()) {
            val node = q.pop()
            result += node
            inDegree[node.getName()]?.forEach {
                outDegree[it.getName()] = (outDegree[it.getName()] ?: 0) - 1
                if (outDegree[it.getName()] == 0) {
                    q += it
                }
            }
        }
        // A cycle, or a parent never added to this chain, keeps some count above zero, so fewer
        // steps come out than went in.
        if (steps.size != result.size) {
            return null
        }
        return result
    }

    private fun prepareStep(step: AbsTaskStep, sequence: Boolean) {
        if (step.getName().isNullOrBlank())
            // Generated names look like ClassName-1, with the counter shared by both add paths.
            step.setName("${step.javaClass.simpleName}-${stepIdCounter.getAndIncrement()}")

        step.setDataCenter(dataCenter)

        // With sequence set, after() is called with the most recently added step before this one
        // is appended.
        if (sequence && !steps.isNullOrEmpty()) {
            step.after(steps.last())
        }
        steps += step
    }

    override fun addCallback(step: AbsTaskStep): TaskBuilder {
        prepareStep(step, false)
        return this
    }

    override fun addCallbackOnce(step: AbsTaskStep, sequence: Boolean): TaskBuilder {
        prepareStep(step, sequence)
        return this
    }

    fun setOnSuccess(listener: (() -> Unit)): TaskBuilder {
        successListener = listener
        return this
    }

    /**
     * Unlike addCallbackOnce, never calls after() to link steps to each other or to earlier ones.
     */
    override fun addCallbacks(stepList: List<AbsTaskStep>): TaskBuilder {
        stepList.forEach {
            it.setDataCenter(dataCenter)

            if (it.getName().isNullOrBlank())
                it.setName("${it::class.java.simpleName}-${stepIdCounter.getAndIncrement()}")
        }
        steps += stepList
        return this
    }

    override fun setOnFinish(listener: (() -> Unit)): TaskBuilder {
        failListener = listener
        return this
    }

    override fun cancel() {
        dispatch.cancel()
    }

    override fun start(): Boolean {
        val sortedSteps = topologicalSort()
        if (sortedSteps.isNullOrEmpty()) {
            TaskReporter.reportTaskStartFail()
            return false
        }
        sortedSteps.forEach {
            TLog.logd(TAG, "sortTask name = ${it.getName()}")
        }
        // Empties the builder's list, so a second start() on the same chain sorts nothing and
        // returns false.
        steps.clear()
        // The start time in milliseconds; TaskDispatch reads it back when reporting the result.
        dataCenter.putLong("task_session_id", System.currentTimeMillis())
        TLog.logd(TAG, "onTasksStart size = ${sortedSteps.size}")
        listener?.onStart()
        dispatch.setSteps(sortedSteps)
        dispatch.dispatch(dataCenter)
        return true
    }
}
