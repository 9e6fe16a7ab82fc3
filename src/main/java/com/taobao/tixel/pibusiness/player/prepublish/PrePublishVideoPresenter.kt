/*
 * Drives the pre-publish video pager. It reads a JSON array of saved videos from publish storage,
 * turns each entry into a PrePublishData for the slide view, and on publish downloads the video
 * and then its cover before opening the publish page. checkData must run before onCreate, because
 * it fills videoArray and startIndex. The download chain runs selectPage, VideoDownloadCallback,
 * downloadCover, CoverDownloadCallback, openPublish. items and videoArray are built in the same
 * order, so one position indexes both.
 */
package com.taobao.tixel.pibusiness.player.prepublish

import android.content.Context
import android.text.TextUtils
import android.view.View
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.taobao.android.nav.Nav
import com.taobao.tixel.gear.core.GearManager
import com.taobao.tixel.gear.extern.download.DownloadFileTask
import com.taobao.tixel.pibusiness.common.track.TrackUtils
import com.taobao.tixel.pibusiness.storage.PublishStorage
import com.taobao.tixel.pifoundation.arch.BasePresenter2
import com.taobao.tixel.pifoundation.arch.QPSession
import com.taobao.tixel.pimarvel.util.PathUtil
import java.net.URLEncoder

class PrePublishVideoPresenter(val context: Context, private val key: String, private val pos: Int) : BasePresenter2(context), PrePublishPageListener {

    /**
     * First page shown. checkData sets it, falling back to 0 when pos is not below the array size.
     */
    private var startIndex: Int = 0
    private var mCurIndex: Int = 0
    private var pageSelectCount = 0
    private var videoArray: JSONArray? = null

    private val items = java.util.ArrayList<PrePublishData>()

    private val preloadCount = 2

    internal val slideView = PrePublishVideoSlideView(context, this)
    internal var loadingVideo = false

    /**
     * Returns false when parsing fails or the array is empty. A parse error is swallowed, so
     * videoArray stays as it was. Example: pos 5 with 3 stored videos starts at page 0.
     */
    override fun checkData(): Boolean {
        val json = PublishStorage.getDefaultPreferences().getString(key, "[]")
        try {
            videoArray = JSON.parseArray(json)
        } catch (e: Throwable) {
        }

        if (videoArray != null) {
            startIndex = if (pos < videoArray!!.size) pos else 0
        }
        return !(videoArray == null || videoArray!!.isEmpty())
    }

    override fun getCurrentIndex(): Int {
        return mCurIndex
    }

    override fun getView(): View {
        return slideView
    }

    override fun handleBack(i: Int): Boolean {
        TrackUtils.sendPageExposureSimple("preProduceNormalPlayer", "GoBack", mapOf("type" to i.toString()))
        return super.handleBack(i)
    }

    override fun onCreate() {
        super.onCreate()

        val iterator = videoArray?.iterator()
        while (iterator?.hasNext() == true) {
            val any = iterator.next()
            // Each array element must be a JSON object, or the cast throws.
            val videoItem = any as JSONObject
            val data = PrePublishData()
            videoItem.getJSONObject("video_data")?.let { data.setVideoUrl(it.getString("videoUrl")) }
            videoItem.getJSONObject("cover_data")?.let { data.setCoverUrl(it.getString("coverUrl")) }
            videoItem.getJSONArray("goods")?.let { goodsArr ->
                val commodity = if (goodsArr.isEmpty()) null else goodsArr.getJSONObject(0)
                if (commodity != null) {
                    data.setItemTitle(commodity.getString("title"))
                    data.setItemSubtitle(commodity.getString("picUrl"))
                    data.setItemPrice(commodity.getString("price"))
                }
            }
            videoItem.getJSONObject("textInfo")?.let {
                data.setDescription(it.getString("rawText"))
                data.setContentTitle(it.getString("title"))
            }
            items.add(data)
        }

        // Items are handed to the pager before goToPage so that the start page exists.
        slideView.setItems(items)
        mCurIndex = startIndex
        slideView.goToPage(mCurIndex)
    }

