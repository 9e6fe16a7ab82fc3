/*
 * Drives the live tab. It owns the item list, hands that same list object to LiveAdapter, and
 * wraps the adapter in a LiveTabLayout that serves as the tab's view. Data arrives through
 * LiveRequestModel callbacks that rebuild the list in place, on creation, when scrolling allows
 * more, or when a "more" entry is chosen. Selection lives in each LiveBean's checked flag, and
 * selectBean leaves only its bean checked. The tab host learns of the selection through
 * hasNextPage, the footer listener and onActivityResult after the preview screen returns.
 */
package com.taobao.tixel.magicwand.business.select.base.tab.live

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.taobao.tixel.magicwand.business.select.base.tab.TabCallback
import com.taobao.tixel.magicwand.business.select.base.tab.TabStateListener
import com.taobao.tixel.magicwand.common.navigation.Navigator
import com.taobao.tixel.magicwand.common.network.live.LiveBaseData
import com.taobao.tixel.magicwand.common.network.live.LiveBean
import com.taobao.tixel.magicwand.common.network.live.LiveCommonItemData
import com.taobao.tixel.magicwand.common.network.live.LiveRequestModel
import com.taobao.tixel.magicwand.common.network.live.LiveResponseData
import com.taobao.tixel.pifoundation.arch.BasePresenter2

class LivePresenter(context: Context?, private val mCallback: TabCallback) : BasePresenter2(context),
        TabStateListener, LiveItemView.OnLiveItemActionListener {
    private val repository = LiveRequestModel()
    /**
     * The adapter shares this list by reference. It must be changed in place with clear and addAll
     * and followed by a notify call, never replaced.
     */
    private val mList = mutableListOf<LiveBaseData>()
    private val adapter = LiveAdapter(mList, this)
    private val listView = LiveTabLayout(context, adapter, mCallback)
    private var selectedBean: LiveBean? = null

    private fun clearChecked() {
        for (data in mList) {
            if (data is LiveCommonItemData) {
                data.dataBean?.checked = false
            }
        }
    }

    /**
     * Scans every common item; an item with a null dataBean counts as unchecked.
     */
    private fun hasChecked(): Boolean {
        for (data in mList) {
            if (data is LiveCommonItemData && data.dataBean?.checked == true) {
                return true
            }
        }
        return false
    }

    /**
     * Every other check is cleared first, so only this bean stays checked. The list is then
     * redrawn and the bean is shown in the layout.
     */
    private fun selectBean(bean: LiveBean) {
        clearChecked()
        bean.checked = true
        selectedBean = bean
        adapter.notifyDataSetChanged()
        listView.showLiveBean(bean)
    }

    /**
     * The flag is true on the first load and false when scrolling asks for more. In both cases the
     * callback rebuilds the list through refresh.
     */
    private fun requestData(autoRefresh: Boolean) {
        repository.requestLives(autoRefresh) { refresh() }
    }

    private fun refresh() {
        mList.clear()
        // When buildItems returns null the list stays empty, but the adapter is still told to
        // redraw.
        repository.buildItems()?.also {
            mList.addAll(it)
        }
        adapter.notifyDataSetChanged()
    }

    override fun onEnterScope() {
        super.onEnterScope()
    }

    override fun onExitScope() {
        super.onExitScope()
    }

    override fun getView(): View? {
        return listView
    }

    /**
     * The host's next step is offered only while some live item is checked. loadNextPage then
     * clears all checks.
     */
    override fun hasNextPage(): Boolean {
        return hasChecked()
    }

    override fun loadNextPage() {
        clearChecked()
        adapter.notifyDataSetChanged()
    }

    override fun onLiveChecked(position: Int, liveBean: LiveBean) {
        // If the callback says this presenter, identified by its hashCode, can select, the choice
        // is deferred to a footer click listener that holds the bean. Otherwise the bean is
        // selected right away.
        if (mCallback.canSelectItem(hashCode())) {
            mCallback.setFooterClickListener(LiveCheckedClickListener(this@LivePresenter, liveBean))
        } else {
            selectBean(liveBean)
        }
    }

    override fun onLiveUnchecked(position: Int, liveBean: LiveBean) {
        liveBean.checked = false
        adapter.notifyDataSetChanged()
        listView.showLiveBean(liveBean)
    }

    override fun onLivePreview(position: Int, liveBean: LiveBean) {
        selectedBean = liveBean
        // the result comes back in onActivityResult with request code 1
        Navigator.openLivePreview(mContext as Activity, liveBean, 1)
    }

    override fun onLiveItemSelected(position: Int, live: LiveResponseData.Live) {
        repository.loadMore(live) { refresh() }
    }

    fun getSelectedBean(): LiveBean? {
        return selectedBean
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Acts only for request code 1, a RESULT_OK result and a remembered bean.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK && selectedBean != null) {
            val needImport = data!!.getBooleanExtra("need_import", false)
            val isSelectMedia = data.getBooleanExtra("is_select_media", false)
            val bean = selectedBean!!
            // When is_select_media is true, all other checks are cleared and the bean is checked.
            // The callback then gets onItemRemoved with this presenter's hashCode, and tab action
            // 1 runs if need_import is also set. When is_select_media is false, only this bean is
            // unchecked.
            if (isSelectMedia) {
                clearChecked()
            }
            bean.checked = isSelectMedia
            adapter.notifyDataSetChanged()
            listView.showLiveBean(bean)
            if (isSelectMedia) {
                mCallback.onItemRemoved(hashCode())
                if (needImport) {
                    mCallback.onTabActionClick(1)
                }
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        requestData(true)
        listView.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Both positions are null when the layout manager is missing, and they are passed
                // to canLoadMore as they are.
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager?
                val firstVisibleItemPosition = layoutManager?.findFirstVisibleItemPosition()
                val lastVisibleItemPosition = layoutManager?.findLastVisibleItemPosition()
                // This runs on every scroll event, so canLoadMore alone decides whether another
                // request is made.
                if (repository.canLoadMore(firstVisibleItemPosition, lastVisibleItemPosition)) {
                    requestData(false)
                }
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    companion object {
        /**
         * Static access to the private selectBean and mCallback for code outside this class.
         */
        @JvmStatic
        fun selectItem(presenter: LivePresenter, bean: LiveBean) {
            presenter.selectBean(bean)
        }

        @JvmStatic
        fun getCallback(presenter: LivePresenter): TabCallback = presenter.mCallback
    }
}
