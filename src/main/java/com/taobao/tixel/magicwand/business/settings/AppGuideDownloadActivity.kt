/*
 * Shows a title and a download button, with values taken from the launching intent's "title" and
 * "pkgName" extras, each empty when absent. onCreate reads both extras, sets the layout and then
 * runs init. init sets the title text and styles the button. The back icon gets a
 * FinishClickListener and the button gets a MarketRedirectClickListener.
 */
package com.taobao.tixel.magicwand.business.settings

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants
import com.taobao.tixel.pifoundation.arch.BaseActivity
import com.taobao.tixel.util.drawable.DrawableUtils

class AppGuideDownloadActivity : BaseActivity() {
    /**
     * The first access caches the findViewById result, so these lazy views must only be read after
     * setContentView.
     */
    private val tvTitleLazy by lazy { findViewById<TextView>(R.id.tv_brand_title) }
    private val btnDownloadLazy by lazy { findViewById<TextView>(R.id.btn_brand_download) }
    private var title = ""
    internal var pkgName = ""
        private set
    private val btnDownload: TextView
        get() = btnDownloadLazy

    private fun initDownloadButton() {
        // The button gets a solid rounded background built in code from theme color and radius
        // constants.
        btnDownload.background = DrawableUtils.createSolidRoundRect(ThemeConstants.colorFB393F, ThemeConstants.dimen42Dp)
        btnDownload.setOnClickListener(MarketRedirectClickListener(this))
    }

    private val tvTitle: TextView
        get() = tvTitleLazy

    private fun init() {
        initTitle()
        initDownloadButton()
    }

    private fun initTitle() {
        findViewById<View>(R.id.icon_back).setOnClickListener(FinishClickListener(this))
        tvTitle.text = title
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The extras are read before init() because initTitle copies title into the view.
        title = intent.getStringExtra("title") ?: ""
        pkgName = intent.getStringExtra("pkgName") ?: ""
        setContentView(R.layout.app_guide_download_layout)
        init()
    }


    /** Gives the page's Java listeners the package to open in the app market. */
    companion object {
        @JvmStatic
        fun getPkgName(activity: AppGuideDownloadActivity): String = activity.pkgName
    }
}
