/*
 * Presents the publish sheet and builds its view once. On create it pushes the computed flag mask
 * and the current resolution into the view, and it relays publish, save-local and cancel actions
 * to a replaceable ExportCallback. Between onCreate and onDestroy it listens for local
 * resolution-change broadcasts and pushes the resolution again. The view is only updated when it
 * implements PublishStateListener.
 */
package com.taobao.tixel.pibusiness.publish

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.taobao.tixel.pibusiness.common.utils.ProjectParams
import com.taobao.tixel.pifoundation.arch.BasePresenter2
import com.taobao.tixel.pifoundation.util.style.DrawableFactory
import com.taobao.tixel.pifoundation.util.style.UiStyles

class PublishPresenter(context: Context, private var listener: ExportCallback?) : BasePresenter2(context), ExportCallback {

    private val resolutionReceiver = ResolutionChangeReceiver()
    /**
     * Created during construction, before any lifecycle call, so getView can return it at any
     * time.
     */
    private val mView: View = PublishAlternativeViewNew(context, this).also {
        it.background = DrawableFactory.getRoundRectShapeDrawable(UiStyles.dimen18dp, UiStyles.dimen18dp, 0, 0, UiStyles.colorHex242426)
    }

    /**
     * The listener may be null or swapped at any time, and the forwarding methods drop actions
     * while it is null.
     */
    public fun setListener(listener: ExportCallback?) {
        this.listener = listener
    }

    override fun onEnterScope() {
        super.onEnterScope()
        val view = mView;
        if (view is PublishStateListener) {
            view.onPreviewReady()
        }
    }

    override fun onPublish() {
        listener?.onPublish()
    }

    override fun onSaveLocal() {
        listener?.onSaveLocal()
    }

    override fun getView(): View {
        return mView
    }

    override fun onCancel() {
        listener?.onCancel()
    }

    override fun onCreate() {
        super.onCreate()

        val previewMode = PublishFlagsProvider.computeFlags()

        val view = this.mView as? PublishStateListener
        if (view != null) {
            view.setPreviewMode(previewMode)
            view.setResolution(ProjectParams.getResolution())
        }
        // Registered last, after the view has its first resolution, and it must be balanced by the
        // unregister in onDestroy.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(resolutionReceiver, IntentFilter("action.resolution.change"))
    }

    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(resolutionReceiver)
    }

    private inner class ResolutionChangeReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == "action.resolution.change") {
                updateResolution()
            }
        }
    }

    private fun updateResolution() {
        val view = mView
        if (view is PublishStateListener) {
            view.setResolution(ProjectParams.getResolution())
        }
    }
}
