/*
 * Loads the filter materials of one category, shows them in a FilterView through a
 * ShootFilterAdapter, and, when an item is clicked, fetches that item's resource before passing
 * the choice to the outer callback. onCreate starts the list request, and a successful reply
 * rebuilds mList, which the adapter reads by reference. The adapter reports clicks back to this
 * presenter, which tracks the loading and selection flags on the items and refreshes the adapter
 * after each change.
 */
package com.taobao.tixel.magicwand.business.shoot.common.filter

import android.content.Context
import android.view.View
import com.taobao.taopai.business.util.ToastUtil
import com.taobao.taopai.material.bean.MaterialCategoryBean
import com.taobao.taopai.material.bean.MaterialDetail
import com.taobao.taopai.material.bean.MaterialListBean
import com.taobao.taopai.material.request.materiallist.IMaterialListListener
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.business.edit.filter.FilterAdapter
import com.taobao.tixel.magicwand.business.edit.filter.FilterData
import com.taobao.tixel.magicwand.business.edit.filter.FilterView
import com.taobao.tixel.magicwand.business.edit.material.MaterialRequest
import com.taobao.tixel.pifoundation.arch.BasePresenter

/**
 * @Description 封装了请求滤镜数据和滤镜资源文件的逻辑
 */
class ShootFilterPresenter(
    context: Context,
    val mCategoryBean: MaterialCategoryBean,
    val mCallback: FilterAdapter.OnItemViewCallback
) : BasePresenter(context), FilterAdapter.OnItemViewCallback {

    private val mMaterialRequest: MaterialRequest
    /**
     * Shared with the adapter, so every change to it must be followed by an adapter notify call.
     */
    private val mList: MutableList<FilterData>
    private val mAdapter: ShootFilterAdapter
    private var mView: FilterView
    override fun getView(): View? {
        return mView
    }

    override fun onCreate() {
        super.onCreate()
        requestData()
    }

    private fun requestData() {
        mView.showLoadingView()
        mMaterialRequest.requestListData(
            0, 1000, mCategoryBean.getCategoryId(),
            1, object : IMaterialListListener {
                override fun onSuccess(bean: MaterialListBean) {
                    mView.hideLoadingView()
                    handleSuccessData(bean.getModel())
                }

                override fun onFail(s: String, s1: String) {
                    // On failure the list keeps whatever it held before.
                    mView.hideLoadingView()
                    ToastUtil.toastShow(mContext, R.string.data_load_fail)
                }
            })
    }

    /**
     * A null model leaves the list and adapter untouched. Otherwise the list is rebuilt with a
     * first entry that has no material detail, so three materials give four rows with the original
     * image at index 0.
     */
    private fun handleSuccessData(list: List<MaterialDetail>?) {
        if (list != null) {
            mList.clear()
            mList.add(FilterData()) //原图数据
            for (materialDetail in list) {
                mList.add(FilterData().apply {
                    mMaterialDetail = materialDetail
                }
                )
            }
            mAdapter.notifyDataSetChanged()
        }
    }

    /**
     * 点击选中、加载资源数据
     */
    override fun onFilterItemClick(filterData: FilterData?) {
        // The original-image entry needs no download, so it is reported as null and selected at
        // once. A null argument clears every selection instead.
        if (filterData?.mMaterialDetail == null) {
            mCallback.onFilterItemClick(null)
            updateSelectState(filterData)
        } else {
            mMaterialRequest.requestMaterialDetail(
                filterData.mMaterialDetail,
                object : MaterialRequest.IMaterialDetailListener {
                    override fun onRequestStart() {
                        updateLoadingState(filterData, true)
                    }

                    override fun onRequestCanceled() {
                        updateLoadingState(filterData, false)
                    }

                    override fun onRequestComplete(isSuccess: Boolean, path: String?) {
                        // Skips view and adapter updates once the presenter is destroyed.
                        if (isDestroy()) {
                            return
                        }
                        updateLoadingState(filterData, false)
                        if (isSuccess) {
                            if (filterData != null) {
                                // Stores the resolved path on the item so the callback receives
                                // it.
                                filterData.mMaterialPath =
                                    MaterialRequest.Companion.getMaterialJsonPath(path)
                            }
                            mCallback.onFilterItemClick(filterData)
                            updateSelectState(filterData)
                        } else {
                            // A failed download keeps the previous selection.
                            ToastUtil.toastShow(mContext, R.string.filter_data_load_fail)
                        }
                    }
                })
        }
    }

    /**
     * Matches by identity and counts the index by hand so that only that row is redrawn. An item
     * not in the list changes nothing.
     */
    private fun updateLoadingState(filterData: FilterData?, isLoading: Boolean) {
        var index = 0
        for (item in mList) {
            if (item === filterData) {
                item.mIsLoading = isLoading
                mAdapter.notifyItemChanged(index)
            }
            index++
        }
    }

    private fun updateSelectState(data: FilterData?) {
        for (item in mList) {
            // Only the identical item stays selected, so null deselects all.
            item.mIsCurValue = item === data
        }
        mAdapter.notifyDataSetChanged()
    }

    /**
     * Clears the selection and refreshes only when some item was selected.
     */
    fun unSelectIfNeed() {
        for (item in mList) {
            if (item.mIsCurValue) {
                item.mIsCurValue = false
                mAdapter.notifyDataSetChanged()
            }
        }
    }

    override fun onEnterScope() {
    }

    /**
     * Order matters: the list must exist before the adapter wraps it, and the adapter before the
     * view that shows it.
     */
    init {
        mMaterialRequest = MaterialRequest(context)
        mList = ArrayList()
        mAdapter = ShootFilterAdapter(mList, this)
        mView = FilterView(context, mAdapter)
    }
}
