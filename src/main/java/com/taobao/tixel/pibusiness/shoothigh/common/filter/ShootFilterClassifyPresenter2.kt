/*
 * Presents one material category as a filter list. On creation it shows a loading view and
 * requests the category's materials; MaterialListListener hands them back through the companion
 * accessors, and setMaterialList turns them into rows shown by the adapter inside a FilterView. A
 * tap on the leading empty row is reported at once as a null selection, while a tap on a real
 * material starts a file download handled by FilterMaterialListener. The adapter and every
 * selection and loading helper share mList, and the helpers match rows by object identity.
 */
package com.taobao.tixel.pibusiness.shoothigh.common.filter

import android.content.Context
import android.view.View
import com.taobao.taopai.material.bean.MaterialCategoryBean
import com.taobao.taopai.material.bean.MaterialDetail
import com.taobao.tixel.pibusiness.edit.filter.FilterAdapter
import com.taobao.tixel.pibusiness.edit.filter.FilterView
import com.taobao.tixel.pibusiness.material.MaterialRequest
import com.taobao.tixel.pifoundation.arch.BasePresenter2
import com.taobao.tixel.pimarvel.model.material.MaterialData

class ShootFilterClassifyPresenter2(
    context: Context,
    private val categoryBean: MaterialCategoryBean,
    callback: FilterAdapter.OnItemClickListener,
) : BasePresenter2(context), FilterAdapter.OnItemClickListener {

    private val materialRepository: MaterialRequest = MaterialRequest(context)
    /**
     * Backing rows for the adapter; once materials have loaded, index 0 is the empty entry.
     */
    private val mList: MutableList<MaterialData> = ArrayList<MaterialData>()
    private val adapter: ShootFilterAdapter = ShootFilterAdapter(mList, this)
    /**
     * Outer listener; it receives null when the empty entry is tapped.
     */
    val callback: FilterAdapter.OnItemClickListener = callback
    private val filterView: FilterView = FilterView(context, adapter)

    override fun onCreate() {
        super.onCreate()

        loadMaterials()
    }
    
    private fun loadMaterials() {
        filterView.showLoadingView()
        // Results arrive through MaterialListListener, which hides the loading view on success and
        // on failure.
        materialRepository.loadMaterialList(
            0,
            1000,
            categoryBean.categoryId,
            1,
            MaterialListListener(this)
        )
    }

    private fun setMaterialList(mList: List<MaterialDetail>?) {
        // A null list keeps the previous rows; an empty list leaves only the empty entry, and
        // three details give four rows.
        if (null != mList) {
            this.mList.clear()
            this.mList.add(MaterialData()) // empty
            for (item in mList) {
                val data = MaterialData()
                data.mMaterialDetail = item
                this.mList.add(data)
            }
            adapter.notifyDataSetChanged()
        }
    }

    private fun setItemLoading(data: MaterialData?, isLoading: Boolean) {
        for ((i, item) in mList.withIndex()) {
            // Identity match, so only the exact instance passed in is updated and redrawn.
            if (item === data) {
                item.mIsLoading = isLoading
                adapter.notifyItemChanged(i)
            }
        }
    }

    fun clearSelection() {
        for (item in mList) {
            if (item.mIsCurValue) {
                item.mIsCurValue = false
                adapter.notifyDataSetChanged()
            }
        }
    }

    private fun markSelected(data: MaterialData?) {
        for (o in mList) {
            // One row ends up selected when data is in mList; passing null or an object not in the
            // list clears every mark.
            o.mIsCurValue = (o === data)
        }
        adapter.notifyDataSetChanged()
    }

    override fun onItemClick(data: MaterialData?) {
        // Covers both a null tap and the leading empty entry, whose MaterialData has no detail;
        // markSelected then highlights that entry, or clears all marks for null.
        if (data?.mMaterialDetail == null) {
            callback.onItemClick(null)
            markSelected(data)
            return
        }
        // A real item is not selected here; FilterMaterialListener receives it together with this
        // presenter.
        materialRepository.loadMaterialFile(data.mMaterialDetail, FilterMaterialListener(this, data))
    }

    override fun onEnterScope() {
    }

    /**
     * The FilterView built in the constructor wraps the adapter over mList.
     */
    override fun getView(): View = filterView

    // Access points for the material list and download listeners.
    companion object {

        @JvmStatic
        fun getFilterView(presenter: ShootFilterClassifyPresenter2): FilterView {
            return presenter.filterView
        }

        @JvmStatic
        fun selectItem(presenter: ShootFilterClassifyPresenter2, data: MaterialData?) {
            presenter.markSelected(data)
        }

        @JvmStatic
        fun setItemLoading(
            presenter: ShootFilterClassifyPresenter2,
            data: MaterialData?,
            isLoading: Boolean
        ) {
            presenter.setItemLoading(data, isLoading)
        }

        @JvmStatic
        fun setMaterials(
            presenter: ShootFilterClassifyPresenter2,
            detailList: List<MaterialDetail?>?
        ) {
            @Suppress("UNCHECKED_CAST")
            presenter.setMaterialList(detailList as List<MaterialDetail>?)
        }

        @JvmStatic
        fun getHostContext(presenter: ShootFilterClassifyPresenter2): Context {
            return presenter.mContext
        }

        @JvmStatic
        fun isPresenterDestroyed(presenter: ShootFilterClassifyPresenter2): Boolean {
            return presenter.isDestroy
        }
    }
}
