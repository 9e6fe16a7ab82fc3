/*
 * Loads the material details for a fixed set of ids in one network call and feeds them to a list
 * model. request() marks the feed as loading and starts the call. ResponseDataMapper unwraps the
 * response, which then reaches MaterialListConsumer on success or ErrorConsumer on failure. Both
 * consumers reach back through the companion helpers to clear the loading flag and push items or
 * an error. refresh() cancels any call in flight, clears the loaded items and requests again.
 */
package com.taobao.tixel.magicwand.business.main.cut.templatecollection.detail

import com.taobao.taopai.material.bean.MaterialDetail
import com.taobao.tixel.magicwand.common.feed.model.FeedModel
import com.taobao.tixel.magicwand.common.feed.model.FeedModelListener
import com.taobao.tixel.magicwand.common.network.ListState
import com.taobao.tixel.magicwand.common.network.request.MtopRequest2
import io.reactivex.disposables.Disposable

class TemplateDetailFeed(callBack: FeedModelListener<MaterialDetail>) : FeedModel<MaterialDetail>(callBack) {

    private var requestMode = 0

    private var requestDisposable: Disposable? = null

    /**
     * Must be assigned before request() runs, or reading this lateinit field throws; its whole
     * value is sent as the material id parameter.
     */
    lateinit var mTidListString: String

    private var hasMore = false
    private var mToken: String? = null
    private val pageSize = 10
    private var mCurrentPage = 1

    override fun refresh() {
        // A disposed request never reaches either consumer, so the loading flag is cleared here;
        // otherwise the request() below would return early.
        if (mIsLoading) {
            if (requestDisposable != null) {
                requestDisposable!!.dispose()
                requestDisposable = null
            }
            mIsLoading = false
        }
        hasMore = false
        mToken = ""
        mDataList.clear()
        request()
    }

    /**
     * Restore the state saved previously.
     */
    fun restoreState(state: ListState?) {
        // A null state leaves the current page and hasMore unchanged.
        if (state != null) {
            mCurrentPage = state.currentPage
            hasMore = state.hasMore
        }
    }

    /**
     * Save the model's state so that it can be restored later.
     *
     * @return Current state
     */
    fun saveState(): ListState {
        val state = ListState()
        state.currentPage = mCurrentPage
        state.hasMore = hasMore
        return state
    }

    override fun getTotalCount(): Int {
        return mDataList.size + 1
    }

    fun getMaterial(position: Int): MaterialDetail {
        return mDataList[position] as MaterialDetail
    }

    override fun getItem(position: Int): MaterialDetail {
        return getMaterial(position)
    }

    // Requests the materials listed in mTidListString.
    public override fun request() {
        // Only one request runs at a time; the success or error consumer clears the flag again.
        if (mIsLoading) {
            return
        }
        mIsLoading = true
        postLoading()

        val params = GetMaterialByIdsRequestParams()
        params.materialId = mTidListString

        requestDisposable = MtopRequest2(params, GetMaterialByIdsResponseData.GetFavoritesResponse::class.java)
            .setApi("mtop.alibaba.tspeditor.material.extend.specified.get", "1.0")
            .prepare()
            .build()
            .toSingle()
            .map(ResponseDataMapper)
            .subscribe(MaterialListConsumer(this), ErrorConsumer(this))
    }

    public override fun requestCache() {
        refresh()
    }

   public override fun reset() {
        super.reset()
        requestMode = 0
    }

    /**
     * These helpers give the consumer classes access to the feed's inherited loading, destroy,
     * data and error members.
     */
    companion object {
        fun isDestroyed(feed: TemplateDetailFeed) = feed.mIsDestroy

        fun setLoading(feed: TemplateDetailFeed, loading: Boolean) {
            feed.mIsLoading = loading
        }

        fun updateItems(feed: TemplateDetailFeed, list: List<MaterialDetail?>) {
            feed.handleRemoteData(list)
        }

        fun showErrorMessage(feed: TemplateDetailFeed, message: String?) {
            feed.postError(message)
        }
    }


}
