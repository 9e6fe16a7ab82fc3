/*
 * A vertical panel of export choices inflated from a layout: remote publish, save to local, and
 * cancel. Each click goes through a listener built with this view, and callback is exposed as a
 * public property. setPreviewMode and setResolution adjust visibility and the resolution label
 * through PublishStateListener. The lateinit views are all assigned in initViews during init, so
 * they are set before any of these methods runs.
 */
package com.taobao.tixel.pibusiness.publish

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.taobao.tixel.pibusiness.AppResources
import com.taobao.tixel.pibusiness.common.utils.ProjectParams
import com.taobao.tixel.pifoundation.util.style.DrawableFactory
import com.taobao.tixel.pifoundation.util.style.UiStyles

class PublishAlternativeViewNew(context: Context, val callback: ExportCallback) : LinearLayout(context), PublishStateListener {

    private lateinit var mPublishCommon : View
    private lateinit var mLocalAera : View
    private lateinit var mExtraContainer : View
    private lateinit var resolutionView : View
    private lateinit var tvResolution : TextView

    init {
        orientation = VERTICAL
        initViews(context)
    }

    private fun initViews(context : Context) {
        LayoutInflater.from(context).inflate(AppResources.AppLayouts.publish_alternative_layout_new,this,true)
        mPublishCommon = findViewById(AppResources.id.publish_remote_common)
        mPublishCommon.setOnClickListener(PublishButtonListener(this))
        // Remote publish is hidden entirely when the template came from extra.
        if (ProjectParams.isTemplateFromExtra()) {
            mPublishCommon.visibility = View.GONE
        }
        mLocalAera = findViewById(AppResources.id.publish_local_tv)
        mLocalAera.setOnClickListener(SaveLocalButtonListener(this))
        mExtraContainer = findViewById(AppResources.id.public_extra_container)
        resolutionView = findViewById(AppResources.id.fl_resolution_view)
        tvResolution = findViewById(AppResources.id.tvResolution)

        val cancelView = findViewById<View>(AppResources.id.publish_cancel_view)
        cancelView.background = DrawableFactory.createSolidRoundedGradient(UiStyles.colorHex313233,UiStyles.dp24)
        cancelView.setOnClickListener(CancelButtonListener(this))

    }

    override fun onPreviewReady() {

    }

    override fun setPreviewMode(mode: Int) {
        // Infix and binds tighter than >, so this reads as (mode and 1) > 0. Mode 16 hides the
        // local option but keeps the extra container, mode 0 hides both, and mode 17 shows both.
        val canSaveToLocal = mode and 1 > 0
        val canSaveWithExtra = mode and 0b10000 > 0
        mLocalAera.visibility = if (canSaveToLocal) View.VISIBLE else View.GONE
        if (!canSaveToLocal && !canSaveWithExtra) {
            // This only ever hides the container; a later mode does not make it visible again.
            mExtraContainer.visibility = View.GONE
        }
    }

    override fun setResolution(resolution: Int) {
        // Any value other than 720 or 1080, including 0, shows the 2K/4K label.
        val resStr = when(resolution) {
            720 -> { "720P" }
            1080 -> { "1080P" }
            else -> { "2K/4K" }
        }
        tvResolution.text = resStr
    }

}