    override fun onDestroy() {
        super.onDestroy()
        slideView.destroy()
    }


    override fun onPageSelected(position: Int) {
        pageSelectCount++
        mCurIndex = position
    }

    /**
     * Publishes the item at position. It returns early while a video download runs, for a position
     * past the list, or when the video or cover URL is null or empty. If either local file path is
     * empty, the video is downloaded first and the cover is fetched from its callback. Otherwise
     * the publish page opens at once.
     */
    override fun selectPage(position: Int) {
        TrackUtils.sendPageExposureSimple("preProduceNormalPlayer", "publish", null)
        if (loadingVideo) {
            return
        }
        if (position >= items.size) {
            return
        }

        val data = items[position]

        if (data.getVideoUrl() == null || data.getVideoUrl()!!.isEmpty()) {
            return
        }

        if (data.getCoverUrl() == null || data.getCoverUrl()!!.isEmpty()) {
            return
        }

        if (TextUtils.isEmpty(data.getVideoPath()) || TextUtils.isEmpty(data.getCoverPath())) {
            TrackUtils.sendPageClickSimple("preProduceNormalPlayer", "loading", null)
            loadingVideo = true
            slideView.showProgress(0f)
            val task = DownloadFileTask.createTask(false)
                    .putParam("url", data.getVideoUrl()!!)
                    .putParam("httpRedirects", "1")//3xx 支持

            val request = task.build()
            // The position travels with the callbacks so that openPublish later reads the matching
            // videoArray entry.
            GearManager.schedule<String>(request, VideoDownloadCallback(this, data, position))
        } else {
            openPublish(position, data)
        }
    }

    /**
     * The cover file name carries the current time in milliseconds, so each download gets its own
     * path under common_download.
     */
    internal fun downloadCover(position: Int, item: PrePublishData) {
        val task = DownloadFileTask.createTask(false)
                .putParam("url", item.getCoverUrl()!!)
                .putParam("httpRedirects", "1")//3xx 支持
                .putParam("path", PathUtil.getExternalFilesPath() + "/common_download/prepublish_" + System.currentTimeMillis() + ".jpg")
        val request = task.build()
        GearManager.schedule<String>(request, CoverDownloadCallback(this, position, item))
    }

    internal fun openPublish(pos: Int, item: PrePublishData) {
        // Skips positions outside the stored array. The entry read here is then written to
        // directly, gaining videoURL and, when present, multiCoverImage.
        if (videoArray == null || pos >= videoArray!!.size) {
            return
        }

        val map: MutableMap<String, Any?>? = videoArray!!.getJSONObject(pos)
        if (map == null) {
            return
        }
        map["videoURL"] = item.getVideoPath()

        // Cover fields are added only when the cover download produced a path. cover_from is
        // recorded as both a session extra and a session param.
        if (!TextUtils.isEmpty(item.getCoverPath())) {
            val singleCover = JSONObject()
            val value = JSONObject()
            value["path"] = item.getCoverPath()
            singleCover["origin"] = value
            map["multiCoverImage"] = singleCover

            QPSession.putExtra("cover_from", "6")
            QPSession.putParam("cover_from", "6")
        }

        // Every field of the item becomes a query parameter of the publish page URL
        var i = 0
        var url = "native://qinpai.taobao.com/publish"
        for (entry in map!!.entries) {
            // Nested objects become JSON text, and every value is URL-encoded. Example: entries
            // a=1 then b={"x":2} give publish?a=1&b=%7B%22x%22%3A2%7D.
            val value = if (entry.value is JSONObject) (entry.value as JSONObject).toJSONString() else entry.value!!.toString()
            url += (if (i++ == 0) "?" else "&") + entry.key + "=" + URLEncoder.encode(value)
        }
        Nav.from(mContext).toUri(url)
    }
}
