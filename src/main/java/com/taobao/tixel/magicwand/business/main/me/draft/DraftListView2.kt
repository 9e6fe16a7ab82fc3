/*
 * Shows a vertical, non-checkable list of drafts in a RecyclerView and passes each item's more
 * action to a callback supplied by the caller. The owner fills the list with setDrafts, and must
 * call setCallback before more actions have any effect. getView returns the RecyclerView itself so
 * a host can attach it.
 */
package com.taobao.tixel.magicwand.business.main.me.draft

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.taobao.tixel.magicwand.business.main.me.draft.common.DraftContentAdapter
import com.taobao.tixel.magicwand.business.main.me.draft.common.DraftContentItemView
import com.taobao.tixel.magicwand.common.dimens.ThemeConstants
import com.taobao.tixel.pifoundation.arch.BasePresenter2
import com.taobao.tixel.pimarvel.draft.BaseProjectBean
import com.taobao.tixel.pimarvel.draft.DraftBean

class DraftListView2(context: Context) : BasePresenter2(context),
        DraftContentItemView.OnItemActionListener {

    /**
     * Stays null until setCallback is called, and onItemMore ignores events while it is null.
     */
    private var callback: ((BaseProjectBean) -> Unit)? = null
    private val recyclerView = RecyclerView(context)
    private val adapter: DraftContentAdapter = DraftContentAdapter(this)

    init {
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(
                mContext, LinearLayoutManager.VERTICAL, false)
        recyclerView.setBackgroundColor(ThemeConstants.color242424)
        // Selection is turned off for this list, and onItemChecked below ignores checks as well.
        adapter.setCheckable(false)
    }

    override fun onItemChecked(draftBean: BaseProjectBean) {
    }

    override fun onItemMore(draftBean: BaseProjectBean) {
        if (callback != null) {
            callback!!.invoke(draftBean)
        }
    }

    fun setDrafts(drafts: List<DraftBean>) {
        // Hands the whole list to the adapter; nothing is filtered or merged here.
        adapter.setItems(drafts)
    }

    override fun checkData(): Boolean {
        return super.checkData()
    }

    override fun getView(): View {
        return recyclerView
    }

    override fun onCreate() {
        super.onCreate()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    fun setCallback(callback: (BaseProjectBean) -> Unit) {
        this.callback = callback
    }
}
