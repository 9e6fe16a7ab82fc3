/*
 * Presenter for the suggested-title rank tab, which fills the shared title list from a network
 * request keyed by mKey. With an empty key, onCreate sets an empty-state text and loadData sends
 * nothing. Otherwise loadData builds a request from TitleRankParams, keeps the subscription in
 * mDisposable, and on success or failure rewrites mList and calls notifyDataChanged. onDestroy
 * disposes that subscription.
 */
package com.taobao.tixel.magicwand.business.publish.sugtitle.tab

import android.content.Context
import android.text.TextUtils
import android.util.Log

import com.alibaba.fastjson.JSON
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.business.publish.sugtitle.SuggestTitleViewCallback
import com.taobao.tixel.magicwand.common.network.request.DefaultResponse
import com.taobao.tixel.magicwand.common.network.request.RequestBuilder
import com.taobao.tixel.pifoundation.util.ResourceUtil

import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer

/**
 * 爆款标题的ViewPager页面
 */
class SuggestTitleRankPresenter(context: Context,
                                tabPos: Int,
                                private val mKey: String?,
                                mCallback: SuggestTitleViewCallback):
        AbstractSuggestTitlePresenter(context, tabPos, mCallback) {

    override fun onCreate() {
        super.onCreate()
        // An empty or null key shows the no-selected-goods text, and loadData will return without
        // a request.
        if (TextUtils.isEmpty(mKey)) {
            setEmptyText(ResourceUtil.getString(R.string.publish_title_rank_noselectgoods))
        }
    }

    override fun onEnterScope() {
        super.onEnterScope()
    }

    override fun onExitScope() {
        super.onExitScope()
    }

    private var mDisposable: Disposable? = null


    override fun onDestroy() {
        super.onDestroy()
        // The mutable property cannot be smart-cast, so it is copied to a local before the null
        // and isDisposed checks.
        val mDisposable = this.mDisposable
        if (mDisposable != null && !mDisposable.isDisposed) {
            mDisposable.dispose()
        }
    }

    override fun loadData() {
        if (TextUtils.isEmpty(mKey)) {
            return
        }
        // The early return above means mKey is non-null and non-empty here, so the !! cannot
        // throw.
        mDisposable = RequestBuilder(TitleRankParams().apply {
            itemId = mKey!!
        }, DefaultResponse::class.java).setTarget(
                "mtop.alibaba.tspeditor.app.item.title.recommend", "1.0"
        ).withoutECode().withoutSession().toSingle().map {
            // Only the response's data string goes on to the subscriber, which parses it as JSON.
            it.data
        }.subscribe(
                Consumer {
                    Log.d("SuggestTitleRank", "requestData succ:" + it)
                    // The list is cleared before refilling, so each response replaces the titles
                    // rather than adding to them. Each element of "result" is stored as its string
                    // form.
                    mList.clear()
                    val jsonArray = JSON.parseObject(it).getJSONArray("result")
                    for (i in 0 until jsonArray.size) {
                        mList.add(jsonArray[i].toString())
                    }
                    notifyDataChanged()
                },
                Consumer {
                    Log.d("SuggestTitleRank", "requestData fail!!", it)
                    // On failure the list is emptied, so the tab no longer shows titles from an
                    // earlier load.
                    mList.clear()
                    notifyDataChanged()
                }
        )
    }
}
