/*
 * Forms the base for one step in a graph of task steps: a step records the steps it must follow,
 * tracks its state as an integer code and runs the subclass's execute body through run. run times
 * the work, posts listener callbacks on the main dispatcher and reports the duration with a
 * session id read from the shared DataStore.
 */
package com.taobao.tixel.gear.task.iface

import com.taobao.tao.log.TLog
import com.taobao.tixel.gear.task.StepRelation
import com.taobao.tixel.gear.task.TaskReporter as TaskMonitor
import com.taobao.tixel.gear.task.data.DataStore
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

abstract class AbsTaskStep : TaskDependency {

    private val TAG: String = "AbsTaskStep";

    /***
     * 任务步骤的名称
     */
    var mName: String = "";
    /**
     * Set only through setDataCenter, which must be called before run, since run and reportTiming
     * read it.
     */
    private lateinit var mDataCenter: DataStore

    /***
     * 任务步骤的调度器
     */
    private var dispatcher: CoroutineDispatcher = Dispatchers.Default
    private var listener: TaskReporter? = null

    /***
     * 任务步骤状态
     * 0 为初始状态
     * 1 为 开始状态
     * 2 为 成功状态
     * 3 为 取消状态
     * 4 为 失败状态
     */
    private var mState: Int = 0;
    private val steps: MutableList<StepRelation> = arrayListOf()

    /***
     * 任务跑起来的入口
     */
    open suspend fun run(): Boolean {
        val start = System.currentTimeMillis();
        // A step set to state 3 before run skips execute and returns false after reporting its
        // timing.
        if (mState == 3) {
            TLog.logd(TAG, "onTasksCancel name = ${mName}");
            reportTiming(start, 3);
            listener?.reportSuccess(mName)
            return false;
        }

        // The callback is posted to the main thread and not awaited, so it may run after execute
        // has started.
        GlobalScope.launch(Dispatchers.Main) {
            listener?.reportStart(mName);
            TLog.logd(TAG, "onChildTaskStart name = ${mName}");
        }
        mState = 1;
        val result = execute();
        // The state ends as 2 or 4; a dependent's countRunningChildren stops counting this step
        // once it leaves 0 and 1.
        mState = if (result) 2 else 4;
        reportTiming(start, mState);

        GlobalScope.launch(Dispatchers.Main) {
            if (result) {
                TLog.logd(TAG, "onChildTaskSuccess name = ${mName}");
                listener?.reportFailure(mName)
            } else {
                TLog.loge(TAG, "onChildTaskFail name = ${mName}");
                listener?.reportCancel(mName)
            }
        }
        return result;
    }

    fun reportTiming(start: Long, state: Int) {
        val end = System.currentTimeMillis();
        // The session id is read under task_session_id; 0 is used when it is absent or not a Long.
        TaskMonitor.reportChildTaskEnd(
            mDataCenter.getLong("task_session_id", 0),
            mName,
            state.toString(),
            start,
            end
        )
    }


    /**
     * 任务执行体。
     * @return 任务是否执行成功
     */
    internal abstract suspend fun execute(): Boolean
    override fun after(step: TaskDependency, isWeakDepend: Boolean) {
        //同一个step只能声明依赖一次
        if (steps.filter { it.parentStep == step }.count() > 0) return;

        // Any TaskDependency that is not an AbsTaskStep fails here with ClassCastException.
        steps.add(StepRelation(step as AbsTaskStep, isWeakDepend));
    }

    fun after(step: TaskDependency) {
        after(step, false)
    }

    fun getName(): String {
        return mName
    }

    fun setName(name: String) {
        mName = name
    }

    /***
     * 获取任务的调度器
     */
    fun getDispatcher(): CoroutineDispatcher {
        return dispatcher;
    }

    /***
     * 计算尚未结束的强依赖任务数
     */
    open fun countRunningChildren(): Int {
        // Weak dependencies and finished parents (states 2, 3, 4) are excluded: with strong
        // parents in states 2 and 1 and a weak one in 0, the result is 1.
        return steps.filter {
            !it.weakDepend && (it.parentStep.mState == 0 || it.parentStep.mState == 1);
        }.count()
    }

    fun getSteps(): MutableList<StepRelation> {
        return steps;
    }

    fun switchToMain() {
        dispatcher = Dispatchers.Main
    }

    open fun getDataCenter(): DataStore {
        return mDataCenter;
    }

    fun getState(): Int {
        return mState;
    }

    fun setState(value: Int) {
        mState = value;
    }

    open fun addChildSteps(stepList: List<TaskDependency>) {
        for (vt in stepList) {
            // Each entry becomes a strong dependency; entries already declared are skipped.
            after(vt)
        }
    }

    open fun setDataCenter(dataCenter: DataStore) {
        mDataCenter = dataCenter
    }
}
