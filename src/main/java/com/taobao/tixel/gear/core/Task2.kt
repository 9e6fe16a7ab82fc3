/*
 * Runs one configured task body on a coroutine launched with Dispatchers.Main and reports its
 * outcome to listeners and to the GearManager stat callback. setup() must come before start(),
 * because start() reads both lateinit fields. start() checks "params", then either replays an
 * earlier outcome when mCurrentState is 2 or launches run(). During run() a subclass calls
 * setResult or setThrowable, and a non-null throwable afterwards selects failure over success.
 * Listeners are copied before each notification and cleared after a success or failure
 * notification, so a later listener gets the outcome only through another start().
 */
package com.taobao.tixel.gear.core

import com.alibaba.fastjson.JSONObject
import com.taobao.tixel.gear.digest.GearLog
import java.net.URLEncoder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * 任务，需要有一个类型
 */
abstract class Task2<T> {
    /**
     * Set at the top of start(); reported cost is measured from it, e.g. a begin at 1000 ms and a
     * notify at 1250 ms gives cost 250.
     */
    private var mBeginTime: Long = 0


    /**
     * Assigned only in setup(); reading it earlier throws UninitializedPropertyAccessException.
     */
    protected lateinit var mConfig: JSONObject // 传入的config
    protected val config: JSONObject
        protected get() = mConfig

    private lateinit var mName: String
    private val mListeners: MutableList<TaskListener<T>> = ArrayList()
    private var mJob: Job? = null
    /**
     * Rebuilt from the result by buildResultJson on every setResult call, then URL-encoded into
     * the success stat.
     */
    private var mResultJson: JSONObject? = null
    private var mThrowable: Throwable? = null
    private var mResult: T? = null
    private var mFinished = false
    /**
     * 0 before the coroutine runs, 1 while run() executes, 2 once it has returned; start() and
     * checkCancel() branch on it.
     */
    private var mCurrentState = 0


    /**
     * Called inside the launched coroutine; the outcome is read from what it stored through
     * setResult or setThrowable.
     */
    abstract suspend fun run()

    abstract fun buildResultJson(result: T?): JSONObject?
    fun addListener(listener: TaskListener<T>) {
        // The contains check uses equals, so adding an equal listener twice keeps a single entry.
        if (!mListeners.contains(listener)) {
            mListeners.add(listener)
        }
    }

    /**
     * Removes every listener whose hashCode equals i, so distinct listeners sharing a hash are all
     * dropped.
     */
    fun unregisterListener(i: Int) {
        mListeners.removeAll { it.hashCode() == i }
        checkCancel()
    }

    fun resultJson(): JSONObject? {
        return mResultJson
    }

    /** The same as [resultJson], under the name that the listeners call. */
    fun getResultJson(): JSONObject? = resultJson()

    fun start() {
        mBeginTime = System.currentTimeMillis()
        GearLog.logd("GearTask",
                "task[" + javaClass.simpleName + " " + hashCode() + "] begin")

        // Checked only when config holds a "params" object; a rejection notifies failure with no
        // stat and never launches the job.
        mConfig.getJSONObject("params")?.run {
            if (!validateParams(this)) {
                setThrowable(Throwable("params is invalid"))
                notifyFailed(false)
                return
            }

        }

        // A finished task is not run again; current listeners get its earlier outcome straight away,
        // with no start stat.
        if (mCurrentState == 2) {
            GearLog.logd("GearTask",
                    "task[" + javaClass.simpleName + " " + hashCode() + "] has already finished, notify succ")
            if (mThrowable == null) {
                notifySucceed(false)
            } else {
                notifyFailed(false)
            }
            return
        }
        // Start stat goes out only on a fresh run, with the URL-encoded params from map.
        GearManager.callback?.statClick("common_api",
                "start",
                mName,
                map)

        // Each fresh start() launches a new job and overwrites mJob, so cancel() reaches only the
        // latest one.
        mJob = CoroutineScope(Dispatchers.Main).launch {
            mCurrentState = 1
            run()
            // If run() throws or the job is cancelled, this line and the notification below are
            // not reached.
            mCurrentState = 2
            if (mThrowable == null) {
                notifySucceed(true)
            } else {
                notifyFailed(true)
            }
        }
    }

