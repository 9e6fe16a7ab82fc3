/*
 * Presenter of a tabbed picker: a TabPickView over BaseEditPickAdapter pages, with this presenter
 * acting as the view's callback. It keeps the index of the current page. Page switches use it to
 * move exit and enter scope from the old page presenter to the new one. Result callbacks and
 * first-tab reselection also use it to reach the right page. Destroying it destroys every page
 * presenter the adapter holds.
 */
package com.taobao.tixel.pibusiness.select.edit.select

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import com.taobao.tixel.pibusiness.AppResources
import com.taobao.tixel.pibusiness.common.track.TrackUtils
import com.taobao.tixel.pibusiness.select.base.MediaSelectorBase
import com.taobao.tixel.pibusiness.select.base.model.bean.BaseLocalMediaBean
import com.taobao.tixel.pibusiness.select.base.model.bean.LocalMediaShowBean
import com.taobao.tixel.pibusiness.select.base.tab.TabPickView
import com.taobao.tixel.pifoundation.arch.BasePresenter2
import com.taobao.tixel.pifoundation.util.ResourceUtils

/**
 * #view:TabPickView,
 */
class BaseEditPickPresenter(context: Context?,
                            private var initialPosition: Int,
                            private val selectCallback: BackInterceptor? = null)
    : BasePresenter2(context), TabPickView.IViewCallback {

    private val tabView: TabPickView
    private val adapter = BaseEditPickAdapter()
    /**
     * Index of the page that currently has scope; only onPageSelected changes it.
     */
    private var currentPosition: Int = initialPosition
    private val selectMediaList: MutableList<LocalMediaShowBean> = ArrayList()

    init {
        tabView = TabPickView(mContext, adapter, this)
        // When the optional selectCallback reports interceptBack() as true, the tab at index 1 is
        // limited and shows the topic_image_limited_tips text.
        if (selectCallback != null && selectCallback.interceptBack()) {
            tabView.setLimitedTab(1, ResourceUtils.getString(AppResources.StringRes2.topic_image_limited_tips))
        }
    }

    private val mStartTime = System.currentTimeMillis()

    /**
     * Reselecting the first tab opens or closes the folder list of the local album, if that page
     * is one.
     */
    override fun onFirstTabReselected() {
        val firstTab = adapter.getItemAt(0)
        if (firstTab is MediaSelectorBase) {
            firstTab.toggleFolderView()
        }
    }

    fun findAlbumPresenter(): MediaSelectorBase? {
        return adapter.findAlbumPresenter()
    }

    override fun getView(): View {
        return tabView
    }

    /**
     * Cross presenter call back.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val presenter = adapter.getItemAt(currentPosition)
        // Only request code 3 acts, and only while the current page is the local album; data must
        // then be non-null or the !! throws.
        if (presenter is MediaSelectorBase && requestCode == 3) {
            presenter.syncSelection(data!!.getParcelableExtra<BaseLocalMediaBean>("media_info"),
                    data.getBooleanExtra("is_select_media", false))
            // After the selection is synced, the album proceeds as if its next button had been
            // clicked.
            presenter.onNextClick()
        }
    }

    override fun onCloseBtnClick() {
        (mContext as Activity).finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pages with no presenter are skipped by the null-safe call.
        for (i in 0 until adapter.count) {
            val presenter = adapter.getItemAt(i)
            presenter?.performDestroy()
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageSelected(position: Int) {
        // The old page leaves scope before currentPosition moves, so it exits before the new page
        // enters.
        if (null != adapter.getItemAt(currentPosition)) {
            adapter.getItemAt(currentPosition)!!.performExitScope()
        }

        currentPosition = position
        if (null != adapter.getItemAt(currentPosition)) {
            adapter.getItemAt(currentPosition)!!.performEnterScope()
        }

        // Selecting page 1 also sends the "videozone_click" exposure event.
        if (position == 1) {
            TrackUtils.sendHomeExposure("videozone_click", null)
        }
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

}
