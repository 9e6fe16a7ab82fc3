/*
 * Base presenter for a grid of materials from one category: on entering scope it loads the list,
 * and on item click it downloads that material and hands it to the callback. Subclasses supply the
 * type, the grid span count, the handling of loaded results and the JSON file name inside a
 * downloaded folder. The isNeedRequest flag ties loading to scope entry: it is cleared when a load
 * starts and set again on failure, so the next entry retries. Late list and download results are
 * dropped once the presenter is destroyed.
 */
package com.taobao.tixel.magicwand.business.edit.material

import android.content.Context
import android.text.TextUtils
import android.view.View
import com.taobao.taopai.business.util.ToastUtil
import com.taobao.taopai.material.bean.MaterialCategoryBean
import com.taobao.taopai.material.bean.MaterialDetail
import com.taobao.taopai.material.bean.MaterialListBean
import com.taobao.taopai.material.request.materiallist.IMaterialListListener
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.business.edit.BaseData
import com.taobao.tixel.pifoundation.arch.BasePresenter
import java.io.File

abstract class BaseMaterialPresenter<T : BaseData>(context: Context, private val mCategoryBean: MaterialCategoryBean, private val callback: OnMaterialCallback<T>?)
    : BasePresenter(context), MaterialItemCallback<T> {
    private var isNeedRequest = true
    private val mRequest: MaterialRequest = MaterialRequest(context)
    private val mList: MutableList<T> = mutableListOf()
    /**
     * spanCount() runs here, during base-class construction, so overrides must not read subclass
     * fields, which are not yet set.
     */
    private val mAdapter: MaterialAdapter<T> = MaterialAdapter(mList, spanCount(), this)
    private val mView: MaterialGridView<T> = MaterialGridView(mContext, mAdapter, spanCount())

    abstract val materialType: Int

    override fun getView(): View {
        return mView
    }

    abstract fun spanCount(): Int

    abstract fun requestSuccess(result: List<MaterialDetail>)

    override fun onEnterScope() {
        super.onEnterScope()
        if (isNeedRequest) {
            requestListData()
        }
    }

    private fun requestListData() {
        mView.showLoadingView()
        // Cleared before the request returns, so re-entering scope while loading starts no second
        // load.
        isNeedRequest = false
        mRequest.loadMaterialList(0, 1000, mCategoryBean.categoryId, materialType, object : IMaterialListListener {
            override fun onSuccess(materialListBean: MaterialListBean?) {
                isNeedRequest = false
                mView.hideLoadingView()
                if (isDestroy) return

                // A null bean or model counts as a failure, which shows the empty view and
                // re-arms the request for the next entry.
                if (null != materialListBean && null != materialListBean.model) {
                    // The list goes straight to the subclass; nothing here adds it to mList or the
                    // adapter.
                    requestSuccess(materialListBean.model)
                } else {
                    mView.showEmptyView()
                    isNeedRequest = true
                    ToastUtil.toastShow(mContext, R.string.data_load_fail)
                }
            }

            override fun onFail(error: String?, message: String?) {
                mView.hideLoadingView()
                mView.showEmptyView()
                isNeedRequest = true

                ToastUtil.toastShow(mContext, R.string.data_load_fail)
            }
        })
    }

    override fun onItemClick(bean: T) {
        requestDetail(bean)
    }

    private fun requestDetail(bean: T) {
        mRequest.downloadMaterial(bean.mMaterialDetail, object : MaterialRequest.MaterialFileCallback {
            override fun onStart() {
                mAdapter.setLoading(bean, true)
            }

            override fun onError() {
                mAdapter.setLoading(bean, false)
            }

            override fun onResult(succeed: Boolean, decryptDir: String?) {
                if (isDestroy) return

                mAdapter.setLoading(bean, false)
                if (succeed && !TextUtils.isEmpty(decryptDir)) {
                    // For example, decryptDir "/data/m1" with materialJSONName() "config.json"
                    // gives "/data/m1/config.json".
                    bean.mMaterialPath = "$decryptDir${File.separator}${materialJSONName()}"

                    // Marks the item as current in the grid before telling the callback which
                    // material type was used.
                    mAdapter.setCurValue(bean)
                    callback?.onMaterialUse(materialType, bean)
                } else {
                    ToastUtil.toastShow(mContext, R.string.data_load_fail)
                }
            }
        })
    }

    abstract fun materialJSONName(): String

    override fun onItemLongClick(bean: T) {

    }

    fun isNeedRequest(): Boolean {
        return isNeedRequest
    }

    fun setNeedRequest(isNeedRequest: Boolean) {
        this.isNeedRequest = isNeedRequest
    }

    /**
     * These accessors expose internal state to subclasses and callers; getMList returns the list
     * that was passed to the adapter.
     */
    fun getMAdapter(): MaterialAdapter<T> {
        return mAdapter
    }

    fun getMCategoryBean(): MaterialCategoryBean {
        return mCategoryBean
    }

    fun getMList(): MutableList<T> {
        return mList
    }

    fun getMRequest(): MaterialRequest {
        return mRequest
    }

    fun getCallback(): OnMaterialCallback<T>? {
        return callback
    }
}
