/*
 * Handles a tab tap. It sends click and exposure tracking, turns the tab index into a pager page
 * and moves the pager there. If that page's fragment implements TabFragmentCallback, it passes the
 * tab name on. It then broadcasts the record-mode change on the event bus and hides the
 * recommendation banner.
 */
package com.taobao.tixel.pibusiness.creator

import android.view.View
import com.taobao.tixel.pibusiness.common.track.TrackUtils
import com.taobao.tixel.pibusiness.common.b.ParamKeys
import com.taobao.umipublish.framework.EventBus
import com.taobao.umipublish.framework.Params

class TabSelectListener(
    val presenter: CreatorTabPresenter
) : TabStrip.OnTabSelectedListener {
    override fun onTabSelected(tab: TabStrip.Tab, fromUser: Boolean) {
        val index = tab.index

        TrackUtils.sendPageClickSimple(presenter.getTabId(index), "", null)
        TrackUtils.sendPageExposureSimple("album", "tab_" + presenter.getTabId(index), null)

        // Photo and video tabs share the record page, so tab indexes map onto fewer pages
        val pageIndex = when (index) {
            2 -> {
                1
            }
            3 -> {
                2
            }
            else -> {
                index
            }
        }

        presenter.viewPager!!.setCurrentItem(pageIndex, true)

        val adapter: CreatorAdapter = presenter.creatorAdapter

        // Stops getItem from being called with an index outside the adapter's page count.
        if (pageIndex >= 0 && pageIndex < adapter.count) {
            val fragment = adapter.getItem(pageIndex)
            if (fragment is TabFragmentCallback) {
                fragment.handleTabEvent(tab.name, pageIndex)
            }
        }

        // Listeners receive the tab name, not its index, under the local params key.
        EventBus.getInstance().notifyListeners(ParamKeys.instance.changeRecordModeKey,
                Params.create()
                        .put(ParamKeys.instance.localParamsKey, tab.name)
        )
        presenter.recommendBanner?.visibility = View.GONE
    }
}
