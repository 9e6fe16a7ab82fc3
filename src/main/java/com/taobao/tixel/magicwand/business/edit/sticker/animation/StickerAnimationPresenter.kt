/*
 * Shows the sticker animations of one material category as a selectable list and reports the
 * chosen animation through mCallback. onCreate requests the category's materials, and
 * handleSuccessData turns them into AnimationData rows behind a leading no-animation row, marking
 * whichever row matches the callback's current animation. A click on a material row downloads it
 * and resolves its dependencies, then sets its JSON path, notifies the callback and moves the
 * selection. updateLoadingState toggles a per-row spinner for the whole download, and onEnterScope
 * re-reads the current animation so the selection follows changes made elsewhere.
 */
package com.taobao.tixel.magicwand.business.edit.sticker.animation

import android.content.Context
import android.view.View
import com.taobao.taopai.business.util.ToastUtil
import com.taobao.taopai.material.bean.MaterialCategoryBean
import com.taobao.taopai.material.bean.MaterialDetail
import com.taobao.taopai.material.bean.MaterialListBean
import com.taobao.taopai.material.request.materiallist.IMaterialListListener
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.business.edit.material.MaterialDependListener
import com.taobao.tixel.magicwand.business.edit.material.MaterialRequest
import com.taobao.tixel.magicwand.business.edit.material.MaterialDependencyChecker
import com.taobao.tixel.magicwand.business.edit.word.extra.animation.AnimationData
import com.taobao.tixel.magicwand.business.edit.word.extra.animation.WordAnimationAdapter
import com.taobao.tixel.magicwand.business.edit.word.extra.animation.WordAnimationItemView
import com.taobao.tixel.magicwand.business.edit.word.extra.animation.WordAnimationView
import com.taobao.tixel.pifoundation.arch.BasePresenter

/**
 * 通用贴纸动画
 */
class StickerAnimationPresenter(context: Context,
                                private val mCategoryBean: MaterialCategoryBean,
                                val mCallback: OnStickerAnimationCallback) : BasePresenter(context), WordAnimationItemView.OnItemViewCallback<AnimationData> {

    private val wordAnimationView: WordAnimationView = WordAnimationView(mContext)
    private val materialRequest: MaterialRequest = MaterialRequest(context)

    /**
     * The adapter sends row clicks back to this presenter, and its dataList is the list that
     * updateLoadingState searches.
     */
    private val adapter: WordAnimationAdapter = WordAnimationAdapter(this)

    override fun onCreate() {
        super.onCreate()
        requestData()
    }

    override fun getView(): View {
        return wordAnimationView
    }

    override fun onEnterScope() {
        super.onEnterScope()
        // This runs on every scope entry, reading the current animation from the callback again
        // rather than trusting the last click.
        updateSelectState()
    }

    private fun requestData() {
        wordAnimationView.showLoadingView()
        // Only this one request is made for the list, with no follow-up page.
        materialRequest.requestListData(0, 1000, mCategoryBean.categoryId, 16, object : IMaterialListListener {
            override fun onSuccess(bean: MaterialListBean) {
                wordAnimationView.hideLoadingView()
                // A null model makes handleSuccessData do nothing, so no adapter is ever attached.
                handleSuccessData(bean.model as List<MaterialDetail>?)
            }

            override fun onFail(errorCode: String, errorMsg: String) {
                wordAnimationView.hideLoadingView()
                // There is no retry, so the list stays empty until the presenter is created again.
                ToastUtil.toastShow(mContext, R.string.data_load_fail)
            }
        })
    }

    private fun handleSuccessData(list: List<MaterialDetail>?) {
        if (list != null) {
            val dataList = mutableListOf<AnimationData>()

            // The current animation is a string: null or empty means no animation, otherwise it is
            // compared with each material's tid as text.
            val curAnimation =  mCallback.getCurAnimation(StickerAnimationUtils.getAnimationType(mCategoryBean.name))
            // 无动画item
            val data = AnimationData()
            data.classifyType = StickerAnimationUtils.getAnimationType(mCategoryBean.name)
            // itemType 1 marks the no-animation row and 2 marks material rows.
            data.itemType = 1
            // For example, a current value of "" selects this row, while "123" leaves it
            // unselected and selects the material whose tid is 123.
            data.mIsCurValue = curAnimation.isNullOrEmpty()
            dataList.add(data)
            // 动画列表
            list.forEach { materialDetail ->
                val detailData = AnimationData()
                detailData.classifyType = StickerAnimationUtils.getAnimationType(mCategoryBean.name)
                detailData.itemType = 2
                // If the current value matches no tid, no row is marked.
                detailData.mIsCurValue = materialDetail.tid.toString() == curAnimation
                detailData.mMaterialDetail = materialDetail
                dataList.add(detailData)
            }
            adapter.setData(dataList)
            wordAnimationView.setAdapter(adapter)
        }
    }

    override fun onWordAnimationItemClick(data: AnimationData) {
        // The no-animation row carries no material, so it is reported at once with no download.
        if (data.mMaterialDetail == null){
            // 无动画item
            mCallback.onAnimationItemSelect(data)
            updateSelectState(data)
        }else {
            materialRequest.requestMaterialDetail(data.mMaterialDetail, object : MaterialRequest.IMaterialDetailListener {
                override fun onRequestStart() {
                    // 动画item 请求开始更新loading状态
                    updateLoadingState(data, true)
                }

                override fun onRequestCanceled() {
                    // 请求取消结束loading状态
                    updateLoadingState(data, false)
                }

                override fun onRequestComplete(isSuccess: Boolean, path: String?) {
                    // The download can finish after the presenter is destroyed, and this check
                    // keeps the view and callback from being touched then.
                    if (isDestroy()) {
                        return
                    }
                    if (isSuccess) {
                        MaterialDependencyChecker(materialRequest.mMaterialCenter).resolveDependence(path, object : MaterialDependListener {
                            override fun onMaiResDependSuccess() {
                                updateLoadingState(data, false)
                                // A successful request is expected to give a non-null path, and
                                // the JSON path is set before the callback so the receiver can
                                // read it.
                                data.mMaterialPath = MaterialRequest.getMaterialJsonPath(path!!)
                                mCallback.onAnimationItemSelect(data)
                                updateSelectState(data)
                            }

                            override fun onDependFail(materialId: String, msg: String) {
                                updateLoadingState(data, false)
                                ToastUtil.toastShow(mContext, R.string.data_load_fail)
                            }
                        })
                    } else {
                        updateLoadingState(data, false)
                        ToastUtil.toastShow(mContext, R.string.data_load_fail)
                    }
                }
            })
        }
    }

    internal fun updateLoadingState(animationData: AnimationData?, isLoading: Boolean) {
        adapter.dataList.forEachIndexed { index, baseData ->
            val data = baseData as AnimationData
            // Rows are matched with equals, and the return leaves the whole method, so only the
            // first matching row is updated.
            if (animationData == data) {
                data.mIsLoading = isLoading
                adapter.notifyItemChanged(index)
                return
            }
        }
    }

    internal fun updateSelectState(data: AnimationData) {
        adapter.selectCurItem(data)
    }

    private fun updateSelectState() {
        // Unlike the click path, this selects by the stored animation string rather than by a row
        // object.
        val curAnimation =  mCallback.getCurAnimation(StickerAnimationUtils.getAnimationType(mCategoryBean.name))
        adapter.selectCurItem(curAnimation)
    }


}
