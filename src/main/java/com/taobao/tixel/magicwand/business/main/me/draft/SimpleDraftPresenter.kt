/*
 * Shows drafts as a vertical list in a RecyclerView that this presenter builds itself and returns
 * as its view. It turns an item's more action into a selection, which it reports to one callback
 * set by the caller. Callers push new data with refresh(list) or redraw the current items with
 * refresh(). The adapter is given this presenter, so item actions come back through onItemMore and
 * onItemChecked.
 */
package com.taobao.tixel.magicwand.business.main.me.draft

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.taobao.tixel.magicwand.business.main.me.draft.common.DraftContentAdapter
import com.taobao.tixel.magicwand.business.main.me.draft.common.DraftContentItemView.OnItemActionListener
import com.taobao.tixel.magicwand.common.constdef.UIConst
import com.taobao.tixel.pifoundation.arch.BasePresenter
import com.taobao.tixel.pimarvel.draft.BaseProjectBean
import com.taobao.tixel.pimarvel.draft.DraftBean

class SimpleDraftPresenter(context: Context) : BasePresenter(context), OnItemActionListener {
    private val mRecycleView = RecyclerView(context)
    private val mDraftContentAdapter = DraftContentAdapter(this)

    init {
        mRecycleView.apply {
            adapter = mDraftContentAdapter
            layoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)
            setBackgroundColor(UIConst.color_242424)
        }
        // The more button is hidden, so this list only picks a draft and onItemChecked stays empty.
        mDraftContentAdapter.setCheckable(false)
    }

    /**
     * Null until setCallback runs, so a more action that arrives before then is dropped without
     * effect.
     */
    private var mSelectCallback : ((BaseProjectBean?) -> Unit)? = null

    fun setCallback(callback : ((BaseProjectBean?) -> Unit)) {
        mSelectCallback = callback
    }

    override fun onCreate() {
        super.onCreate()
    }

    /**
     * Redraws the items the adapter already holds without replacing them, unlike the overload
     * below.
     */
    fun refresh() {
        mDraftContentAdapter.notifyDataSetChanged()
    }

    fun refresh(list: List<DraftBean>) {
        mDraftContentAdapter.setItems(list)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun checkData(): Boolean {
        return super.checkData()
    }

    override fun getView(): View {
        return mRecycleView
    }

    /**
     * Reports the tapped draft as the selection; the bean may be null and is passed on unchanged.
     */
    override fun onItemMore(projectBean: BaseProjectBean?) {
        mSelectCallback?.invoke(projectBean)
    }

    override fun onItemChecked(projectBean: BaseProjectBean?) {
    }

}
