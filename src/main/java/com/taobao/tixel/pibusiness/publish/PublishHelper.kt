/*
 * Prepares and launches the publish screen for videos, image articles or externally supplied
 * parameters. The entry points write media details into QPSession, build an Intent from fixed
 * flags, remote-config switches and session values, and start UmiTNodePublishActivity for a
 * result. parsePublishResult later reads that result. Video covers come from the first sync frame,
 * saved as a JPEG and compressed with Luban, either directly or through GenCoverTask when the
 * cover must be made first. The object also keeps a JSON history file of strings and a few shared
 * session helpers.
 */
package com.taobao.tixel.pibusiness.publish

import android.app.Activity
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Parcelable
import android.text.TextUtils
import android.util.Log
import androidx.annotation.WorkerThread
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.taobao.taopai.business.music2.request.list.MusicInfo
import com.taobao.tixel.magicwand.business.publish.cover.SourceType
import com.taobao.tixel.pibusiness.publish.bean.PublishImageBean
import com.taobao.tixel.pibusiness.publish.bean.PublishMusicBean
import com.taobao.tixel.pibusiness.select.base.model.bean.LocalImageBean
import com.taobao.tixel.pibusiness.common.track.TrackUtils
import com.taobao.tixel.pibusiness.common.config.RemoteConfig2
import com.taobao.tixel.pibusiness.common.environment.UrlBuilder
import com.taobao.tixel.pibusiness.common.utils.ProjectParams
import com.taobao.tixel.pibusiness.publish.sugtitle.SuggestTitlePresenter
import com.taobao.tixel.pifoundation.arch.AppHolder
import com.taobao.tixel.pifoundation.arch.QPSession
import com.taobao.tixel.pifoundation.util.ImageUtils2
import com.taobao.tixel.pifoundation.util.file.FileUtil2
import com.taobao.tixel.pifoundation.util.thread.task.Task
import com.taobao.tixel.pimarvel.util.PathUtil
import com.taobao.umipublish.tnode.UmiTNodePublishActivity
import top.zibin.luban.Luban
import java.io.File
import java.io.IOException
import java.io.Serializable

object PublishHelper {
    /**
     * publishWithParams clears these keys from the session when the given params leave them empty,
     * so a value from an earlier publish isn't reused.
     */
    private val requiredFields = listOf(
        "videoURL",
        "multiCoverImage",
        "goods",
        "topics",
        "textInfo",
        "images"
    )

    /**
     * Cover result: the path and size of the extracted frame. squarePath and minSize feed the 1:1
     * entry of the cover extras.
     */
    class CoverInfo {
        @JvmField
        var mCoverPath: String? = null
        var mWidth = 0
        var mHeight = 0
        @JvmField
        var squarePath: String? = null
        var minSize = 0
    }

    @JvmStatic
    @Throws(IOException::class)
    fun createCover(videoSourceUrl: String): CoverInfo {
        val coverInfo = CoverInfo()
        // The file name depends only on the URL's hash code, so repeated calls for the same URL
        // write the same file.
        val coverFile = File(PathUtil.getCoverDir(), "${videoSourceUrl.hashCode()}_qp_cover.jpg")
        extractCover(videoSourceUrl, coverInfo, coverFile)
        return coverInfo
    }

    /**
     * Returns null instead of throwing an Exception, and reports the message and description
     * through TrackUtils under publish_get_cover.
     */
    internal fun createCoverSafely(videoSourceUrl: String): CoverInfo? {
        var coverInfo: CoverInfo? = null
        try {
            coverInfo = createCover(videoSourceUrl)
        } catch (t: Exception) {
            val map = HashMap<String, String?>()
            map["error"] = t.message
            map["detail"] = t.toString()
            TrackUtils.sendHomeCustom("publish_get_cover", map)
        }
        return coverInfo
    }

