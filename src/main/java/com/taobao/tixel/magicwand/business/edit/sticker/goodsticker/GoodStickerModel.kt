/*
 * Pages through material search results for a keyword, wraps each returned material in a
 * StickerData, and appends it to one shared list. After each page it reports the whole list or the
 * error to the callback. mRequesting and mHasData gate requestListData, so only one request runs
 * at a time and paging stops at the end. Calling reset before a new search returns page to 1, so
 * the next request clears the old results.
 */
package com.taobao.tixel.magicwand.business.edit.sticker.goodsticker

import android.content.Context
import com.taobao.taopai.material.bean.MaterialListBean
import com.taobao.taopai.material.request.materiallist.IMaterialListListener
import com.taobao.tixel.magicwand.business.edit.material.MaterialRequest
import com.taobao.tixel.magicwand.business.edit.sticker.StickerData
import com.taobao.tixel.magicwand.common.feed.model.IFeedModelCallBack

class GoodStickerModel(mContext: Context, val mCallback: IFeedModelCallBack<StickerData>) {

    private val mRequest = MaterialRequest(mContext)
    private var mRequesting = false
    private val mList = mutableListOf<StickerData>()
    private var page = 1
    private var mHasData = true

    fun requestListData(word: String?) {
        if (mRequesting || !mHasData) {
            return
        }
        // Page 1 means a fresh search, so earlier results are dropped; later pages append to the
        // list.
        if (page <= 1) {
            mList.clear()
        }
        mRequesting = true
        mRequest.searchMaterials(word,
                page, object : IMaterialListListener {
            override fun onSuccess(data: MaterialListBean?) {
                mRequesting = false
                data?.let {
                    // The next request asks for the page number the response reported, not a
                    // locally incremented one.
                    page = it.currentPage
                    data.model?.forEach {
                        mList.add(StickerData().also { sticker ->
                            sticker.mMaterialDetail = it
                        })
                    }
                    mCallback.onLoadSuccess(mList)
                    // Paging ends when currentPage is -1 or the page has no materials; a null
                    // response changes nothing and fires no callback.
                    mHasData = data.currentPage != -1 && !data.model.isNullOrEmpty()
                }
            }

            override fun onFail(errorCode: String?, errorInfo: String?) {
                mRequesting = false
                mCallback.onLoadFail(errorInfo)
            }
        })
    }


    fun reset() {
        mRequesting = false
        page = 1
        mHasData = true
    }

    fun hasMoreData(): Boolean {
        return mHasData
    }

    /**
     * Returns the live list that later requests keep filling, not a copy.
     */
    fun getList(): List<StickerData> {
        return mList
    }
}
