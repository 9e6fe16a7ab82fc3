/*
 * Shows a template list in a tab, creating the list presenter whenever the view is created and
 * destroying it with the fragment. The entry config is built with fixed values on the first view
 * creation and reused afterwards. When an export callback is present, a receiver is registered for
 * export success and failure broadcasts and passes the video path or error to that callback. The
 * receiver is unregistered in onDestroy.
 */
package com.taobao.tixel.pibusiness.creator.template

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.taobao.tixel.pibusiness.creator.TabFragmentCallback
import com.taobao.tixel.pibusiness.template.list.TemplateListPresenter
import com.taobao.tixel.pibusiness.template.list.TemplateListUtils
import com.taobao.tixel.pifoundation.arch.BasePresenter2

open class TemplateTabFragment: Fragment(), TabFragmentCallback{

    private var presenter: BasePresenter2? = null
    private var templateConfig: TemplateEntryConfig? = null
    private var exportCallback: TemplateCallback? = null
    private var exportReceiver: ExportResultReceiver? = null

    companion object {}

    override fun handleTabEvent(tabType: String, index: Int) {
        // Only the template tab enters the scope; every other tab type is ignored.
        if (tabType == "template")
            presenter?.performEnterScope()
    }

    override fun onBackPressed(): Boolean {
        return false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        container?.let {
            // A config is built only once, so later view re-creations keep the same template id.
            if (templateConfig == null) {
                templateConfig = TemplateEntryConfig(
                    "qinpai",
                    "video_plus",
                    TemplateListUtils.getPublicTypeId(),
                    true
                )
            }
            presenter = TemplateListPresenter(templateConfig!!, context)
            presenter?.performCreate()
            if (exportCallback != null) {
                exportReceiver = ExportResultReceiver()
                val intentFilter = IntentFilter()
                intentFilter.addAction("action.video.export.success")
                intentFilter.addAction("action.video.export.fail")
                context?.let {
                        // Registered with LocalBroadcastManager, so only broadcasts sent through
                        // it inside this app reach the receiver.
                        LocalBroadcastManager.getInstance(context!!).registerReceiver(
                            exportReceiver!!,
                            intentFilter
                        )
                }
            }
            return presenter?.view
        }
        return null
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.performDestroy()
        // Unregisters only when a receiver was made and the fragment still has a context, because
        // requireContext throws without one.
        if (context != null && exportReceiver != null) {
            LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(exportReceiver!!)
        }
    }



    /**
     * An inner class, so that it can reach the enclosing fragment's exportCallback.
     */
    private inner class ExportResultReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == "action.video.export.success") {
                // The path is passed on as read and is null if the extra is missing.
                val videoPath = intent.getStringExtra("videoPath")
                exportCallback?.onSuccess(videoPath)
            } else if (intent.action == "action.video.export.fail") {
                exportCallback?.onFail(
                    intent.getStringExtra(
                        "error")
                )
            }
        }

    }
}