    @JvmStatic
    fun parsePublishResult(intent: Intent): PublishResultBean? {
        val json = intent.getStringExtra("umi_publish_success_data")
        // Returns null when the extra is missing or empty; otherwise fastjson maps the whole
        // string onto PublishResultBean.
        if (!TextUtils.isEmpty(json)) {
            val bean = JSONObject.parseObject(json, PublishResultBean::class.java)
            Log.i("Publish", "publish contentId = " + bean.contentId)
            return bean
        }
        return null
    }

    internal fun buildPublishIntent(
        goodsListJson: String?,
        coverInfo: CoverInfo?,
        videoSourceUrl: String?,
        imaeBeanList: java.util.ArrayList<LocalImageBean>?
    ): Intent {
        // Most settings are sent twice: as URI query parameters and, below, as Intent extras. The
        // remote-config switches are read again on every call.
        val uri = Uri.Builder()
            .scheme("http")
            .authority("h5.m.shop.example")
            .path("/umi/tnodepublish.html")
            .appendQueryParameter("video_biz_code", "qn_wireless_video_publish")
            .appendQueryParameter("umi_navbar_hidden", "true")
            .appendQueryParameter(
                "videoAutoUpload",
                if (RemoteConfig2.isPublishAutoUpload()) "1" else "0"
            )
            .appendQueryParameter(
                "enableSmartCover",
                if (RemoteConfig2.isSmartCoverEnabled()) "1" else "0"
            )
            .appendQueryParameter(
                "enableMamaSmartCover",
                if (RemoteConfig2.isMamaSmartCoverEnabled()) "1" else "0"
            )
            .appendQueryParameter("edit_cover_off", "1")
            .appendQueryParameter("from", "qinpai")
            .appendQueryParameter("goods_template", "17")
            .appendQueryParameter("biz_scene", "qn_video")
            .appendQueryParameter("biz_line", "video_plus")
            .appendQueryParameter("scene", "taolivepublish")
            .appendQueryParameter("theme_style", "theme_taolive")
            .appendQueryParameter("async_merge_video", "0")
            .appendQueryParameter("tnode", "1")
            .appendQueryParameter("dis_render", "0")
            .appendQueryParameter("contentType", "2")
            //商品限制
            .appendQueryParameter("item_max", "10")
            .appendQueryParameter("item_min", "0")
            //出现商品选择入口
            .appendQueryParameter("show_item_entry", "1")
            //发布端类型
            .appendQueryParameter("ugc_scene", "GG")
            // Track
            .appendQueryParameter("ugcScene", TrackUtils.getUgcScene())
            //模板id
            .appendQueryParameter("template_id", ProjectParams.getTemplateId().toString())
            .appendQueryParameter("taopai_select_goods", goodsListJson)
            .appendQueryParameter("publishExtra", QPSession.getString("publish_extra"))
            .appendQueryParameter("pubParams", QPSession.getString("extern"))
            .appendQueryParameter(
                "tnodeUrl",
                loadTnodeTemplate()
            )
            //封面信息
            .appendQueryParameter("cover_width", coverInfo?.mWidth.toString())
            .appendQueryParameter("cover_height", coverInfo?.mHeight.toString())
            // 合并发布
            .appendQueryParameter("publish_unify", if (isPublishUnify()) "1" else "0")
            //实时送审开关
            .appendQueryParameter(
                "enablePreVideoAudit",
                if (RemoteConfig2.isPublishPreCheckNew()) "1" else "0"
            )
            .appendQueryParameter("piBizLine", QPSession.getBizLine())

        // With a cover, the Intent describes a video; without one, a non-null image list is sent
        // as an image array; with neither, no media extras are added.
        val intent = Intent()
        if (coverInfo != null) {
            intent.putExtra("coverImage", coverInfo.mCoverPath)
            intent.putExtra("multiCoverImage", buildCoverExtras(coverInfo))
            intent.putExtra("videoURL", videoSourceUrl)
            intent.putExtra("cover_from", getCoverFrom())
            intent.putExtra("width", coverInfo.mWidth)
            intent.putExtra("height", coverInfo.mHeight)
        } else if (imaeBeanList != null) {
            intent.putExtra(
                "images",
                toPublishImageBeans(imaeBeanList, true) as Array<out Parcelable>
            )
        }
        intent.putExtra("video_biz_code", "qn_wireless_video_publish")
        intent.putExtra("photo_biz_code", "qn_wireless_article_publish")
        intent.putExtra("type", "video")
        intent.putExtra("edit_cover_off", "1")
        intent.putExtra("biz_line", "video_plus")
        intent.putExtra("from", "qinpai")
        intent.putExtra("goods_template", "17")
        intent.putExtra("biz_scene", "qn_video")
        intent.putExtra("biz_line", "video_plus")
        intent.putExtra("scene", "taolivepublish")
        intent.putExtra("theme_style", "theme_taolive")
        intent.putExtra("async_merge_video", "0")
        intent.putExtra("tnode", "1")
        intent.putExtra("dis_render", "0")
        intent.putExtra("contentType", "2")
        //商品限制
        intent.putExtra("item_max", "10")
        intent.putExtra("item_min", "0")
        //出现商品选择入口
        intent.putExtra("show_item_entry", "1")
        //发布端类型
        intent.putExtra("ugc_scene", "GG")
        intent.putExtra("enablePreVideoAudit", if (RemoteConfig2.isPublishPreCheckNew()) "1" else "0")
        if (ProjectParams.isQinpaiBizLine()) {
            intent.putExtra("disableDraft", "1")
        }
        // Session extras are copied last as strings, so any key they share with the fixed extras
        // above replaces that value.
        QPSession.getExtras()?.let {
            for ((k,v)in it) {
                if (k != null && v != null) {
                    intent.putExtra(k, v?.toString())
                }
            }
        }

        intent.data = uri.build()
        //记录实时送审开关状态
        QPSession.putParam("is_pre_check", if (RemoteConfig2.isPublishPreCheckNew()) "1" else "0")
        return intent
    }

