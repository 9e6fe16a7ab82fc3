/*
 * Base presenter for one category of materials shown in a grid. Entering scope loads up to 1000
 * materials of the subclass's materialType for the category; this happens on the first entry and
 * again after a failure, with MaterialListCallback passing the results to onMaterialsLoaded. A
 * click on an item starts its download through this panel's MaterialRequest, and a long press
 * calls toggleFavorite.
 */
package com.taobao.tixel.magicwand.business.edit.material

import android.content.Context
import android.view.View
import com.taobao.taopai.material.bean.MaterialCategoryBean
import com.taobao.taopai.material.bean.MaterialDetail
import com.taobao.tixel.magicwand.business.edit.BaseData
import com.taobao.tixel.pifoundation.arch.BasePresenter2

abstract class MaterialPanel<T : BaseData>(
    context: Context,
    private val categoryBean: MaterialCategoryBean,
    val dataListener: MaterialSelectCallback<T>
) : BasePresenter2(context), MaterialItemCallback<T> {
    private val mList = mutableListOf<T>()
    private val request = MaterialRequest(context)
    // true while the material list still has to be (re)loaded
    private var loaded = true
    /**
     * columnCount is abstract and is read here while this base constructor runs, before any
     * subclass initializer, so an override must not depend on subclass state set during
     * construction.
     */
    private val adapter = MaterialAdapter(mList, columnCount, this)
    private val gridView = MaterialGridView(mContext, adapter, columnCount)

    override fun getView(): View = gridView
    abstract val columnCount: Int

    abstract val title: String
    override fun onEnterScope() {
        super.onEnterScope()
        // loaded starts true, so the first entry loads. MaterialListCallback sets it back to true
        // on failure and leaves it false on success.
        if (loaded) {
            loadData()
        }
    }

    private fun loadData() {
        gridView.showLoadingView()
        // Cleared before the request is sent, so entering scope again while it is still running
        // does not send a second one.
        loaded = false
        request.loadMaterialList(
            0,
            1000,
            categoryBean.categoryId,
            materialType,
            MaterialListCallback(this)
        )
    }

    abstract val materialType: Int
    abstract fun onMaterialsLoaded(materials: List<MaterialDetail>)

    internal fun setLoaded(loaded: Boolean) {
        this.loaded = loaded
    }

    // Accessors used by MaterialListCallback
    internal fun getGridView() = gridView
    internal fun getPanelContext(): Context = mContext
    internal fun isPanelDestroyed() = isDestroy()

    protected fun getMAdapter() = adapter
    protected fun getMList() = mList
    protected fun isLoaded() = loaded
    /**
     * The request tracks one tid at a time, so clicking again on the item that is already
     * downloading does nothing.
     */
    private fun downloadDetail(data: T) {
        request.downloadMaterial(data.mMaterialDetail, MaterialDownloadCallback(this, data))
    }

    override fun onItemClick(bean: T) {
        downloadDetail(bean)

    }

    override fun onItemLongClick(bean: T) {
        toggleFavorite(bean)
    }

    /**
     * An item was downloaded and chosen; marks it as the current value.
     */
    open fun bindData(data: T) {
        adapter.setCurValue(data)
    }

    /**
     * Long press on an item; panels with favorites add or remove it there.
     */
    open fun toggleFavorite(bean: T) {
    }
}
