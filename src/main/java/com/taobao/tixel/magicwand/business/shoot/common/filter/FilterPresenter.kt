/*
 * Runs a filter picker that shows a loading view on create and requests up to 1000 materials of
 * one category. FilterMaterialListener then fills the list with a leading blank entry plus one
 * entry per material. The presenter owns that list and shares it with ShootFilterAdapter, so each
 * change is followed by an adapter notify. Clicking the blank entry clears the filter at once,
 * while clicking a material starts a download through FilterMaterialCallback. The companion
 * helpers expose loading, destroyed-state and selection calls to that callback.
 */
package com.taobao.tixel.magicwand.business.shoot.common.filter

import android.content.Context
import android.view.View
import com.taobao.taopai.material.bean.MaterialCategoryBean
import com.taobao.taopai.material.bean.MaterialDetail
import com.taobao.tixel.magicwand.business.edit.filter.FilterAdapter
import com.taobao.tixel.magicwand.business.edit.filter.FilterData
import com.taobao.tixel.magicwand.business.edit.filter.FilterView
import com.taobao.tixel.magicwand.business.edit.material.MaterialRequest
import com.taobao.tixel.pifoundation.arch.BasePresenter2

class FilterPresenter(context: Context, private val category: MaterialCategoryBean, private val callback: FilterAdapter.FilterSelectListener) : BasePresenter2(context), FilterAdapter.FilterSelectListener {

    internal val filterView: FilterView
    private val adapter: ShootFilterAdapter
    private val materialHelper = MaterialRequest(context)

    private val mList = mutableListOf<FilterData>()

    init {
        adapter = ShootFilterAdapter(mList, this)
        filterView = FilterView(context, adapter)
    }

    fun getCallback(): FilterAdapter.FilterSelectListener {
        return callback
    }

    override fun getView(): View {
        return filterView
    }

    override fun onEnterScope() {

    }

    override fun onCreate() {
        super.onCreate()
        loadMaterials()
    }

    private fun loadMaterials() {
        filterView.showLoadingView()
        // The request asks for page 0 with size 1000 in this category, and the reply arrives on
        // FilterMaterialListener, which hides the loading view again.
        materialHelper.loadMaterialList(0, 1000,
                category.categoryId,
                1, FilterMaterialListener(this))
    }

    internal fun setLoadingState(data: FilterData?, loading: Boolean) {
        // Entries are matched by identity rather than equality, so only the exact FilterData
        // instance handed out is updated, and a null data changes nothing.
        mList.forEachIndexed { index, i ->
            data?.also {
                if (i === it) {
                    i.mIsLoading = loading
                    adapter.notifyItemChanged(index)
                }
            }
        }
    }

    internal fun applyMaterials(list: List<MaterialDetail>?) {
        // A null list leaves the current entries and the adapter untouched.
        list?.also { materials ->
            mList.clear()
            // Index 0 is always a FilterData with no material, and onFilterClick treats it as
            // clearing the filter.
            mList.add(FilterData()) // normal
            materials.forEach { i ->
                mList.add(FilterData().also {
                    it.mMaterialDetail = i
                })
            }
            adapter.notifyDataSetChanged()
        }
    }

    internal fun markSelected(data: FilterData?) {
        // At most one entry ends up marked, by identity. With [blank, A, B], markSelected(A) marks
        // only A, while null or an object not in the list clears every mark.
        mList.forEach { i ->
            i.mIsCurValue = i === data
        }
        adapter.notifyDataSetChanged()
    }

    override fun onFilterClick(data: FilterData?) {
        val detail = data?.mMaterialDetail
        // Null data or the blank entry reports null to the outer callback and selects that entry
        // without any download.
        if (data == null || detail == null) {
            callback.onFilterClick(null)
            markSelected(data)
            return
        }
        materialHelper.downloadMaterial(detail, FilterMaterialCallback(this, data))
    }

    fun clearSelection() {
        mList.forEach{
            // A notify happens only when some entry was marked, so nothing redraws when there is
            // no selection.
            if(it.mIsCurValue){
                it.mIsCurValue = false
                adapter.notifyDataSetChanged()
            }
        }
    }

    internal fun getHostContext(): Context {
        return mContext
    }

    internal fun isHostDestroyed(): Boolean {
        return isDestroy()
    }

    /**
     * Reached by FilterMaterialCallback (written in Java).
     */
    companion object {
        @JvmStatic
        fun setItemLoading(presenter: FilterPresenter, data: FilterData?, loading: Boolean) {
            presenter.setLoadingState(data, loading)
        }

        @JvmStatic
        fun isDestroyed(presenter: FilterPresenter): Boolean = presenter.isHostDestroyed()

        @JvmStatic
        fun selectFilter(presenter: FilterPresenter, data: FilterData?) {
            presenter.markSelected(data)
        }

        @JvmStatic
        fun getHostContext(presenter: FilterPresenter): Context = presenter.getHostContext()
    }
}
