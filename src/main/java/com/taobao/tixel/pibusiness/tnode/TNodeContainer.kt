/*
 * Presents a TNode page as a BasePresenter2 whose view is a FrameLayout padded at the bottom by
 * the system inset. onCreate resolves the DSL and builds a TNodeView into that layout. Entering
 * and leaving scope resume and pause the view's engine, and onDestroy cancels any pending reload
 * and destroys the engine. reload swaps the view for a newly built one through a ThreadManager
 * task that holds the container only weakly.
 */
package com.taobao.tixel.pibusiness.tnode

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import com.alibaba.fastjson.JSONObject
import com.taobao.tao.flexbox.layoutmanager.core.TNodeView
import com.taobao.tao.flexbox.layoutmanager.core.LayoutNode
import com.taobao.tao.flexbox.layoutmanager.core.df
import com.taobao.tixel.pibusiness.common.environment.AppEnvironment
import com.taobao.tixel.pifoundation.arch.BasePresenter2
import com.taobao.tixel.pifoundation.util.PiLog
import com.taobao.tixel.pifoundation.util.thread.ThreadManager
import java.lang.ref.WeakReference

open class TNodeContainer(context: Context,
                          private val remoteUrl: String = "",
                          private val data: JSONObject = JSONObject(),
                          private val params2: HashMap<String, String>? = null,
                          private val pageName: String? = null,
                          private val pageVersion: String? = null) :
        BasePresenter2(context),
        TNodeView.b {


    private var tNodeView: TNodeView? = null
    private val layout = FrameLayout(context).apply {
        setOnApplyWindowInsetsListener(InsetsPaddingListener)
    }
    private val engine = df()


    private fun createTNodeView() {
        val resolvedDsl = TNodeDslResolver.resolveDsl(remoteUrl, pageVersion)
        // Parameters are copied into a new map so the "environment" marker is never written into
        // the caller's map.
        val paramsMap = HashMap<String, String>()
        params2?.let { paramsMap.putAll(it) }
        PiLog.loge("TNodePresenter", "dsl:$resolvedDsl")
        if (AppEnvironment.isPreRelease()) {
            paramsMap["environment"] = "pre"
        }

        // The same engine instance is passed on every build, including rebuilds from reload.
        tNodeView = TNodeView.a(
                mContext,
                engine,
                resolvedDsl,
                data,
                paramsMap,
                this
        )
        layout.addView(tNodeView)
    }

    /**
     * Both TNodeView.b callbacks are left empty.
     */
    override fun TS() {
    }

    override fun a(node: LayoutNode?) {
    }

    override fun onEnterScope() {
        super.onEnterScope()
        tNodeView?.engine?.onResume()
    }

    override fun onExitScope() {
        super.onExitScope()
        tNodeView?.engine?.onPause()
    }

    /**
     * Falls back to "tnode" when no page name was given.
     */
    open fun getPageName(): String {
        if (null != pageName) {
            return pageName
        }
        return "tnode"
    }


    override fun getView(): View {
        return layout
    }

    override fun onCreate() {
        super.onCreate()
        createTNodeView()
    }

    /**
     * Removing the reload task first stops a pending rebuild from creating a view after
     * destruction. The engine is reached through the view, so nothing is destroyed if no view was
     * ever built.
     */
    override fun onDestroy() {
        super.onDestroy()
        ThreadManager.remove(reloadTask)
        tNodeView?.let {
            it.engine?.onDestroy()
        }
    }

    /**
     * Does nothing until onCreate has built the view.
     */
    fun setContentVisibility(visibility: Int) {
        tNodeView?.let {
            it.visibility = visibility
        }
    }

    // Schedules a rebuild of the TNode view, dropping any rebuild still pending.
    fun reload() {
        ThreadManager.remove(reloadTask)
        ThreadManager.postDelayed(2, reloadTask, 300)
    }

    /**
     * Initialised once at construction, so reload and onDestroy always refer to the same task
     * instance, which lets ThreadManager.remove cancel it.
     */
    private val reloadTask: Runnable = RemoveViewRunnable(this)

    /**
     * The weak reference keeps a queued task from holding the container reachable, and if the
     * container is gone, run does nothing. Otherwise it removes the current view and
     * createTNodeView builds a new one from a freshly resolved DSL.
     */
    private class RemoveViewRunnable(container: TNodeContainer) : Runnable {
        private val reference = WeakReference<TNodeContainer>(container)
        override fun run() {
            reference.get()?.let {
                it.tNodeView?.let { tNodeView ->
                    PiLog.loge("TNodeContainer", "remove view")
                    it.layout.removeView(tNodeView)
                }
            }
            reference.get()?.createTNodeView()
        }

    }
}
