/*
 * Base presenter for one material category: it shows a grid filled from that category's material
 * list and starts a download when an item is tapped. On entering scope it loads the list once
 * through MaterialRequest, and MaterialListCallback hands the result to the subclass through
 * onDataLoaded2 or shows the empty view. mList is the adapter's backing list, so subclasses fill
 * it and the grid shows it. isNeedLoad is cleared while a load runs and after a success, and it is
 * set again after a failure so the next onEnterScope retries.
 */
package com.taobao.tixel.pibusiness.material

import android.content.Context
import android.view.View
import com.taobao.taopai.business.util.ToastUtil
import com.taobao.taopai.material.bean.MaterialCategoryBean
import com.taobao.taopai.material.bean.MaterialDetail
import com.taobao.taopai.material.bean.MaterialListBean
import com.taobao.taopai.material.request.materiallist.IMaterialListListener
import com.taobao.tixel.pibusiness.AppResources
import com.taobao.tixel.pifoundation.arch.BasePresenter2
import com.taobao.tixel.pimarvel.model.base.BaseData

/**
 * 组件基类
 */
abstract class BaseMaterialPanel<T : BaseData>(
        context: Context,
        private val categoryBean: MaterialCategoryBean,
        val listener: MaterialTypeCallback<T>?
) : BasePresenter2(context), MaterialItemCallback<T> {
    protected val mList: MutableList<T> = ArrayList()
    private val materialRequest: MaterialRequest = MaterialRequest(context)
    protected var isNeedLoad: Boolean = true
    /**
     * getSpanCount() runs here, during this base constructor and before subclass properties are
     * set, so overrides must not depend on subclass state.
     */
    protected val mAdapter: MaterialAdapter<T> = MaterialAdapter(mList, getSpanCount(), this)
    private val gridView: MaterialGridView<T> = MaterialGridView(mContext, mAdapter, getSpanCount())

    abstract fun getTitle(): String

    abstract fun getMaterialType(): Int

    abstract fun getSpanCount(): Int

    /**
     * 加载分类下的素材列表
     */
    private fun loadMaterials() {
        gridView.showLoadingView()
        isNeedLoad = false
        // Asks for up to 1000 items from offset 0, which is the whole category in one call.
        // isNeedLoad is already false, so entering scope again while the request runs starts no
        // second load.
        materialRequest.loadMaterialList(0, 1000, categoryBean.categoryId, getMaterialType(), MaterialListCallback())
    }

    /**
     * 下载素材
     * @param bean item
     */
    private fun downloadMaterial(bean: T) {
        // If mMaterialDetail is null, loadMaterialFile returns without calling the callback, so
        // nothing happens.
        materialRequest.loadMaterialFile(bean.mMaterialDetail, MaterialDownloadCallback(this, bean))
    }

    abstract fun onDataLoaded2(list: List<MaterialDetail>)

    override fun onEnterScope() {
        super.onEnterScope()
        // After a successful load this is false, so later scope entries keep the list already
        // shown.
        if (isNeedLoad) {
            loadMaterials()
        }
    }

    override fun getView(): View {
        return gridView
    }

    override fun onItemClick(bean: T) {
        downloadMaterial(bean)
    }

    override fun onItemLongClick(bean: T) {
        updateItem(bean)
    }

    /**
     * An item was downloaded and chosen; marks it as the current value.
     */
    open fun bindItem(data: T) {
        mAdapter.setCurrent(data)
    }

    /**
     * Long press on an item; panels with favorites add or remove it there.
     */
    open fun updateItem(bean: T) {
    }

    private inner class MaterialListCallback : IMaterialListListener {

        override fun onFail(errorCode: String?, errorInfo: String?) {
            // Failure clears the spinner, shows the empty view and re-arms the load before the
            // toast.
            gridView.hideLoadingView()
            gridView.showEmptyView()
            isNeedLoad = true
            ToastUtil.toastShow(mContext, AppResources.StringRes2.data_load_fail)
        }

        override fun onSuccess(bean: MaterialListBean?) {
            isNeedLoad = false
            gridView.hideLoadingView()
            // The spinner is hidden first, but a destroyed panel hands no data to the subclass.
            if (isDestroy()) {
                return
            }
            // A null bean or a null model is handled like onFail, including the retry flag and the
            // toast.
            if (bean != null && bean.model != null) {
                onDataLoaded2(bean.model)
            } else {
                gridView.showEmptyView()
                isNeedLoad = true
                ToastUtil.toastShow(mContext, AppResources.StringRes2.data_load_fail)
            }
        }
    }

    companion object {
        /**
         * These expose isDestroy() and mContext as static methods for Java callers.
         */
        @JvmStatic
        fun isDestroyed(panel: BaseMaterialPanel<*>): Boolean = panel.isDestroy()

        @JvmStatic
        fun contextOf(panel: BaseMaterialPanel<*>): Context = panel.mContext
    }
}
