/*
 * Drives one animation category page. On creation it attaches the recycler adapter to its view and
 * requests the category's materials, then turns the returned list into items headed by an empty
 * item and marks the one matching the animation the callback holds for this category. A tap on the
 * empty item is applied at once; any other item first has its material file requested, and
 * AnimationDependencyCallback later clears its loading state, stores the descriptor path, reports
 * the pick and makes it current. The companion's @JvmStatic accessors expose the adapter,
 * destroyed state, loader and context to Java callers.
 */
package com.taobao.tixel.pibusiness.edit.word.extra.animation

import android.content.Context
import android.view.View
import com.taobao.taopai.material.bean.MaterialCategoryBean
import com.taobao.taopai.material.bean.MaterialDetail
import com.taobao.taopai.business.util.ToastUtil
import com.taobao.taopai.material.bean.MaterialListBean
import com.taobao.taopai.material.request.materiallist.IMaterialListListener
import com.taobao.tixel.pibusiness.AppResources
import com.taobao.tixel.pibusiness.material.MaterialDependListener
import com.taobao.tixel.pibusiness.material.MaterialItemCallback
import com.taobao.tixel.pibusiness.material.MaterialRequest
import com.taobao.tixel.pifoundation.arch.BasePresenter2

class WordAnimationClassifyPresenter2(context: Context, private val mPos: Int, private val categoryBean: MaterialCategoryBean, internal val callback: AnimationCategoryCallback) : BasePresenter2(context), MaterialItemCallback<WordAnimationData2> {
    internal val materialLoader: MaterialRequest = MaterialRequest(context)
    internal val adapter: WordAnimationAdapter = WordAnimationAdapter(this)
    internal val animationView: WordAnimationView = WordAnimationView(context)
    /**
     * Category index from the callback; the initial 1 is overwritten in init, before any item
     * exists. It keys the lookup in updateSelection and becomes every built item's classifyType.
     */
    private var selectedPosition: Int = 1

    override fun getView(): View {
        return animationView
    }

    init {
        selectedPosition = callback.indexOfCategory(categoryBean)
    }

    fun setMaterials(list: List<MaterialDetail>?) {
        buildItems(list)
    }

    /**
     * Re-matching on each entry makes the marks follow what the callback holds at that moment, not
     * only at load time.
     */
    override fun onEnterScope() {
        updateSelection()
    }

    override fun onCreate() {
        super.onCreate()
        animationView.setAdapter(adapter)
        // The adapter is attached before loading starts, so the list results always have an
        // adapter to fill.
        loadMaterials()
    }

    private fun loadMaterials() {
        animationView.showLoadingView()
        materialLoader.loadMaterialList(0, 1000, categoryBean.categoryId, 15, WordAdapter(this))
    }

    /**
     * When the callback holds a material, every normal item whose tid equals it is marked and all
     * others are cleared. For example, callback tid 42 and items [empty, 17, 42] give flags
     * [false, false, true]. If no tid matches, nothing is marked.
     */
    private fun updateSelection() {
        val adapterData = adapter.getCurrentList()
        val materialInfo = callback.getAnimationAt(selectedPosition)
        for (i in adapterData.indices) {
            val updatedData: WordAnimationData2
            var selected: Boolean
            if (materialInfo?.mMaterialDetail != null) {
                // 空项不参与匹配
                if (adapterData[i].itemType == 1) {
                    adapterData[i].mIsCurValue = false
                    continue
                }
                val curId = materialInfo.mMaterialDetail.tid
                val dataId = adapterData[i].mMaterialDetail.tid
                if (curId != dataId) {
                    adapterData[i].mIsCurValue = false
                    continue
                }
                // After this, the callback's entry and the adapter item refer to the same detail
                // object.
                materialInfo.mMaterialDetail = adapterData[i].mMaterialDetail
                updatedData = adapterData[i]
                selected = true
            } else {
                updatedData = adapterData[i]
                // With no current material, index 0, which buildItems always fills with the empty
                // item, is the one selected.
                selected = i == 0
            }
            updatedData.mIsCurValue = selected
        }
        // A full refresh, since any number of flags may have changed.
        adapter.notifyDataSetChanged()
    }

