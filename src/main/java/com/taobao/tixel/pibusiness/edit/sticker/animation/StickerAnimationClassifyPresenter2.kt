/*
 * Shows one sticker-animation category as a selectable list and applies the chosen item through
 * mCallback. On create it shows a loading view and requests the category's materials;
 * StickerMaterialListListener hides the loading view and passes the result to buildItems, which
 * puts a "none" item first and marks the item matching the id read from the callback. Clicking the
 * "none" item applies it at once, while a material item first has its file loaded and is applied
 * later through StickerAnimationLoadCallback. The internal fields and companion accessors let
 * those listener classes reach the view, adapter, request object and context.
 */
package com.taobao.tixel.pibusiness.edit.sticker.animation

import android.content.Context
import android.text.TextUtils
import android.view.View
import com.taobao.taopai.material.bean.MaterialCategoryBean
import com.taobao.taopai.material.bean.MaterialDetail
import com.taobao.tixel.pibusiness.edit.word.extra.animation.WordAnimationAdapter
import com.taobao.tixel.pibusiness.edit.word.extra.animation.WordAnimationData2
import com.taobao.tixel.pibusiness.edit.word.extra.animation.WordAnimationView
import com.taobao.tixel.pibusiness.material.MaterialItemCallback
import com.taobao.tixel.pibusiness.material.MaterialRequest
import com.taobao.tixel.pifoundation.arch.BasePresenter2

class StickerAnimationClassifyPresenter2 constructor(
        context: Context,
        private val mCategoryBean: MaterialCategoryBean,
        val mCallback: OnStickerAnimationCallback
) : BasePresenter2(context), MaterialItemCallback<WordAnimationData2> {

    internal val animationView = WordAnimationView(mContext)

    internal val materialManager = MaterialRequest(context)

    /**
     * The adapter reports clicks and long clicks back to this presenter through
     * MaterialItemCallback.
     */
    internal val animationAdapter = WordAnimationAdapter(this)

    internal val hostContext: Context
        get() = mContext

    override fun onCreate() {
        super.onCreate()
        // The list is requested once per creation; re-entering scope only re-marks the selection
        // and does not reload.
        loadMaterials()
    }

    override fun onEnterScope() {
        super.onEnterScope()
        // Re-reads the current id on each entry into scope, so the highlight follows the
        // callback's present value rather than the one read when the list was built.
        refreshSelection()
    }

    private fun loadMaterials() {
        // The loading view is hidden by the list listener on both success and failure.
        animationView.showLoadingView()
        materialManager.loadMaterialList(0, 1000, mCategoryBean.categoryId,
                16, StickerMaterialListListener(this))
    }

    private fun refreshSelection() {
        val animationIds = mCallback.getCategoryName(StickerAnimationHelper.getAnimationType(mCategoryBean.name))
        animationAdapter.setCurrentByTid(animationIds)
    }

    internal fun buildItems(list: List<MaterialDetail>?) {
        // A null list builds nothing and sets no adapter, so the view stays empty.
        if (list != null) {
            val animationDataList = ArrayList<WordAnimationData2>()
            // The id is read once and reused for every item below.
            val animationIds = mCallback.getCategoryName(StickerAnimationHelper.getAnimationType(mCategoryBean.name))
            // leading "none" item, selected when no animation is set
            run {
                val data = WordAnimationData2()
                data.classifyType = StickerAnimationHelper.getAnimationType(mCategoryBean.name)
                data.itemType = 1
                // The "none" item is current only when the id is null or empty.
                data.mIsCurValue = TextUtils.isEmpty(animationIds)
                animationDataList.add(data)
            }
            for (bean in list) {
                val data = WordAnimationData2()
                data.classifyType = StickerAnimationHelper.getAnimationType(mCategoryBean.name)
                data.itemType = 2
                // Comparison is on the tid's string form, so tid 42 matches only "42"; with an
                // empty id no material item is marked.
                data.mIsCurValue = bean.tid.toString().equals(animationIds)
                data.mMaterialDetail = bean
                animationDataList.add(data)
            }
            animationAdapter.setData(animationDataList)
            animationView.setAdapter(animationAdapter)
        }
    }

    /**
     * The "none" item has no mMaterialDetail and is applied immediately; a material item is
     * applied only after its file loads, so the adapter's current item is left unchanged until
     * then.
     */
    fun selectItem(data: WordAnimationData2) {
        if (data.mMaterialDetail == null) {
            mCallback.onAnimationSelected(data)
            animationAdapter.setCurrent(data)
        } else {
            materialManager.loadMaterialFile(data.mMaterialDetail, StickerAnimationLoadCallback(this, data))
        }
    }

    fun onItemChanged(bean: WordAnimationData2) {

    }

    override fun getView(): View = animationView

    override fun onItemClick(data: WordAnimationData2) {
        selectItem(data)
    }

    override fun onItemLongClick(data: WordAnimationData2) {
        onItemChanged(data)
    }

    companion object {
        @JvmStatic
        fun getAdapter(presenter: StickerAnimationClassifyPresenter2): WordAnimationAdapter = presenter.animationAdapter

        @JvmStatic
        fun isDestroyed(presenter: StickerAnimationClassifyPresenter2): Boolean = presenter.isDestroy()

        @JvmStatic
        fun getMaterialManager(presenter: StickerAnimationClassifyPresenter2): MaterialRequest = presenter.materialManager

        @JvmStatic
        fun getContext(presenter: StickerAnimationClassifyPresenter2): Context = presenter.hostContext
    }
}
