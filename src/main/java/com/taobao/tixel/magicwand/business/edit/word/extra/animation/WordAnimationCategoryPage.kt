/*
 * Presents one animation category as a horizontal list inside the classify pager. onCreate shows
 * the loading view and requests materials with a WordAnimationListListener holding this page.
 * showMaterials turns a list into rows and marks the row matching the animation the callback holds
 * for this category. Clicking the none row applies it at once. A material row is first downloaded
 * through AnimationMaterialCallback, which is given this page and the row.
 */
package com.taobao.tixel.magicwand.business.edit.word.extra.animation

import android.content.Context
import android.view.View
import com.taobao.taopai.material.bean.MaterialCategoryBean
import com.taobao.taopai.material.bean.MaterialDetail
import com.taobao.tixel.magicwand.business.edit.material.MaterialRequest
import com.taobao.tixel.pifoundation.arch.BasePresenter2

class WordAnimationCategoryPage(context: Context, private val mPos: Int, private val categoryBean: MaterialCategoryBean, val callback: WordAnimationListener) : BasePresenter2(context), WordAnimationItemView.OnItemClickListener<AnimationData> {
    val materialRequest = MaterialRequest(context)
    private val adapter: WordAnimationAdapter = WordAnimationAdapter(this)
    val wordAnimationView: WordAnimationView = WordAnimationView(context)
    /**
     * Starts at 1 but is replaced in init by callback.indexOfCategory, because the property
     * initializers above run first. Every row built here is stamped with it.
     */
    private var categoryIndex = 1

    private fun loadMaterials() {
        wordAnimationView.showLoadingView()
        materialRequest.loadMaterialList(0, 1000, categoryBean.categoryId, 15, WordAnimationListListener(this))
    }

    fun showMaterials(list: List<MaterialDetail?>?) {
        if (list != null) {
            // Row 0 is always an itemType 1 entry with no material, the none choice. Each material
            // follows as an itemType 2 row in list order. A null list leaves the old rows in
            // place.
            adapter.setData(ArrayList<AnimationData>().apply {
                add(WordAnimationData().apply {
                    classifyType = categoryIndex
                    itemType = 1
                })
                list.forEach {
                    add(WordAnimationData().apply {
                        classifyType = categoryIndex
                        itemType = 2
                        mMaterialDetail = it
                    })
                }

            })
            wordAnimationView.setAdapter(adapter)
            refreshSelection()
        }
    }

    private fun refreshSelection() {
        val datas = adapter.getItems()
        val svValue: WordAnimationData? = callback.getAnimation(categoryIndex)
        for (i in datas.indices) {
            // With no saved animation, or one without material, only the none row is selected.
            // Otherwise rows are matched by tid, and the saved value is pointed at the list's own
            // MaterialDetail instance. If no tid matches, nothing is selected.
            if (svValue == null || svValue.mMaterialDetail == null) {
                datas[i].mIsCurValue = i == 0
            } else {
                if (datas[i].itemType == 1) {
                    datas[i].mIsCurValue = false
                } else {
                    if (svValue.mMaterialDetail.tid == datas[i].mMaterialDetail.tid) {
                        svValue.mMaterialDetail = datas[i].mMaterialDetail
                        datas[i].mIsCurValue = true
                    } else {
                        datas[i].mIsCurValue = false
                    }
                }
            }
        }
        adapter.notifyDataSetChanged()
    }


    fun markSelected(data: WordAnimationData) {
        val datas = adapter.getItems()
        for (i in datas.indices) {
            // Compares with ==, so only rows equal to data become current.
            datas[i].mIsCurValue = datas[i] == data
        }
        adapter.notifyDataSetChanged()
    }

    fun updateLoadingState(data: AnimationData, isLoading: Boolean) {
        val datas = adapter.getItems()
        for (i in datas.indices) {
            // Only the first equal row is changed, and only that row is rebound.
            if (data == datas[i]) {
                datas[i].mIsLoading = isLoading
                adapter.notifyItemChanged(i)
                break
            }
        }
    }

    override fun onEnterScope() {
        // Selection is read again from the callback each time the page enters scope.
        refreshSelection()
    }

    override fun onItemClick(data: AnimationData) {
        if (data.mMaterialDetail == null) {
            callback.selectAnimation(data as WordAnimationData)
            markSelected(data)
        } else {
            materialRequest.downloadMaterial(data.mMaterialDetail, AnimationMaterialCallback(this, data))
        }
    }

    override fun getView(): View {
        return wordAnimationView
    }

    override fun onCreate() {
        super.onCreate()
        loadMaterials()
    }

    init {
        categoryIndex = callback.indexOfCategory(categoryBean)
    }
}