    /**
     * A null list keeps the earlier items. Otherwise n materials give n + 1 items: the empty item
     * (itemType 1, no detail) at index 0, then one itemType 2 entry per material. For example,
     * three materials give four items. updateSelection then runs so the fresh items get their
     * current mark.
     */
    private fun buildItems(list: List<MaterialDetail>?) {
        if (list == null) return
        val adapterData = ArrayList<WordAnimationData2>()
        // 空项
        val title = WordAnimationItemData()
        title.classifyType = selectedPosition
        title.itemType = 1
        adapterData.add(title)
        for (materialDetail in list) {
            val item = WordAnimationItemData()
            item.classifyType = selectedPosition
            item.itemType = 2
            item.mMaterialDetail = materialDetail
            adapterData.add(item)
        }
        adapter.setData(adapterData)
        updateSelection()
    }

    fun onItemChanged(bean: WordAnimationData2) {

    }

    /**
     * Only the path without a detail reports the pick here; for a material the pick waits for the
     * file request's callback, so a failed download leaves the current choice unchanged.
     */
    fun selectItem(data: WordAnimationData2) {
        if (data.mMaterialDetail == null) {
            callback.onAnimationPicked(data as WordAnimationItemData)
            adapter.setCurrent(data)
        } else {
            materialLoader.loadMaterialFile(data.mMaterialDetail, AnimationMaterialCallback(this, data))
        }
    }

    override fun onItemClick(data: WordAnimationData2) {
        selectItem(data)
    }

    override fun onItemLongClick(data: WordAnimationData2) {
        onItemChanged(data)
    }

    /**
     * Static accessors for Java code that needs the presenter's internals.
     */
    companion object {
        @JvmStatic
        fun getAdapter(presenter: WordAnimationClassifyPresenter2): WordAnimationAdapter = presenter.adapter

        @JvmStatic
        fun isDestroyed(presenter: WordAnimationClassifyPresenter2): Boolean = presenter.isDestroy()

        @JvmStatic
        fun getMaterialLoader(presenter: WordAnimationClassifyPresenter2): MaterialRequest = presenter.materialLoader

        @JvmStatic
        fun getAppContext(presenter: WordAnimationClassifyPresenter2): Context = presenter.mContext
    }
}

/**
 * Receives a category's material list: the loading view is hidden on both outcomes.
 */
private class WordAdapter(private val owner: WordAnimationClassifyPresenter2) : IMaterialListListener {
    /**
     * A null model is ignored by buildItems, so the previous items stay.
     */
    override fun onSuccess(listBean: MaterialListBean) {
        owner.animationView.hideLoadingView()
        owner.setMaterials(listBean.model)
    }

    override fun onFail(errorCode: String, errorMsg: String) {
        owner.animationView.hideLoadingView()
        ToastUtil.toastShow(owner.mContext, AppResources.StringRes2.data_load_fail)
    }
}

/**
 * Outcome of resolving a downloaded animation's dependencies.
 */
internal class AnimationDependencyCallback(private val owner: AnimationMaterialCallback, private val path: String) :
    MaterialDependListener {
    /**
     * Runs once the downloaded animation's dependencies are ready: the loading flag is cleared
     * first, then the item is reported and marked current.
     */
    override fun onMaiResDependSuccess() {
        val presenter = owner.owner
        presenter.adapter.setLoading(owner.data, false)
        // The path is set before the pick, so the callback sees the downloaded material.
        owner.data.mMaterialPath = MaterialRequest.getDescriptorPath(path)
        presenter.callback.onAnimationPicked(owner.data as WordAnimationItemData)
        presenter.adapter.setCurrent(owner.data)
    }

    /**
     * On failure only the loading flag is cleared and a toast shown; the callback's pick and the
     * current item stay as they were.
     */
    override fun onMaiResDependFail(reason: String, desc: String) {
        owner.owner.adapter.setLoading(owner.data, false)
        ToastUtil.toastShow(owner.owner.mContext, AppResources.StringRes2.data_load_fail)
    }
}
