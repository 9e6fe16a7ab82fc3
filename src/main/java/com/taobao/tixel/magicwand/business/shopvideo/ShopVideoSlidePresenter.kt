/*
 * Drives a pager of shop videos opened from a web page. The constructor builds the ShopVideoInfo
 * list and registers a publish-success receiver. onCreate gives the list to ShopVideoSlideView and
 * selects the start page, and onDestroy unregisters the receiver and sends exit stats. Paging near
 * the end asks the web view under webViewKey for more ids through JavaScript, and
 * RequestMorePlugin receives the answer and appends it to the slide view. nextPageRequested keeps
 * only one such request open.
 */
package com.taobao.tixel.magicwand.business.shopvideo

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.taobao.windvane.jsbridge.a_2
import android.taobao.windvane.jsbridge.h
import android.taobao.windvane.jsbridge.u
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.taobao.tao.flexbox.layoutmanager.core.df
import com.taobao.tixel.magicwand.R
import com.taobao.tixel.magicwand.business.edittwice.PublicDraftManager
import com.taobao.tixel.pibusiness.comment.router.CommentRouter
import com.taobao.tixel.pibusiness.comment.util.Stats
import com.taobao.tixel.pibusiness.common.track.TrackUtils
import com.taobao.tixel.pibusiness.common.webview.QinpaiWebView
import com.taobao.tixel.pifoundation.arch.BasePresenter2
import com.taobao.tixel.pifoundation.arch.QPSession
import com.taobao.tixel.util.ToastUtils
import java.lang.ref.SoftReference
import java.net.URLDecoder

