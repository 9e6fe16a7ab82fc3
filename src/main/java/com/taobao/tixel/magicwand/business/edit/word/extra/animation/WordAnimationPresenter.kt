/*
 * Presenter for one animation category page. On create it requests the category's materials and
 * builds a list with an empty entry first, then one entry per material. It then marks the entry
 * that matches the callback's current animation for this classify type. Clicking the empty entry
 * reports it at once. Clicking a material first downloads it and resolves its dependencies, with
 * that entry showing a loading flag; it then sets the entry's JSON path, reports the entry and
 * moves the selection to it. Selection and loading flags are stored on the adapter's data objects,
 * and every change is followed by an adapter notify.
 */
package com.taobao.tixel.magicwand.business.edit.word.extra.animation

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
import com.taobao.tixel.pifoundation.arch.BasePresenter

class WordAnimationPresenter(context: Context, private val mPos: Int, private val mCategoryBean: MaterialCategoryBean,
                             private val mCallBack: OnWordAnimationCallback) :
        BasePresenter(context), WordAnimationItemView.OnItemViewCallback<AnimationData> {

    private val mMaterialRequest: MaterialRequest
    private val mAdapter: WordAnimationAdapter
    private val mView: WordAnimationView
    /**
     * Starts at 1 but is replaced in init by the callback's mapping of the category, and it is
     * stamped on every entry built.
     */
    private var mClassifyType = 1

    init {
        mMaterialRequest = MaterialRequest(context)
        mAdapter = WordAnimationAdapter(this)
        mView = WordAnimationView(context)
        mClassifyType = mCallBack.getWordAnimationClassifyType(mCategoryBean)
    }

    override fun getView(): View {
        return mView
    }

    override fun onCreate() {
        super.onCreate()
        requestData()
    }

    /**
     * Selection is synced again each time the page enters scope, so the marks follow whatever the
     * callback holds at that moment.
     */
    override fun onEnterScope() {
        selectCurItemSelect()
    }

    private fun requestData() {
        mView.showLoadingView()
        mMaterialRequest.requestListData(0, 1000, mCategoryBean.categoryId, 15, object : IMaterialListListener {
            override fun onSuccess(materialListBean: MaterialListBean) {
                mView.hideLoadingView()
                handleSuccessData(materialListBean.model)
            }

            // Failure hides the loading view and shows a toast but sets no data on the adapter.
            override fun onFail(errorCode: String, errorMsg: String) {
                mView.hideLoadingView()
                ToastUtil.toastShow(mContext, R.string.data_load_fail)
            }
        })
    }

    private fun handleSuccessData(list: List<MaterialDetail>?) {
        // A null model does nothing, so the adapter and the selection stay as they were.
        if (list != null) {
            val resultList = ArrayList<AnimationData>()
            // first add empty item
            val emptyData = WordAnimationData()
            emptyData.classifyType = mClassifyType
            // itemType 1 marks the empty entry and 2 marks a material entry; selectCurItemSelect
            // branches on this value.
            emptyData.itemType = 1
            resultList.add(emptyData)
            // second add value item
            for (materialDetail in list) {
                val data = WordAnimationData()
                data.classifyType = mClassifyType
                data.itemType = 2
                data.mMaterialDetail = materialDetail
                resultList.add(data)
            }
            mAdapter.setData(resultList)
            mView.setAdapter(mAdapter)
            // 选择初始状态
            selectCurItemSelect()
        }
    }

    private fun selectCurItemSelect() {
        val dataList = mAdapter.getDataList()
        val curData = mCallBack.getWordAnimationData(mClassifyType)
        val size = dataList.size
        // Example: if the callback has no material for this type, only index 0 is marked.
        // Otherwise every entry whose tid equals the current tid is marked, and the empty entry is
        // cleared.
        for (i in 0 until size) {
            // 当前没有值，空状态被选中
            if (curData?.mMaterialDetail == null) {
                dataList[i].mIsCurValue = i == 0
            } else {
                // On a tid match, the callback's data gets the list's detail object in place of
                // its own.
                if (dataList[i].itemType == 1) {
                    dataList[i].mIsCurValue = false
                } else if (curData?.mMaterialDetail!!.tid == dataList[i].mMaterialDetail!!.tid) {
                    // 当前的值赋值为列表中最新的值
                    curData.mMaterialDetail = dataList[i].mMaterialDetail
                    dataList[i].mIsCurValue = true
                } else {
                    dataList[i].mIsCurValue = false
                }
            }
        }
        mAdapter.notifyDataSetChanged()
    }

    override fun onWordAnimationItemClick(data: AnimationData) {
        // A null detail means the empty entry, which needs no download and is reported and
        // selected directly.
        if (data.mMaterialDetail == null) {
            val wordAnimationData = data as WordAnimationData
            mCallBack.onWordAnimationItemClick(wordAnimationData)
            updateSelectState(wordAnimationData)
            return
        }
        // request res
        mMaterialRequest.requestMaterialDetail(data.mMaterialDetail, object : MaterialRequest.IMaterialDetailListener {
            override fun onRequestStart() {
                updateLoadingState(data, true)
            }

            override fun onRequestCanceled() {
                updateLoadingState(data, false)
            }

            override fun onRequestComplete(isSuccess: Boolean, filePath: String?) {
                // The download can finish after the presenter is destroyed; in that case nothing
                // is updated.
                if (this@WordAnimationPresenter.isDestroy()) {
                    return
                }
                if (isSuccess) {
                    // The downloaded file's dependencies are resolved first. Only on success is
                    // the loading flag cleared, the JSON path set, the entry reported and then
                    // selected. Either failure clears the flag and shows a toast.
                    MaterialDependencyChecker(mMaterialRequest.mMaterialCenter).resolveDependence(filePath, object : MaterialDependListener {
                        override fun onMaiResDependSuccess() {
                            updateLoadingState(data, false)
                            data.mMaterialPath = MaterialRequest.getMaterialJsonPath(filePath)
                            mCallBack.onWordAnimationItemClick(data as WordAnimationData)
                            updateSelectState(data as WordAnimationData)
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

    /**
     * Finds the entry by equality, sets its loading flag and refreshes only that row; the loop
     * stops at the first match.
     */
    private fun updateLoadingState(wordEffectData: AnimationData?, isLoading: Boolean) {
        val dataList = mAdapter.getDataList()
        for (i in dataList.indices) {
            val data = dataList[i]
            if (wordEffectData == data) {
                data.mIsLoading = isLoading
                mAdapter.notifyItemChanged(i)
                break
            }
        }
    }

    /**
     * Marks the entries equal to data and clears all others, so a null argument clears every mark.
     */
    private fun updateSelectState(data: WordAnimationData?) {
        val dataList = mAdapter.getDataList()
        for (i in dataList.indices) {
            val one = dataList[i]
            one.mIsCurValue = one == data
        }
        mAdapter.notifyDataSetChanged()
    }
}