    /**
     * Example: a 1080x1920 cover gives 1:1 = 1080 by 1080 with squarePath, and origin = 1080 wide
     * by 1920 high with mCoverPath.
     */
    private fun buildCoverExtras(info: CoverInfo): HashMap<String, Serializable> {
        val map = HashMap<String, Serializable>()
        val ratio = HashMap<String, Any?>()
        val origin = HashMap<String, Any?>()
        map["1:1"] = ratio
        map["origin"] = origin
        ratio["height"] = info.minSize
        ratio["width"] = info.minSize
        ratio["path"] = info.squarePath
        origin["height"] = info.mHeight
        origin["width"] = info.mWidth
        origin["path"] = info.mCoverPath
        return map
    }


    /**
     * 发布视频
     */
    @JvmStatic
    fun publishVideo(
        activity: Activity, videoSourceUrl: String?,
        coverInfo: CoverInfo?, goodsListJson: String?, requestCode: Int
    ) {
        QPSession.putExtra("media_type", "video")
        QPSession.putExtra("video_path", videoSourceUrl)
        val intent = buildPublishIntent(goodsListJson, coverInfo, videoSourceUrl, null)
        intent.setClass(activity, UmiTNodePublishActivity::class.java)
        activity.startActivityForResult(intent, requestCode)
    }

