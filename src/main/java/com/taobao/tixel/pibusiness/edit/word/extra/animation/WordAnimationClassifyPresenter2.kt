package com.taobao.tixel.pibusiness.edit.word.extra.animation

import android.content.Context
import android.view.View
import com.taobao.taopai.material.bean.MaterialCategoryBean
import com.taobao.taopai.material.bean.MaterialDetail
import com.taobao.tixel.pibusiness.material.MaterialItemCallback
import com.taobao.tixel.pibusiness.material.MaterialRequest
import com.taobao.tixel.pifoundation.arch.BasePresenter2

class WordAnimationClassifyPresenter2(context: Context, private val mPos: Int, private val categoryBean: MaterialCategoryBean, private val callback: AnimationCategoryCallback) : BasePresenter2(context), MaterialItemCallback<WordAnimationData2> {
    private val materialLoader: MaterialRequest = MaterialRequest(context)
    private val adapter: WordAnimationAdapter = WordAnimationAdapter(this)
    private val animationView: WordAnimationView = WordAnimationView(context)
    private var selectedPosition: Int = 1

    override fun getView(): View {
        return animationView
    }

    init {
        // This category's index is also written into classifyType on every built item and used to
        // look up the current animation.
        selectedPosition = callback.indexOfCategory(categoryBean)
    }

    fun setMaterials(list: List<MaterialDetail>?) {
        buildItems(list)
    }

    override fun onEnterScope() {
        updateSelection()
    }

    override fun onCreate() {
        super.onCreate()
        animationView.setAdapter(adapter)
        loadMaterials()
    }

    private fun loadMaterials() {
        animationView.showLoadingView()
        materialLoader.loadMaterialList(0, 1000, categoryBean.categoryId, 15, WordAdapter(this))
    }

    private fun updateSelection() {
        // If the current animation has a material, only the item with the same tid is marked;
        // otherwise only the first item, the empty one, is marked.
        val adapterData = adapter.getDataList()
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
                // The current animation takes this list's MaterialDetail instance for the matching
                // tid.
                materialInfo.mMaterialDetail = adapterData[i].mMaterialDetail
                updatedData = adapterData[i]
                selected = true
            } else {
                updatedData = adapterData[i]
                selected = i == 0
            }
            updatedData.mIsCurValue = selected
        }
        adapter.notifyDataSetChanged()
    }

    private fun buildItems(list: List<MaterialDetail>?) {
        // A null list leaves the items unchanged. An empty list still yields the single empty
        // item.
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
        // New items start unselected, so the selection is recomputed against the current
        // animation.
        updateSelection()
    }

    fun onItemChanged(bean: WordAnimationData2) {

    }

    fun selectItem(data: WordAnimationData2) {
        // The empty item applies at once. A material item first has its file loaded, and the
        // picking goes through AnimationMaterialCallback.
        if (data.mMaterialDetail == null) {
            // Items built here are always WordAnimationItemData, which this cast depends on.
            callback.onAnimationPicked(data as WordAnimationItemData)
            adapter.updateSelected(data)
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
}
