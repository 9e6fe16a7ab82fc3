/*
 * Shows the animation materials of one category as a selectable list inside the sticker animation
 * dialog. On create, it shows a loading view and requests the category's materials. The list
 * listener then builds the items: a leading entry with no material, followed by one entry per
 * material. The entry whose tid matches the clip's applied animation id is marked. Clicking the
 * leading entry reports it at once. Clicking a material first downloads it, and
 * AnimationMaterialCallback toggles the row's loading flag, then stores the path, marks the row
 * and reports the selection.
 */
package com.taobao.tixel.magicwand.business.edit.sticker.animation

import android.content.Context
import android.text.TextUtils
import android.view.View
import com.taobao.taopai.business.util.ToastUtil
import com.taobao.taopai.material.bean.MaterialCategoryBean
import com.taobao.taopai.material.bean.MaterialDetail
import com.taobao.taopai.material.bean.MaterialListBean
import com.taobao.taopai.material.request.materiallist.IMaterialListListener
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.business.edit.material.MaterialRequest
import com.taobao.tixel.magicwand.business.edit.word.extra.animation.AnimationData
import com.taobao.tixel.magicwand.business.edit.word.extra.animation.WordAnimationAdapter
import com.taobao.tixel.magicwand.business.edit.word.extra.animation.WordAnimationItemView
import com.taobao.tixel.magicwand.business.edit.word.extra.animation.WordAnimationView
import com.taobao.tixel.pifoundation.arch.BasePresenter2

class CategoryAnimationPresenter(
        context: Context,
        private val categoryBean: MaterialCategoryBean,
        val mCallback : OnStickerAnimationCallback)
    : BasePresenter2(context),
        WordAnimationItemView.OnItemClickListener<AnimationData>
{
    /**
     * Returned by getView; the adapter is attached to it only after the materials arrive.
     */
    private val animationView = WordAnimationView(mContext)
    private val materialHolder = MaterialRequest(context)
    /**
     * The adapter gets this presenter as its click listener, so row taps arrive in onItemClick.
     */
    private val adapter = WordAnimationAdapter(this)

    override fun onCreate() {
        super.onCreate()
        // Materials load once per presenter, while the selection mark is refreshed on every scope
        // entry.
        loadMaterials()
    }

    override fun onEnterScope() {
        super.onEnterScope()
        // The applied id is re-read from the callback each time, rather than trusting the flags
        // set when the items were built.
        loadCurrentSelection()
    }

    override fun onItemClick(data: AnimationData) {
        // Only the leading entry built in buildItems has no material detail, so it needs no file
        // and is reported and marked immediately.
        if (data.mMaterialDetail == null)
        {
            mCallback.onAnimationSelected(data)
            updateItem(data)
        }
        else
        {
            // Nothing is reported or marked here; that happens in
            // AnimationMaterialCallback.onResult, and only when the download succeeds.
            materialHolder.downloadMaterial(data.mMaterialDetail, AnimationMaterialCallback(this, data))
        }
    }

    override fun getView(): View? {
        return animationView
    }

    /**
     * 更新item（选中 or 下载状态）
     */
    private fun updateItem(data: AnimationData) {
        //更新列表
        adapter.setCurValue(data)
    }

    /**
     * 设置加载状态
     */
    private fun setLoading(data: AnimationData?, loading: Boolean) {
        // Finds the row by equality with data. Only the first match has its flag changed and its
        // row notified. If data is null or not in the list, nothing changes.
        var list = adapter.getItems()
        for (i in list.indices) {
            val d = list[i]
            if (data == d) {
                d.mIsLoading = loading
                adapter.notifyItemChanged(i)
                break
            }
        }
    }

    /**
     *  获取、加载物料
     */
    private fun loadMaterials() {
        animationView.showLoadingView()
        // The reply goes to AnimationMaterialListListener, which hides the loading view on both
        // success and failure.
        materialHolder.loadMaterialList(
                0,
                1000,
                categoryBean.categoryId,
                16,
                AnimationMaterialListListener(this)
        )
    }

    /**
     *  选中当前数据
     */
    private fun loadCurrentSelection() {
        // The callback's getPageTitle, given the animation type, returns the id of the animation
        // currently applied to the clip for that type.
        val tid = mCallback.getPageTitle(StickerAnimationHelper.parseAnimationType(categoryBean.name))
        adapter.setSelectedByTid(tid)
    }

    private fun buildItems(materials: List<MaterialDetail>?) {
        // A null list builds nothing and never attaches the adapter, so the page stays empty after
        // the loading view is hidden.
        materials?.let {
            val list = mutableListOf<AnimationData>()

            // For example, an empty id marks the leading entry, while an id "123" marks the
            // material whose tid is 123.
            val id = mCallback.getPageTitle(StickerAnimationHelper.parseAnimationType(categoryBean.name))
            //首个为添加动画
            run {
                val data = AnimationData()
                data.classifyType = StickerAnimationHelper.parseAnimationType(categoryBean.name)
                // itemType 1 is used only for the leading entry and 2 for every material entry.
                data.itemType = 1
                data.mIsCurValue = TextUtils.isEmpty(id)
                list.add(data)
            }
            for (detail in it) {
                val data = AnimationData()
                data.classifyType = StickerAnimationHelper.parseAnimationType(categoryBean.name)
                data.itemType = 2
                // The tid is compared as a string, so at most one material is marked if tids are
                // distinct; when id is empty, no material matches.
                data.mIsCurValue = (detail.tid.toString() == id)
                data.mMaterialDetail = detail
                list.add(data)
            }

            adapter.setData(list)
            // The adapter is attached only after its data is set.
            animationView.setAdapter(adapter)
        }
    }

    private class AnimationMaterialListListener(private val presenter: CategoryAnimationPresenter) : IMaterialListListener {
        override fun onSuccess(data: MaterialListBean?) {
            presenter.animationView.hideLoadingView()
            presenter.buildItems(data?.model)
        }

        /**
         * On failure, no items are built and a load-failure toast is shown.
         */
        override fun onFail(errCode: String?, errMsg: String?) {
            presenter.animationView.hideLoadingView()
            ToastUtil.toastShow(
                    presenter.mContext, R.string.data_load_fail)
        }

    }

    /**
     * Created per click, so each download updates and reports the item that was tapped.
     */
    private class AnimationMaterialCallback(private val presenter: CategoryAnimationPresenter,
                                            private val data: AnimationData)
        : MaterialRequest.MaterialFileCallback {
        override fun onStart() {
            presenter.setLoading(data, true)
        }

        override fun onResult(isSuccess: Boolean, path: String?) {
            // A failed result takes the same path as onError: the loading flag is cleared, a toast
            // is shown and the selection is left unchanged.
            if (!isSuccess) {
                onError()
                return
            }
            presenter.setLoading(data, false)
            // The path must be set before onAnimationSelected, because the parent presenter reads
            // mMaterialPath when it applies the animation.
            data.mMaterialPath = path
            presenter.updateItem(data)
            presenter.mCallback.onAnimationSelected(data)
        }

        override fun onError() {
            presenter.setLoading(data, false)
            ToastUtil.toastShow(
                    presenter.mContext, R.string.data_load_fail)
        }

    }
}