    /**
     * 发布图文
     */
    @JvmStatic
    fun publishArticle(
        activity: Activity,
        images: java.util.ArrayList<LocalImageBean>,
        musicInfo: MusicInfo?,
        goodsListJson: String?, requestCode: Int
    ) {
        QPSession.putExtra("media_type", "article")
        // No cover or video URL is passed, so the images take the image-array path in
        // buildPublishIntent.
        val intent = buildPublishIntent(goodsListJson, null, null, images)
        if (musicInfo != null) {
            QPSession.putExtra("music_info", musicInfo)
            // The music goes to the Intent as a PublishMusicBean with id, audio id, name and file
            // path, while the session keeps the original MusicInfo.
            val pamc = PublishMusicBean()
            pamc.id = musicInfo.musicId
            pamc.audioId = musicInfo.audioId
            pamc.name = musicInfo.name
            pamc.filePath = musicInfo.filePath
            intent.putExtra("music_info", pamc as Serializable)
        }
        intent.setClass(activity, UmiTNodePublishActivity::class.java)
        activity.startActivityForResult(intent, requestCode)
    }

    @JvmStatic
    fun publishWithParams(
        activity: Activity,
        params: Map<String, String>?
    ) {
        // Keys are cleared only when params is non-null; a null map leaves the session untouched
        // and goes straight to the launch decision.
        for (s in requiredFields) {
            if (params != null && params[s].isNullOrEmpty()) {
                QPSession.removeExtra(s)
            }
        }
        params?.keys?.let {
            for (key in it) {
                // All given params are then copied into the session, where the launch decision
                // below reads videoURL and images.
                QPSession.putExtra(key, params[key])
            }
        }
        val videoSourceUrl = QPSession.getString("videoURL")
        val images = QPSession.getString("images")
        // A non-blank videoURL with no images generates a cover first and publishes as a video.
        // Anything else opens the publish page with only fixed and session-derived extras. Both
        // paths use request code 7.
        if (!videoSourceUrl.isNullOrBlank() && images.isEmpty()) {
            gotoPublishWithGenCover(activity, videoSourceUrl)
        } else {
            val publishIntent = buildPublishIntent(null, null, null, null)
            publishIntent.setClass(activity, UmiTNodePublishActivity::class.java)
            activity.startActivityForResult(publishIntent, 7)
        }
    }

    private fun gotoPublishWithGenCover(activity: Activity, videoSourceUrl: String) {
        // The cover may be null if both generation attempts fail; publishVideo then adds no cover
        // or video extras.
        genCoverAsync(videoSourceUrl) { coverInfo ->
            publishVideo(activity, videoSourceUrl, coverInfo, null, 7)
        }
    }

    @JvmStatic
    fun genCoverAsync(videoPath: String, callback: (coverInfo: CoverInfo?) -> Unit) {
        // Returns at once; the callback fires later from CoverCallbackTask.
        Task.fromRunnable(GenCoverTask(videoPath, callback)).start()
    }

    @Throws(IOException::class)
    fun extractCover(
        videoSourceUrl: String?,
        cover: CoverInfo,
        coverFile: File
    ) {
        // The retriever is released in finally, whether frame extraction, saving or compression
        // succeeds or throws.
        val mediaMetadataRetriever = MediaMetadataRetriever()
        try {
            // 设置视频的路径
            mediaMetadataRetriever.setDataSource(videoSourceUrl)
            // 获得视频第一帧的 Bitmap 对象
            val bitmap = mediaMetadataRetriever.getFrameAtTime(
                0,
                MediaMetadataRetriever.OPTION_CLOSEST_SYNC
            )
            ImageUtils2.saveAsJpeg(bitmap, coverFile.absolutePath)
            val coverList = Luban.with(AppHolder.application)
                .load(coverFile)
                .setTargetDir(PathUtil.getCoverDir())
                .get()
            // Uses the first Luban output when there is one, otherwise the uncompressed JPEG.
            val coverPath =
                if (coverList != null && coverList.size > 0) coverList[0].absolutePath else coverFile.absolutePath
            cover.mCoverPath = coverPath
            // The size comes from the extracted bitmap, not the compressed file. minSize is the
            // shorter edge, e.g. 1080 for 1080x1920. squarePath is not set here.
            cover.mWidth = bitmap.width
            cover.mHeight = bitmap.height
            cover.minSize = bitmap.width.coerceAtMost(bitmap.height)
        } finally {
            mediaMetadataRetriever.release()
        }
    }

