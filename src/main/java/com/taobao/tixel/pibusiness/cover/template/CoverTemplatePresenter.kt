/*
 * Shows the cover templates of one material category: onCreate shows a loading view and requests
 * the category's list, and setItems wraps each returned detail as a WordEffectModel in mList,
 * which the adapter shares. Selecting an item without material detail passes it to the listener
 * and marks it at once, while one with detail starts a file load whose callbacks later call
 * setItemLoading, updateSelection and the listener.
 */
package com.taobao.tixel.pibusiness.cover.template

import android.content.Context
import android.view.View
import com.taobao.taopai.material.bean.MaterialCategoryBean
import com.taobao.taopai.material.bean.MaterialDetail
import com.taobao.tixel.pibusiness.edit.word.extra.effect.WordEffectModel
import com.taobao.tixel.pibusiness.material.MaterialRequest
import com.taobao.tixel.pifoundation.arch.BasePresenter2
import com.taobao.tixel.pimarvel.model.base.BaseData
import com.taobao.tixel.pimarvel.model.base.EditorModelHolder

class CoverTemplatePresenter(
    context: Context,
    private val categoryBean: MaterialCategoryBean,
    private val baseEnv: EditorModelHolder
) : BasePresenter2(context),
    CoverTemplateListener {
    /**
     * While true, further selections that need a file load are ignored.
     */
    var requesting = false
    val materialManager: MaterialRequest = MaterialRequest(context)
    private val mList: MutableList<WordEffectModel> = mutableListOf()
    /**
     * Null when the editor holder has no cover_template extra; a non-null value of another type
     * makes the cast throw during construction.
     */
    internal val listener = baseEnv.getExtra("cover_template") as CoverTemplateListener?
    private val adapter: CoverTemplateAdapter =
        CoverTemplateAdapter(categoryBean.categoryId.toInt(), mList, this)
    internal val wordView: CoverWordEffectView = CoverWordEffectView(context, adapter)

    internal val hostContext: Context
        get() = mContext

    /**
     * Matches by identity, so only that exact model instance is updated and redrawn.
     */
    fun setItemLoading(data: BaseData, mIsLoading: Boolean) {
        for ((i, item) in mList.withIndex()) {
            if (item === data) {
                item.mIsLoading = mIsLoading
                adapter.notifyItemChanged(i)
            }
        }
    }

    private fun loadMaterialList() {
        wordView.showLoadingView()
        materialManager.loadMaterialList(
            0,
            1000,
            categoryBean.categoryId,
            12,
            ListLoadCallback(this)
        )
    }

    /**
     * Clears every current flag but keeps only the first flagged index as old, and flags the item
     * equal to data as new; either index stays -1 without a match, e.g. picking index 3 while
     * index 1 was current calls refreshSelection(1, 3).
     */
    internal fun updateSelection(data: BaseData?) {
        var old = -1
        var new: Int = -1
        for ((i, item) in mList.withIndex()) {
            if (item.mIsCurValue) {
                if (old == -1) {
                    old = i
                }
                item.mIsCurValue = false
            }
            if (item == data) {
                item.mIsCurValue = true
                new = i
            }
        }
        adapter.refreshSelection(old, new)
    }

    /**
     * A null list keeps the current items; otherwise every item is replaced by a fresh model.
     */
    internal fun setItems(list: List<MaterialDetail>?) {
        list ?: return

        mList.clear()
        for (detail in list) {
            mList.add(
                WordEffectModel().also { model ->
                    model.mMaterialDetail = detail
                    model.mType = 0
                }
            )
        }

        adapter.notifyDataSetChanged()
    }

    override fun onItemSelected(data: BaseData?) {
        if (data == null || data.mMaterialDetail == null) {
            listener?.onItemSelected(data)
            updateSelection(data)
            return
        }

        if (requesting) {
            return
        }

        requesting = true
        materialManager.loadMaterialFile(
                data.mMaterialDetail,
                TemplateMaterialLoadListener(this, data)
        )
    }

    override fun onTemplateClicked() {

    }

    fun clearSelected() {
        for (item in mList) {
            if (item.mIsCurValue) {
                item.mIsCurValue = false
                adapter.notifyDataSetChanged()
            }
        }
    }

    fun clearAllSelections() {
        for (item in mList) {
            item.mIsCurValue = false
        }
        adapter.notifyDataSetChanged()
    }

    override fun onEnterScope() {

    }

    override fun getView(): View {
        return wordView
    }

    override fun onCreate() {
        super.onCreate()
        loadMaterialList()
    }
}
