/*
 * Drives a vertical full-screen video feed. The constructor turns a URL-encoded JSON array of ids
 * into slides and makes sure the opening video is among them, then onCreate hands them to the
 * slide view and jumps to that video's page. Page changes come back through the listener methods
 * and update currentIndex and a slide counter. The broadcast receiver registered in the
 * constructor and the plugin passed to u.d in onCreate are both undone in onDestroy. onDestroy
 * also sends an exit tracking event and broadcasts the final position and category.
 */
package com.taobao.tixel.pibusiness.shopvideo

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.taobao.windvane.jsbridge.WVApiPlugin
import android.taobao.windvane.jsbridge.WVCallBackContext
import android.taobao.windvane.jsbridge.u
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.alibaba.fastjson.JSON
import com.taobao.tixel.pibusiness.comment.CommentLauncher
import com.taobao.tixel.pibusiness.common.track.TrackUtils
import com.taobao.tixel.pibusiness.publish.PublishHelper
import com.taobao.tixel.pifoundation.arch.BasePresenter2
import com.taobao.tixel.pifoundation.arch.QPSession
import com.taobao.tixel.pifoundation.util.thread.ThreadManager
import java.net.URLDecoder

class ShopVideoSlidePresenter(
    private val context: Context,
    val videoId: String,
    idsJson: String?,
    private val category: String?,
    videoPath: String?,
    private val showEditButton: Boolean,
    val pageSource: String?
) : BasePresenter2(context), ShopVideoActionListener {
    private val startTime = System.currentTimeMillis()

    private val slides = mutableListOf<ShopVideoItem>()
    private val slideView = ShopVideoSlideView(context, showEditButton, this)
    private val publishReceiver = PublishSuccessReceiver()
    private var initPosition = 0
    private var nextCursor: String = ""
    private var loadingMore = false
    private var currentIndex = 0
    /**
     * Number of pages left at which loading more starts. With 10 slides, selecting position 8
     * gives 10 - 8 = 2, which calls loadMore.
     */
    private val preloadThreshold = 2

    /**
     * Reacts only to the publish-success action. It resets the paging cursor to "0" and greys out
     * the edit button.
     */
    private inner class PublishSuccessReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if ("action.publish.success" == intent.action) {
                nextCursor = "0"
                slideView.setDisableEditButton()
            }
        }
    }

    private var pageChangeCount = 0

    init {
        val ids = mutableListOf<String>()
        if (idsJson != null) {
            // The ids arrive URL-encoded. A null parse result leaves the list empty, and each
            // entry is read as a string.
            val jsonIds = JSON.parseArray(URLDecoder.decode(idsJson))
            if (jsonIds != null) {
                for (i in 0.until(jsonIds.size)) {
                    ids.add(jsonIds.getString(i))
                }
            }
        }
        // With ids [a, b, c] and video b, the start page is 1. With video x the list becomes [x,
        // a, b, c] and starts at 0. For a repeated id the first match wins.
        if (ids.contains(videoId)) {
            initPosition = ids.indexOf(videoId)
        } else {
            initPosition = 0
            ids.add(0, videoId)
        }
        // Every slide starts with the same videoPath, the one passed for the opening video.
        ids.forEach {
            slides.add(ShopVideoItem().also { slide ->
                slide.videoId = it
                slide.videoPath = videoPath
            })
        }
        QPSession.putParam("video_id", videoId)
        val intentFilter = IntentFilter("action.publish.success")
        LocalBroadcastManager.getInstance(context).registerReceiver(publishReceiver, intentFilter)
    }

    override fun getView(): View {
        return slideView
    }

    /**
     * Items must be set before the page is selected, or the pager has nothing to move to.
     */
    override fun onCreate() {
        super.onCreate()
        slideView.setItems(slides)
        currentIndex = initPosition
        slideView.setCurrentPage(currentIndex)
        if (!TextUtils.isEmpty(pageSource) && !TextUtils.isEmpty(videoId)) {
            // The load task runs after 500 ms, and only when both pageSource and videoId are
            // non-empty.
            ThreadManager.postDelayed(2, ShopVideoLoadTask(this), 500L)
        }

        // The same name is passed to u.aO in onDestroy.
        u.d("QPVideoFullPage", NextPageRequestPlugin(this))
    }

    /**
     * Handles only the nextPageDataCallback action. It clears loadingMore, reads the "result" id
     * array from the JSON params and appends one id-only slide per entry to the view. It returns
     * true for every action, known or not.
     */
    class NextPageRequestPlugin(private val presenter: ShopVideoSlidePresenter) : WVApiPlugin() {
        override fun execute(action: String?, params: String?, callback: WVCallBackContext): Boolean {
            Log.d("ShopVideoSlidePresenter", "RequestMorePlugin $action $params")
            if ("nextPageDataCallback" == action) {
                presenter.loadingMore = false
                val paramObj = JSON.parseObject(params)
                if (paramObj != null) {
                    val items = paramObj.getJSONArray("result")
                    if (items != null) {
                        val size = items.size
                        val contents = arrayListOf<ShopVideoItem>()
                        for (i in 0.until(size)) {
                            contents.add(ShopVideoItem().also { slide ->
                                slide.videoId = items.getString(i)
                            })
                        }
                        if (size > 0) {
                            presenter.slideView.addItems(contents)
                        }
                    }
                }
            }
            return true
        }
    }

    /**
     * The exit event reports the slides changed and the whole seconds since construction, so 95400
     * ms gives 95. The finish broadcast then carries the last selected index and the category.
     */
    override fun onDestroy() {
        super.onDestroy()
        slideView.destroy()
        LocalBroadcastManager.getInstance(mContext).unregisterReceiver(publishReceiver)
        u.aO("QPVideoFullPage")
        TrackUtils.sendPageExposureSimple(
            "native_video_view",
            "exit",
            mapOf(
                "slide_number" to pageChangeCount.toString(),
                "play_total_duration" to ((System.currentTimeMillis() - startTime) / 1000).toString()
            )
        )
        val intent =
            Intent("qpVideoPlayPageFinish")
        intent.putExtra("position", currentIndex)
        intent.putExtra("category", this.category)
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent)
    }

    /**
     * The context must be an Activity, otherwise the cast throws.
     */
    override fun onReEdit() {
        PublishHelper.publishWithParams(
            context as Activity,
            mapOf(
                "content_id" to videoId,
                "publish_edit" to "true"
            )
        )
    }

    override fun onVideoItemClick(videoId: String?, params: String?) {
        videoId ?: return
        CommentLauncher.showCommentList(context, videoId, params)
    }

    override fun onPageSelected(position: Int) {
        pageChangeCount++
        currentIndex = position
        if (slides.size - position <= preloadThreshold) {
            loadMore()
        }
    }

    private fun loadMore() {
    }

    override fun getCurrentIndex(): Int {
        return currentIndex
    }
}