class ShopVideoSlidePresenter(
    private val context: Context,
    private val videoId: String,
    curIds: String?,
    private val webViewKey: String?,
    webviewIndex: Int,
    allowEditType: String,
    private val extraData: String?
) : BasePresenter2(context), ShopVideoPageListener {
    companion object {
        private const val TAG = "ShopVideoSlidePresenter"
    }

    private val slideView = ShopVideoSlideView(context, webviewIndex, allowEditType, this)

    private val items = mutableListOf<ShopVideoInfo>()
    /**
     * Switched to "0" by PublishSuccessReceiver, after which onReEditClick only shows the disabled
     * toast.
     */
    private var allowEditType = allowEditType
    private var initialIndex = 0
    private var pendingIndex = -1
    private var currentIndex = 0
    private val preloadThreshold = 2
    /**
     * Set once the script is sent and cleared by RequestMorePlugin; while it is true,
     * preloadNextPage does nothing.
     */
    private var nextPageRequested = false
    private var pageSwitchCount = 0
    private val startTimeMillis = System.currentTimeMillis()

    private val receiver = PublishSuccessReceiver()

    /**
     * curIds is a URL-encoded JSON array of id strings. If it holds videoId, the start page is the
     * first position of that id; otherwise videoId goes in front. Example: ["a","b"] with "b"
     * starts at 1, while with "c" the list becomes ["c","a","b"] and starts at 0.
     */
    init {
        val itemIds = mutableListOf<String>()
        if (curIds != null) {
            val array = JSON.parseArray(URLDecoder.decode(curIds))
            if (array != null) {
                for (j in 0 until array.size) {
                    itemIds.add(array.getString(j))
                }
            }
        }

        if (itemIds.contains(videoId)) {
            initialIndex = itemIds.indexOf(videoId)
        } else {
            initialIndex = 0
            itemIds.add(0, videoId)
        }

        itemIds.forEach {
            items.add(ShopVideoInfo().apply {
                this.videoId = it
                extraData?.let { promotionText = it }
            })
        }
        QPSession.putParam("video_id", videoId)

        val intentFilter = IntentFilter("action.publish.success")
        LocalBroadcastManager.getInstance(this.context).registerReceiver(receiver, intentFilter)
    }

    /**
     * Calls document.getNextPageData when the page defines it. The flag is set only when the web
     * view is still alive, so a missing key or a cleared reference leaves later calls free to
     * retry.
     */
    private fun preloadNextPage() {
        if (nextPageRequested) return
        if (!TextUtils.isEmpty(this.webViewKey)) {
            val qinpaiWebViewWeak = QinpaiWebView.webViewRefs[webViewKey]
            if (null != qinpaiWebViewWeak) {
                val webView = qinpaiWebViewWeak.get()
                if (null != webView) {
                    webView.evaluateJavascript(";(function(){function _native_getNexPageData() { if(document.getNextPageData) { document.getNextPageData(); } };_native_getNexPageData();})();")
                    nextPageRequested = true
                }
            }
        }
    }

    /**
     * Calls document.locationCurrentVideoId on the page with the current id. JSON.toJSONString
     * turns the id into a quoted JavaScript string, so abc becomes "abc", and a null id is sent as
     * an empty string.
     */
    private fun notifyCurrentVideoId() {
        if (currentIndex >= 0 && currentIndex < items.size) {
            val qinpaiWebViewWeak: SoftReference<QinpaiWebView?>? = QinpaiWebView.webViewRefs[webViewKey]
            if (null != qinpaiWebViewWeak) {
                val webView: QinpaiWebView? = qinpaiWebViewWeak.get()
                if (null != webView) {
                    val script = String.format(";(function () {if(document.locationCurrentVideoId) { document.locationCurrentVideoId(%s); } })();", JSON.toJSONString(items[currentIndex].videoId ?: ""))
                    webView.evaluateJavascript(script)
                }
            }
        }
    }

    override fun getView(): View {
        return slideView
    }

    /**
     * allowEditType "0" disables re-editing; it is set either by the caller or by a publish
     * success broadcast.
     */
    override fun onReEditClick() {
        if ("0".equals(allowEditType)) {
            ToastUtils.toastShowStyled(mContext, R.string.video_edit_again_disable)
        } else {
            val index = pendingIndex
            val proceedData: MutableMap<String, Any> = JSONObject()
            proceedData["videoId"] = videoId
            val bean = PublicDraftManager.instance.findByVideoId(videoId)
            if (bean != null) {
                proceedData["videoPath"] = bean.videoPath
                proceedData["draftId"] = bean.draftId
            }
        }
    }

    /**
     * Opens the comment list for the clicked video. The video id is URL-encoded into the query,
     * and a non-empty commentId is added as anchorCommentId. The context must be an Activity for
     * the cast to succeed.
     */
    override fun onShopVideoClick(videoId: String, commentId: String?) {
        df.initialize(context)
        val intent = Intent()
        var url = "http://h5.m.taobao.com/comment/poplist.htm?targetId=${Uri.encode(videoId)}&comment_showNew=true&itemIds=%5B%22613698817944%22%5D&extParams=%7B%22objectType%22%3A%22VIDEO%22%7D&useCommentV3=true&pageName=Page_videointeract&extendParameters=%7B%7D&commentSourceType=1&spm=a310p.13800399.0.0&features=guangguang%7CPage_GuangGuangVideo_guangguang%7C%7B%22spm-cnt%22%3A%22a310p.13800399.0.0%22%2C%22spm-url%22%3A%22a21afv.19776901.1.1%22%2C%22pvid%22%3A%22e9fc127f-7065-4131-bc77-e452dd67a8a7%22%2C%22pvid-url%22%3A%22bff580ec-a6c4-4bc5-ae44-67bd359147d6%22%2C%22product_type%22%3A%22videointeract%22%2C%22cid%22%3A%22386568925568%22%2C%22videoId%22%3A%22386568925568%22%2C%22source%22%3A%22guangguang%22%2C%22app_key%22%3A%22APP_KEY%22%7D&spm-url=a21afv.19776901.1.1&namespace=20002&useForce=true&sessionId=1668412839014"
        if(!TextUtils.isEmpty(commentId)) {
            url += "&anchorCommentId=${Uri.encode(commentId)}"
        }
        intent.data = Uri.parse(url)
        Stats.clear()
        CommentRouter.putShowWay(intent, "2")
        CommentRouter.open(intent, context as Activity)
    }



    override fun getCurrentIndex(): Int {
        return currentIndex
    }

    override fun handleBack(keyCode: Int): Boolean {
        notifyCurrentVideoId()
        return super.handleBack(keyCode)
    }

    /**
     * Items are set before selectPage, since the selected index points into them.
     */
    override fun onCreate() {
        super.onCreate()

        slideView.setItems(items)
        currentIndex = initialIndex
        slideView.selectPage(currentIndex)

        u.d("QPVideoFullPage", RequestMorePlugin(this))
    }

    override fun onDestroy() {
        super.onDestroy()
        slideView.destroy()
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(receiver)
        u.aO("QPVideoFullPage")

        // Duration is reported in whole seconds by integer division, so 2999 ms reports 2.
        TrackUtils.sendPageExposureSimple(
            "native_video_view", "exit",
            mapOf(
                "slide_number" to "$pageSwitchCount",
                "play_total_duration" to "${(System.currentTimeMillis() - startTimeMillis) / 1000}",
            ))
    }

    /**
     * Counts every selection for the exit stats. With 5 items, index 3 leaves 2, which meets
     * preloadThreshold and requests more; index 2 leaves 3 and does not.
     */
    override fun onPageSelected(index: Int) {
        pageSwitchCount++
        currentIndex = index

        val remains = items.size - index
        if (remains <= preloadThreshold) {
            preloadNextPage()
        }
    }

    /**
     * Handles only nextPageDataCallback and returns true for any action.
     */
    class RequestMorePlugin(private val presenter: ShopVideoSlidePresenter) : a_2() {
        override fun execute(action: String?, params: String?, callback: h?): Boolean {
            Log.d(TAG, "RequestMorePlugin $action $params")
            if (TextUtils.equals("nextPageDataCallback", action)) {
                // Cleared first, so a malformed or empty answer still lets the next near-end page
                // send a new request.
                presenter.nextPageRequested = false
                val jsonObject = JSON.parseObject(params)
                if (null != jsonObject) {
                    // params look like {"result":["id1","id2"]}. Each id becomes an item holding
                    // only its video id, and an empty or missing array appends nothing.
                    val jsonArray = jsonObject.getJSONArray("result")
                    if (null != jsonArray) {
                        val length = jsonArray.size
                        val items = mutableListOf<ShopVideoInfo>()
                        for (i in 0 until length) {
                            items.add(ShopVideoInfo().apply { videoId = jsonArray.getString(i) })
                        }
                        if (length > 0) {
                            presenter.slideView.appendItems(items)
                        }
                    }
                }
            }
            return true
        }
    }

    /**
     * Turns re-editing off for the rest of this presenter's life and disables the edit button.
     */
    private inner class PublishSuccessReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                "action.publish.success" -> {
                    allowEditType = "0"
                    slideView.setDisableEditButton()
                }
            }
        }
    }

}