    open fun cancel() {
        mJob?.cancel()
    }

    val throwable: Throwable?
        get() = mThrowable

    protected fun setThrowable(throwable: Throwable?) {
        mThrowable = throwable
    }

    fun getResult(): T? {
        return mResult
    }

    protected fun setResult(result: T?) {
        mResult = result
        mResultJson = buildResultJson(result)
    }

    /**
     * Cancels only when the last listener is gone while run() executes; in state 0 or 2, removing
     * listeners leaves the job alone.
     */
    private fun checkCancel() {
        if (mListeners.isEmpty() && mCurrentState == 1) {
            cancel()
        }
    }

    protected fun notifyProgress(progress: Float) {
        try {
            // 复制一份，通知期间允许增删listener
            val listeners = ArrayList(mListeners)
            for (listener in listeners) {
                listener.onProgress(this, progress)
            }
        } catch (e: Exception) {
            // A listener that throws stops the loop, so the rest of the copy miss this progress
            // value.
            e.printStackTrace()
        }
    }

    /**
     * clickStat is true only on the coroutine path; validation failures and replays notify without
     * a stat.
     */
    private fun notifySucceed(clickStat: Boolean = false) {

        val cost = System.currentTimeMillis() - mBeginTime
        GearLog.logd("GearTask",
                "task[" + javaClass.simpleName + " " + hashCode() + "] state[suc] cost[" + cost + "]")
        if (clickStat) {
            GearManager.callback?.statClick("common_api",
                    "succ",
                    mName,
                    map.apply {
                        // The base map getter builds a new map on every read, so these entries do
                        // not pile up across calls.
                        put("gear_cost",
                                cost.toString())
                        put("gear_result",
                                URLEncoder.encode(resultJson()?.toJSONString() ?: ""))
                    })
        }

        try {
            val listeners = ArrayList(mListeners)
            for (listener in listeners) {
                listener.onSuccess(this)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // The listener's exception is rethrown wrapped, after the finally block has cleared
            // the listeners.
            throw RuntimeException(e)
        } finally {
            // Runs even when a listener throws, so none of this run's listeners is notified twice.
            mListeners.clear()
        }
    }

    private fun notifyFailed(clickStat: Boolean = false) {
        val cost = System.currentTimeMillis() - mBeginTime
        GearLog.logd("GearTask",
                "task[" + javaClass.simpleName + "] state[fail] cost[" + cost + "]")

        if (clickStat) {
            GearManager.callback?.statClick("common_api",
                    "fail",
                    mName,
                    map.apply {
                        put("gear_cost",
                                cost.toString())
                        put("gear_result",
                                URLEncoder.encode(throwable?.message ?: ""))
                    })
        }

        try {
            val listeners = ArrayList(mListeners)
            for (listener in listeners) {
                listener.onFailure(this, mThrowable)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            throw RuntimeException(e)
        } finally {
            mListeners.clear()
        }
    }

    /**
     * Must run before start(), which reads both fields.
     */
    fun setup(name: String, config: JSONObject) {
        mName = name
        mConfig = config
    }

    /**
     * Accepts anything by default; an override returning false makes start() fail with "params is
     * invalid".
     */
    open fun validateParams(params: JSONObject): Boolean {
        return true
    }

    open val map: MutableMap<String, String>
        get() {
            // A config without "params" gives an empty encoded value.
            val optString = URLEncoder.encode(mConfig.getString("params") ?: "")
            return LinkedHashMap<String, String>().apply {
                this.put("gear_params", optString)
            }
        }

    open fun serialize(it: JSONObject?): String {
        return ConfigHasher.computeMd5(it)
    }

    companion object
}