    @JvmStatic
    fun toPublishImageBeans(
        images: java.util.ArrayList<LocalImageBean>,
        setCover: Boolean
    ): Array<PublishImageBean?> {
        // Example: two images with setCover true give two beans, asCover 1 for the first and 0 for
        // the second. Width and height fill both the display and origin fields. path takes the
        // thumbnail and originPath takes the media file.
        val imageBeans = arrayOfNulls<PublishImageBean>(images.size)
        var index = 0
        for (localImageBean in images) {
            val bean = PublishImageBean()
            bean.width = localImageBean.width
            bean.height = localImageBean.height
            bean.path = localImageBean.thumbnailPath
            bean.originPath = localImageBean.mediaPath
            bean.originWidth = localImageBean.width
            bean.originHeight = localImageBean.height
            bean.asCover = if (setCover && index == 0) 1 else 0
            imageBeans[index] = bean
            index++
        }
        return imageBeans
    }

    private fun loadTnodeTemplate(): String {
        val tnodeFile = File(
            PathUtil.getExternalFilesPath(),
            "tnode"
        )
        // A tnode file in external storage takes precedence and its content is returned. Otherwise
        // a URL is built from the remote-configured version.
        return if (tnodeFile.exists()) {
            FileUtil2.readFromFile(tnodeFile.absolutePath)
        } else {
            val version: String =
                RemoteConfig2.getQnPublishCommonTnodeVersion()
            UrlBuilder.getUmiPublishUrl(version)
        }
    }

    private fun isPublishUnify(): Boolean {
        // Only a stored publish_type of 1 counts; a missing value defaults to 2, which gives
        // false.
        return QPSession.getIntOrDefault(
            "publish_type",
            2
        ) == 1
    }

    private fun getCoverFrom(): String {
        // Falls back to the type of SourceType.NORMAL when the session has no cover_from.
        return QPSession.getStringOrDefault("cover_from", SourceType.NORMAL.type)
    }

    @WorkerThread
    @JvmStatic
    fun loadHistory(): List<String>? {
        val fileContent = FileUtil2.readFromFile(historyFilePath)
        // Empty or null file content yields null rather than an empty list.
        return if (fileContent.isNullOrEmpty()) {
            null
        } else {
            JSON.parseArray(fileContent, String::class.java)
        }
    }

    @WorkerThread
    @JvmStatic
    fun saveHistory(history: List<String>?) {
        // A null or empty list leaves the file unchanged.
        if (history.isNullOrEmpty()) {
            return
        }

        // New entries go in front of the stored ones and duplicates are kept: stored [a] plus [b,
        // a] saves [b, a, a].
        val fileContent = FileUtil2.readFromFile(historyFilePath)
        val fullHistory = mutableListOf<String>()
        fullHistory.addAll(history)
        if (!fileContent.isNullOrEmpty()) {
            JSON.parseArray(fileContent, String::class.java)?.let {
                fullHistory.addAll(it)
            }
        }

        FileUtil2.saveToFile(historyFilePath, JSON.toJSONString(fullHistory))
    }

    /**
     * Built once, when the object is initialised, from the publish history directory.
     */
    private val historyFilePath = PathUtil.getPublishHistoryDir() + "history.json"
    var subtitleSuggester : SuggestTitlePresenter? = null
    @JvmField
    var sPublishFlag = 0

    @JvmStatic
    fun putPublishFilePaths(paths : List<String>) {
        QPSession.putExtra("publish_file_path_list", paths)
    }

    fun registerLifecycleCallbacks() {
        // Each call registers another SugtitleLifecycleCallbacks instance with the application.
        AppHolder.application.registerActivityLifecycleCallbacks(SugtitleLifecycleCallbacks())
    }
}
