/*
 * Loads the cover templates of one material category into a list shown by a word-effect view, then
 * prepares a tapped template and hands it to a callback. The constructor hands mList to the
 * adapter, and the adapter to the view. onCreate starts the list request, and its success rebuilds
 * mList and refreshes the adapter. A tap on an item with no material detail is reported at once as
 * an empty-template choice. Any other tap fetches the material, checks its dependencies, sets the
 * item's material path, reports it and marks it selected. Loading and selection flags live on the
 * list items themselves, and mRequesting allows only one material fetch at a time.
 */
package com.taobao.tixel.magicwand.business.publish.cover

import android.content.Context
import android.view.View
import com.taobao.taopai.business.util.ToastUtil
import com.taobao.taopai.material.bean.MaterialCategoryBean
import com.taobao.taopai.material.bean.MaterialDetail
import com.taobao.taopai.material.bean.MaterialListBean
import com.taobao.taopai.material.request.materiallist.IMaterialListListener
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.base.BasePresenter
import com.taobao.tixel.magicwand.business.edit.BaseData
import com.taobao.tixel.magicwand.business.edit.material.IMaterialResCallback
import com.taobao.tixel.magicwand.business.edit.material.MaterialRequest
import com.taobao.tixel.magicwand.business.edit.material.MaterialResDependHandler
import com.taobao.tixel.magicwand.business.edit.word.extra.effect.WordEffectData
import java.io.File

class CoverTemplatePresenter constructor(context: Context, val mCategoryBean: MaterialCategoryBean, val mCallback: ICoverSelectContract.ICoverTemplate) : BasePresenter(context), ICoverSelectContract.ICoverTemplate {
    private val mMaterialRequest: MaterialRequest = MaterialRequest(context)
    /**
     * Mutated in place after being given to the adapter, so every change here is followed by an
     * adapter notify call.
     */
    private val mList = arrayListOf<WordEffectData>()
    private val mAdapter = CoverTemplateAdapter(mCategoryBean.categoryId.toInt(), mList, this)
    private val mWordEffectView: CoverWordEffectView = CoverWordEffectView(context, mAdapter)
    /**
     * Set when a material fetch starts and cleared on cancel or completion, so taps made meanwhile
     * are dropped.
     */
    private var mRequesting: Boolean = false

    override fun getView(): View {
        return mWordEffectView
    }

    override fun onCreate() {
        super.onCreate()
        requestData()
    }

    fun unselect() {
        mList.forEach {
            it.mIsCurValue = false
        }
        mAdapter.notifyDataSetChanged()
    }

    private fun requestData() {
        mWordEffectView.showLoadingView()
        mMaterialRequest.requestListData(0, 1000, mCategoryBean.categoryId, 12, object : IMaterialListListener {
            override fun onSuccess(bean: MaterialListBean) {

                mWordEffectView.hideLoadingView()
                handleSuccessData(bean.model)
            }

            // On failure the current list is kept; only the loading view is hidden and a toast
            // shown.
            override fun onFail(s: String, s1: String) {
                mWordEffectView.hideLoadingView()
                ToastUtil.toastShow(mContext, R.string.data_load_fail)
            }
        })
    }


    /**
     * A null model leaves mList untouched, while an empty one clears it. Each detail is wrapped as
     * a WordEffectData with mType 0.
     */
    private fun handleSuccessData(list: List<MaterialDetail>?) {
        if (list != null) {
            mList.clear()
            list.forEach {
                val item = WordEffectData()
                item.mMaterialDetail = it
                item.mType = 0
                mList.add(item)
            }
            mAdapter.notifyDataSetChanged()
        }
    }

    override fun onTemplateClick(data: BaseData?) {
        // Null data or an item without detail counts as the empty template. With null data no list
        // item matches, so updateSelectState clears every selection.
        if (data?.mMaterialDetail == null) {
            mCallback.onEmptyTemplateClick()
            updateSelectState(data)
            return
        }
        if (mRequesting) {
            return
        }
        mRequesting = true
        mMaterialRequest.requestMaterialDetail(data.mMaterialDetail, object : MaterialRequest.IMaterialDetailListener {
            override fun onRequestStart() {
                updateLoadingState(data, true)
            }

            override fun onRequestCanceled() {
                mRequesting = false
                updateLoadingState(data, false)
            }

            override fun onRequestComplete(isSuccess: Boolean, path: String?) {
                mRequesting = false
                // mRequesting is reset before this check, so a fetch finishing after destruction
                // cannot leave taps blocked.
                if (isDestroy) {
                    return
                }
                if (isSuccess) {
                    val resDependHandler = MaterialResDependHandler(mMaterialRequest.mMaterialCenter)
                    resDependHandler.checkDependency(path, object : IMaterialResCallback {
                        override fun onMaiResDependSuccess() {
                            updateLoadingState(data, false)
                            // The marvel JSON file is used when it exists on disk; otherwise the
                            // path falls back to getMaterialPath for the same download.
                            val marvelDataPath = MaterialRequest.getMarvelJsonPath(path)
                            if (File(marvelDataPath).exists()) {
                                data.mMaterialPath = marvelDataPath
                            } else {
                                data.mMaterialPath = MaterialRequest.getMaterialPath(path)
                            }
                            mCallback.onTemplateClick(data)
                            updateSelectState(data)
                        }

                        override fun onMaiResDependFail(errorCode: String, errorMsg: String) {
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

    /**
     * Matches by identity and notifies only that row. An item no longer in mList, for example
     * after a reload, gets no update.
     */
    private fun updateLoadingState(wordEffectData: BaseData, isLoading: Boolean) {
        mList.forEachIndexed { index, it ->
            if (it === wordEffectData) {
                it.mIsLoading = isLoading
                mAdapter.notifyItemChanged(index)
            }
        }
    }

    /**
     * Clears every selected item and records the first one's index, then selects the item equal to
     * data. For example, item 2 selected and item 5 tapped gives notifyDataRefresh(2, 5). With
     * nothing selected before, it gives (-1, 5).
     */
    private fun updateSelectState(data: BaseData?) {
        var preSelectedIndex = -1
        var newSelectedIndex = -1
        mList.forEachIndexed { index, it ->
            if (it.mIsCurValue) {
                if (preSelectedIndex == -1) {
                    preSelectedIndex = index
                }
                it.mIsCurValue = false
            }

            if (it == data) {
                it.mIsCurValue = true
                newSelectedIndex = index
            }
        }
        mAdapter.notifyDataRefresh(preSelectedIndex, newSelectedIndex)
    }

    /**
     * Unlike unselect, this refreshes the adapter only when some item was actually selected.
     */
    fun unSelectIfNeed() {
        mList.forEach {
            if (it.mIsCurValue) {
                it.mIsCurValue = false
                mAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Required by the contract; the presenter reports empty choices to mCallback instead.
     */
    override fun onEmptyTemplateClick() {
    }

    override fun onEnterScope() {

    }

}
