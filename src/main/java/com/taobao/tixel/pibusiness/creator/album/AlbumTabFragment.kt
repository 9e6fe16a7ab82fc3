/*
 * Hosts the album picking screen as a tab: onCreateView builds a BaseEditPickPresenter whose view
 * becomes the fragment's view. Tab, back and activity-result callbacks are passed on to that
 * presenter or to the album presenter it finds. The presenter is the shared state, so every method
 * that uses it does nothing until onCreateView has run with a non-null container.
 */
package com.taobao.tixel.pibusiness.creator.album

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.taobao.tixel.pibusiness.creator.TabFragmentCallback
import com.taobao.tixel.pibusiness.select.base.model.bean.BaseLocalMediaBean
import com.taobao.tixel.pibusiness.select.edit.select.BackInterceptor
import com.taobao.tixel.pibusiness.select.edit.select.BaseEditPickPresenter
import com.taobao.tixel.pifoundation.arch.BasePresenter2

class AlbumTabFragment : Fragment(), TabFragmentCallback, BackInterceptor {

    private var tabType = 0

    private var tabLocked = false

    private var presenter : BasePresenter2? = null
    /**
     * Without a parent container no presenter is made and null is returned, which leaves every
     * later presenter call inert; performCreate runs before the view is read.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (container != null) {
            presenter = BaseEditPickPresenter(container.context, tabType, this)
            presenter?.performCreate()
            return presenter?.view
        }
        return null
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter?.performDestroy()
    }


    /**
     * Only the tab id "album" enters the presenter's scope; any other id is ignored.
     */
    override fun handleTabEvent(tabId: String?, tabIndex: Int) {
        if (tabId == "album") {
            presenter?.performEnterScope()
        }
    }

    /**
     * One-way switch: nothing here resets it, so once locked every later interceptBack returns
     * true.
     */
    fun lockTab(){
        tabLocked = true
    }

    override fun interceptBack(): Boolean {
        return tabLocked
    }


    fun setLimitedTab(limitStartTab: Int, limitedToast: String) {
        if (presenter != null) {
            val albumPresenter = (presenter as BaseEditPickPresenter).findAlbumPresenter()
            albumPresenter?.setLimitedTab(limitStartTab, limitedToast)
        }
    }

    /**
     * Maps the multi-select flag onto the album presenter's preview permission.
     */
    fun setMultiSelect(select: Boolean) {
        if (presenter != null) {
            val albumPresenter = (presenter as BaseEditPickPresenter).findAlbumPresenter()
            albumPresenter?.setAllowPreview(select)
        }
    }


    override fun onBackPressed(): Boolean {
        return false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 3 with a result intent is handled; a missing is_select_media extra
        // counts as not selected.
        if (requestCode == 3 && data != null) {
            val selected = data.getBooleanExtra("is_select_media", false)
            val mediaBean = data.getParcelableExtra<BaseLocalMediaBean>("media_info")
            handleMediaResult(mediaBean, selected, resultCode == Activity.RESULT_OK)
        }
    }

    /**
     * Syncs the selection first, then advances only when the sync returns true and the result was
     * RESULT_OK. For example, a selected item with RESULT_CANCELED just updates the selection, and
     * a missing album presenter gives null, so nothing happens.
     */
    private fun handleMediaResult(mediaBean: BaseLocalMediaBean, selected: Boolean, isConfirm: Boolean) {
        presenter?.let {
            it as BaseEditPickPresenter
            val selectResult = it.findAlbumPresenter()?.syncSelection(mediaBean, selected)
            if (selectResult != null && selectResult and isConfirm) {
                it.findAlbumPresenter()?.onNextClick()
            }
        }
    }

}
