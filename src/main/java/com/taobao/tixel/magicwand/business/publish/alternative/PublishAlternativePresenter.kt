/*
 * Presenter that owns the publish-choice view and relays each of its five export actions to an
 * optional outer listener, doing nothing when that listener is null. In onCreate, when the view
 * implements ResolutionControl, it configures the view with computeFlags and the current
 * resolution. It also registers a local broadcast receiver for resolution changes, which onDestroy
 * unregisters. A received change re-reads the project resolution into the view, and entering scope
 * resets it.
 */
package com.taobao.tixel.magicwand.business.publish.alternative

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants
import com.taobao.tixel.pibusiness.common.utils.ProjectParams
import com.taobao.tixel.pifoundation.arch.BasePresenter2

class PublishAlternativePresenter(context: Context, var exportListener: ExportActionListener?) : BasePresenter2(context), ExportActionListener {

    /**
     * The view is given this presenter as its ExportActionListener, so its clicks come back
     * through the overrides below before reaching exportListener.
     */
    private val mView: View = PublishAlternativeViewNew(context, this)
    private val resolutionReceiver = ResolutionChangeReceiver()

    init {
        mView.setBackgroundColor(ThemeConstants.panelBackgroundColor)
    }

    override fun onExportPrimary() {
        if (null != exportListener)
            exportListener!!.onExportPrimary()
    }

    override fun onExportSecondary() {
        if (null != exportListener)
            exportListener!!.onExportSecondary()
    }

    override fun onExportDefault() {
        if (null != exportListener)
            exportListener!!.onExportDefault()
    }

    override fun onSkipExport() {
        if (null != exportListener)
            exportListener!!.onSkipExport()
    }

    override fun onCancelExport() {
        if (null != exportListener)
            exportListener!!.onCancelExport()
    }

    override fun getView(): View {
        return mView
    }

    private fun refreshResolution() {
        // The view is typed as plain View, so resolution updates happen only when it also
        // implements ResolutionControl.
        if (mView is ResolutionControl) {
            val controller = mView as ResolutionControl
            controller.setResolution(ProjectParams.getResolution())
        }
    }


    override fun onEnterScope() {
        super.onEnterScope()
        if (mView is ResolutionControl) {
            val controller = mView as ResolutionControl
            controller.onResolutionReset()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(resolutionReceiver)
    }

    override fun onCreate() {
        super.onCreate()
        // The flags are computed once per onCreate; a later change to them is not pushed to the
        // view.
        val computeFlags = PublishAlternativeFlags.INSTANCE.computeFlags()
        if (mView is ResolutionControl) {
            val controller = mView as ResolutionControl
            controller.onResolutionStep(computeFlags)
            controller.setResolution(ProjectParams.getResolution())
        }
        // 监听分辨率修改的事件
        LocalBroadcastManager.getInstance(mContext).registerReceiver(resolutionReceiver, IntentFilter("action.resolution.change"))
    }

    private inner class ResolutionChangeReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The action is compared again even though the filter already names it, so any other
            // delivery is ignored.
            if ("action.resolution.change" == intent.action) {
                refreshResolution()
            }
        }
    }

}
