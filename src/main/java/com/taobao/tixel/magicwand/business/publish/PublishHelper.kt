/*
 * Builds and launches the video publish screen and prepares the cover images it uses. publish and
 * publishFromEditTwice both run checkInit and then getPublishIntent. That method merges fixed
 * parameters, OrangeHelper switches and values read from Session into one URI plus a set of intent
 * extras. It then starts UmiTNodePublishActivity for a result that parsePublishResult turns into a
 * PublishResultBean. getVideoCover takes a video's first frame, saves a full copy and a
 * center-square copy, compresses both with Luban and records the paths and sizes in a
 * PublishCoverInfo that publish forwards. Every method first checks `$ipChange`: when it holds an
 * IpChange, the call is handed to ipc$dispatch with its arguments and the method's own body is
 * skipped.
 */
package com.taobao.tixel.magicwand.business.publish

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import com.alibaba.fastjson.JSONObject
import com.android.alibaba.ip.runtime.IpChange
import com.taobao.login4android.Login
import com.taobao.tixel.magicwand.base.MagicWandApplication
import com.taobao.tixel.magicwand.business.base.Session
import com.taobao.tixel.magicwand.business.publish.cover.CoverHelper
import com.taobao.tixel.magicwand.business.publish.cover.SourceType
import com.taobao.tixel.magicwand.business.publish.entity.GrayPermEntity
import com.taobao.tixel.magicwand.business.publish.entity.PublishBizCodeEntity
import com.taobao.tixel.magicwand.common.config.PathConfig
import com.taobao.tixel.magicwand.common.env.UrlProvider
import com.taobao.tixel.magicwand.common.orange.OrangeHelper
import com.taobao.tixel.magicwand.common.startup.WeexInitTask
import com.taobao.tixel.magicwand.common.user.UserManager
import com.taobao.tixel.magicwand.common.ut.UTHelper
import com.taobao.tixel.magicwand.common.utils.BitmapUtil
import com.taobao.tixel.util.sp.PreferencesUtils
import com.taobao.umipublish.tnode.UmiTNodePublishActivity
import java.io.File
import java.io.Serializable
import java.util.HashMap
import top.zibin.luban.Luban

object PublishHelper {

    /**
     * Shared by every method and accessor of this object. While it is null, all of them run their
     * own bodies.
     */
    @JvmField
    @Volatile
    @Transient
    var `$ipChange`: IpChange? = null

    const val UGC_SCENE_KANDIAN = "QinPai_KanDian"
    const val UGC_SCENE_PUBLISH = "QinPai_Publish"
    const val UGC_SCENE_TEMPLATE = "QinPai_MoBan"
    const val UGC_SCENE_AI_TEMPLATE = "QinPai_AI_Template"
    const val UGC_SCENE_LIVECUT = "QinPai_livecut"
    const val UGC_SCENE_LIVECUT_EDIT = "QinPai_livecut_edit"
    const val UGC_SCENE_FANPAI = "pc_livecut_fanpai"
    const val UGC_SCENE_SPEECH = "QinPai_KouBo"
    const val UGC_SCENE_VIDEO_CUT = "QinPai_VideoCut"
    const val UGC_SCENE_CAMERA = "QinPai_Camera"

    /**
     * Fallback biz codes that getBizCode returns for the locally saved roles 0, 1 and 2 when no
     * dynamic code is available.
     */
    private const val KEY_VIDEO_BIZ_CODE_UGC = "anchor_ugc_video_publish"
    private const val KEY_VIDEO_BIZ_CODE_DAREN = "anchor_daren_video_publish"
    private const val KEY_VIDEO_BIZ_CODE_SELLER = "anchor_seller_video_publish"


    /**
     * Set by the first checkInit call so that WeexInitTask().init() is not run again. Nothing
     * resets it.
     */
    private var sInit = false
    /**
     * Appended to the video URL's hashCode to name the full and square cover files in
     * PathConfig.getVideoCoverDir().
     */
    private const val SUFFIX = "_qp_cover.jpg"
    private const val SMALL_SUFFIX = "_qp_small_cover.jpg"

    /**
     * Read here only by isNeedShowRePublish. Nothing in this object assigns it, so its value comes
     * from callers.
     */
    @JvmField
    var mLastPublishType = 0

    /**
     * Starts the publish screen for a new video. coverPath, as produced by getVideoCover, supplies
     * the cover extras and sizes. requestCode comes back to the caller's onActivityResult, where
     * parsePublishResult reads the outcome.
     */
    @JvmStatic
    fun publish(
        activity: Activity,
        videoPath: String?,
        coverPath: PublishCoverInfo?,
        bizCode: String?,
        goodsInfo:String?,
        requestCode: Int
    ) {
        if (`$ipChange` != null && `$ipChange` is IpChange) {
            `$ipChange`!!.`ipc$dispatch`(
                "f025c0",
                arrayOf(activity, videoPath, coverPath, bizCode, goodsInfo, requestCode)
            )
            return
        }
        // Runs the one-time WeexInitTask before the publish activity is built and launched.
        checkInit()
        val intent = getPublishIntent(bizCode, goodsInfo,coverPath, videoPath)
        // setClass makes the intent explicit, so UmiTNodePublishActivity is targeted directly
        // while the URI from getPublishIntent stays as the intent data.
        intent.setClass(activity, UmiTNodePublishActivity::class.java)
        activity.startActivityForResult(intent, requestCode)
    }

    //此方法为支持草稿编辑后的重新发布
    @JvmStatic
    fun publishFromEditTwice(
        activity: Activity,
        publicType: Int,
        videoId: String,
        isDraftExist: Boolean,  //草稿是否存在
        extra: String,
        requestCode: Int
    ) {
        if (`$ipChange` != null && `$ipChange` is IpChange) {
            `$ipChange`!!.`ipc$dispatch`(
                "287f26b4",
                arrayOf(activity, publicType, videoId, isDraftExist, extra, requestCode)
            )
            return
        }
        checkInit()
        // publish_type must be stored before getPublishIntent runs, because that builder reads it
        // in getPublishTNodeUrl and isPublishUnify to choose tnodeUrl and publish_unify.
        Session.putExtra("publish_type", 1)
        // No cover or video is passed, so none of the cover, video or size extras are added to the
        // intent.
        val intent = getPublishIntent(getBizCode(), null,null, null)
        // editMap is nested under the publish_edit key and sent as the pubParams extra;
        // is_draft_exist is encoded as 1 or 0 rather than as a boolean.
        val editMap = HashMap<String, Any>()
        editMap["is_draft_exist"] = if (isDraftExist) 1 else 0
        editMap["video_id"] = videoId
        editMap["publish_edit_type"] = publicType
        editMap["extra_params"] = extra
        val extraInfo = HashMap<String, Any>()
        extraInfo["publish_edit"] = editMap
        intent.putExtra("pubParams", extraInfo)
        intent.setClass(activity, UmiTNodePublishActivity::class.java)
        activity.startActivityForResult(intent, requestCode)
    }

    private fun checkInit() {
        if (`$ipChange` != null && `$ipChange` is IpChange) {
            `$ipChange`!!.`ipc$dispatch`("9fdaa2bf", arrayOf<Any>(this))
            return
        }

        // The flag is set before init is called, so a second call made while init is still running
        // does not start it again.
        if (!sInit) {
            sInit = true
            WeexInitTask().init()
        }
    }

    private fun getPublishIntent(
        bizCode: String?,
        goodsInfo: String?,
        coverPath: PublishCoverInfo?,
        videoPath: String?
    ): Intent {
        if (`$ipChange` != null && `$ipChange` is IpChange) {
            return `$ipChange`!!.`ipc$dispatch`(
                "3be1465c",
                arrayOf(this, bizCode, goodsInfo, coverPath, videoPath)
            ) as Intent
        }
        // The query parameters come in three groups: remote switches turned into "1" or "0",
        // values read from Session, the user or the cover info, and fixed values. Most fixed
        // values are repeated as plain extras below.
        val uriBuilder = Uri.Builder()
            .scheme("http")
            .authority("h5.m.taobao.com")
            .path("/umi/tnodepublish.html")
            .appendQueryParameter("video_biz_code", bizCode)
            .appendQueryParameter(
                "videoAutoUpload",
                if (OrangeHelper.shouldPublishAutoUpload()) "1" else "0"
            )
            .appendQueryParameter(
                "enableSmartCover",
                if (shouldSmartCoverForPublish(videoPath)) "1" else "0"
            )
            .appendQueryParameter("photo_upload_code", getPhotoUploadCode())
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
            .appendQueryParameter("item_max", "10")
            .appendQueryParameter("item_min", "0")
            .appendQueryParameter("show_item_entry", "1")
            .appendQueryParameter("ugc_scene", "GG")
            .appendQueryParameter("ugcScene", UTHelper.getUgcScene())
            .appendQueryParameter("template_id", Session.templateId().toString())
            .appendQueryParameter("taopai_select_goods", goodsInfo)
            .appendQueryParameter("publish_custom_title", Session.getStringExtra("title"))
            .appendQueryParameter("publishExtra", Session.getStringExtra("publish_extra"))
            .appendQueryParameter("pubParams",Session.getStringExtra("extern"))
            .appendQueryParameter("role", UserManager.getInstance().getRoleString())
            .appendQueryParameter("tnodeUrl", getPublishTNodeUrl())
            .appendQueryParameter(
                "cover_width",
                coverPath?.mWidth.toString()
            )
            .appendQueryParameter(
                "cover_height",
                coverPath?.mHeight.toString()
            )
            .appendQueryParameter("publish_unify", if (isPublishUnify()) "1" else "0")
            .appendQueryParameter("enablePreVideoAudit",if(OrangeHelper.shouldPublishOpenPreCheck()) "1" else "0")
            .build()
        val intent = Intent()
        // Cover, video URL, cover_from and size extras are added only when a cover info is
        // present. multiCoverImage carries both the square and the original variant from
        // getCoverMap.
        if (coverPath != null) {
            intent.putExtra("coverImage", coverPath.mCoverPath)
            intent.putExtra("multiCoverImage", getCoverMap(coverPath))
            intent.putExtra("videoURL", videoPath)
            intent.putExtra("cover_from", getCoverFrom())
            intent.putExtra("width", coverPath.mWidth)
            intent.putExtra("height", coverPath.mHeight)
        }
        // These extras repeat the fixed query parameters so the activity can read them from either
        // the URI or the extras.
        intent.putExtra("video_biz_code", bizCode)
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
        intent.putExtra("item_max", "10")
        intent.putExtra("item_min", "0")
        intent.putExtra("show_item_entry", "1")
        intent.putExtra("ugc_scene", "GG")
        intent.putExtra("enablePreVideoAudit",if(OrangeHelper.shouldPublishOpenPreCheck()) "1" else "0")
        // The built URI becomes the intent's data; the component is set later by the caller.
        intent.data = uriBuilder
        return intent
    }

    private fun getPublishTNodeUrl(): String {
        if (`$ipChange` != null && `$ipChange` is IpChange) {
            return `$ipChange`!!.`ipc$dispatch`("5bd79147", arrayOf<Any>(this)) as String
        }
        // publish_type is looked up with 2 as the default argument, so an unset type lands in the
        // same branch as 2.
        val publishType = Session.getIntExtra(
            "publish_type",
            2
        )
        // Example: publish_type 1, as set by publishFromEditTwice, selects the common URL for the
        // remotely configured version; 3 selects the Guang URL; 2 and every other value share the
        // Guess URL.
        return when (publishType) {
            1 -> {
                val publishCommonTNodeVersion = OrangeHelper.getPublishCommonTNodeVersion()
                UrlProvider.getPublishCommonUrl(publishCommonTNodeVersion)
            }
            3 -> {
                OrangeHelper.getPublishGuangTNodeUrl()
            }
            2 -> {
                OrangeHelper.getPublishGuessTNodeUrl()
            }
            else -> {
                OrangeHelper.getPublishGuessTNodeUrl()
            }
        }
    }

    private fun isPublishUnify(): Boolean {
        if (`$ipChange` != null && `$ipChange` is IpChange) {
            return `$ipChange`!!.`ipc$dispatch`("e53c1c9", arrayOf<Any>(this)) as Boolean
        }
        val publishType = Session.getIntExtra(
            "publish_type",
            2
        )
        // True only for publish_type 1, the same value that makes getPublishTNodeUrl pick the
        // common URL, so publish_unify and tnodeUrl stay consistent.
        return publishType == 1
    }

    /**
     * Holds one video's cover: the full frame's path and pixel size, plus a center-square copy
     * whose side is mSquareSize. The three sizes have hook-checked accessors, while the two paths
     * are plain JvmFields.
     */
    class PublishCoverInfo {
        companion object {
            @JvmField
            @Volatile
            @Transient
            var `$ipChange`: IpChange? = null
        }

        /**
         * Pixel width and height of the extracted frame. Both stay 0 until
         * getCoverInfoFromRetriever fills them.
         */
        var mWidth = 0
            get() {
                if (`$ipChange` != null && `$ipChange` is IpChange) {
                    return (`$ipChange`!!.`ipc$dispatch`("65d36149", arrayOf<Any>(this)) as Number).toInt()
                }
                return field
            }
            set(value) {
                if (`$ipChange` != null && `$ipChange` is IpChange) {
                    `$ipChange`!!.`ipc$dispatch`("eafeafe1", arrayOf<Any>(this, value))
                    return
                }
                field = value
            }
        var mHeight = 0
            get() {
                if (`$ipChange` != null && `$ipChange` is IpChange) {
                    return (`$ipChange`!!.`ipc$dispatch`("ecb6938", arrayOf<Any>(this)) as Number).toInt()
                }
                return field
            }
            set(value) {
                if (`$ipChange` != null && `$ipChange` is IpChange) {
                    `$ipChange`!!.`ipc$dispatch`("eb2d6a", arrayOf<Any>(this, value))
                    return
                }
                field = value
            }
        /**
         * Side of the square cover, which is the smaller of the frame's width and height.
         */
        var mSquareSize = 0
            get() {
                if (`$ipChange` != null && `$ipChange` is IpChange) {
                    return (`$ipChange`!!.`ipc$dispatch`("165ca7cf", arrayOf<Any>(this)) as Number).toInt()
                }
                return field
            }
            set(value) {
                if (`$ipChange` != null && `$ipChange` is IpChange) {
                    `$ipChange`!!.`ipc$dispatch`("59355bb3", arrayOf<Any>(this, value))
                    return
                }
                field = value
            }
        @JvmField
        var mCoverPath: String? = null
        @JvmField
        var mSquarePath: String? = null
    }

    private fun getCoverFrom(): String {
        if (`$ipChange` != null && `$ipChange` is IpChange) {
            return `$ipChange`!!.`ipc$dispatch`("e4e55e8e", arrayOf<Any>(this)) as String
        }
        // Uses the cover_from string stored in Session, or SourceType.NORMAL's type when none is
        // stored.
        return Session.getStringExtra("cover_from") ?: SourceType.NORMAL.type
    }

    /**
     * Example: for a 720x1280 cover the result is {"1:1": {width 720, height 720, path
     * mSquarePath}, "origin": {width 720, height 1280, path}}. The origin path prefers an existing
     * suggested cover over mCoverPath.
     */
    private fun getCoverMap(coverInfo: PublishCoverInfo): HashMap<String, Serializable> {
        if (`$ipChange` != null && `$ipChange` is IpChange) {
            return `$ipChange`!!.`ipc$dispatch`(
                "f96c15a2",
                arrayOf<Any>(this, coverInfo)
            ) as HashMap<String, Serializable>
        }
        val coverMap = HashMap<String, Serializable>()
        val squareMap = HashMap<String, Any?>()
        val originMap = HashMap<String, Any?>()
        // The inner maps are inserted before they are filled; coverMap holds references to them,
        // so the later puts still appear in the result.
        coverMap["1:1"] = squareMap
        coverMap["origin"] = originMap
        squareMap["height"] = coverInfo.mSquareSize
        squareMap["width"] = coverInfo.mSquareSize
        squareMap["path"] = coverInfo.mSquarePath
        originMap["height"] = coverInfo.mHeight
        originMap["width"] = coverInfo.mWidth
        // Only the origin path can be replaced; origin width and height still describe the
        // extracted frame, even when the suggested cover file has other dimensions.
        val suggestCover = getSuggestCover()
        originMap["path"] = if (null != suggestCover) suggestCover else coverInfo.mCoverPath
        return coverMap
    }

    private fun getSuggestCover(): String? {
        if (`$ipChange` != null && `$ipChange` is IpChange) {
            return `$ipChange`!!.`ipc$dispatch`("1293c590", arrayOf<Any>(this)) as String?
        }
        val suggestCoverPath = Session.getExtra("suggest_cover_path")
        val pathObj = suggestCoverPath?.toString()
        // Returns the suggest_cover_path value only when it is non-empty and a file exists at that
        // path. Otherwise it returns null, so getCoverMap falls back to mCoverPath.
        return if (pathObj != null && !TextUtils.isEmpty(pathObj) && File(pathObj).exists()) pathObj else null
    }

    private fun shouldSmartCoverForPublish(path: String?): Boolean {
        if (`$ipChange` != null && `$ipChange` is IpChange) {
            return `$ipChange`!!.`ipc$dispatch`("4311a7bc", arrayOf<Any?>(this, path)) as Boolean
        }
        // Smart cover is off whenever Session contains cover_from, whatever its value. Otherwise
        // CoverHelper decides from the video path.
        if (Session.contains("cover_from")) {
            return false
        }

        return CoverHelper.shouldSmartCover(path)
    }

    @JvmStatic
    fun getBizCode(): String? {
        if (`$ipChange` != null && `$ipChange` is IpChange) {
            return `$ipChange`!!.`ipc$dispatch`("826ffbcf", arrayOf<Any>()) as String?
        }
        // Resolution order: first the dynamic code from PublishBizCodeEntity when it is non-empty.
        // That code is used either when GrayPermEntity allows it, or without that permission when
        // publish_enable_dynamic_bizcode is on (true is passed as its default). After that comes
        // the saved role.
        if (GrayPermEntity().isPermOk()) {
            //如果动态配置可用直接读取动态配置的bizcode
            val videoBizCode = PublishBizCodeEntity.getVideoBizCode()
            if (!TextUtils.isEmpty(videoBizCode)) {
                return videoBizCode
            }
        } else {
            //orange的Bizcode配置项，可降级
            if (OrangeHelper.getBoolConfig("publish_enable_dynamic_bizcode", true)) {
                //如果动态配置可用直接读取动态配置的bizcode
                val videoBizCode = PublishBizCodeEntity.getVideoBizCode()
                if (!TextUtils.isEmpty(videoBizCode)) {
                    return videoBizCode
                }
            }
        }
        //读取本地保存的用户角色
        val role = PreferencesUtils.getInt(
            MagicWandApplication.getContext(),
            "user_account_role_" + Login.getUserId(),
            -1
        )
        // Example: with no dynamic code, saved role 2 gives anchor_seller_video_publish, while
        // role -1 or any other value gives null.
        return when (role) {
            0 -> KEY_VIDEO_BIZ_CODE_UGC
            1 -> KEY_VIDEO_BIZ_CODE_DAREN
            2 -> KEY_VIDEO_BIZ_CODE_SELLER
            else -> null
        }
    }

    @JvmStatic
    fun getPhotoUploadCode(): String {
        if (`$ipChange` != null && `$ipChange` is IpChange) {
            return `$ipChange`!!.`ipc$dispatch`("4d0500f", arrayOf<Any>()) as String
        }
        // With the gray permission this returns the dynamic photo upload code, or "qinpai" when
        // that code is empty. Without the permission it returns an empty string.
        return if (GrayPermEntity().isPermOk()) {
            PublishBizCodeEntity.getPhotoUploadCode().takeIf { !TextUtils.isEmpty(it) } ?: "qinpai"
        } else ""
    }

    @JvmStatic
    fun parsePublishResult(intent: Intent): PublishResultBean? {
        if (`$ipChange` != null && `$ipChange` is IpChange) {
            return `$ipChange`!!.`ipc$dispatch`(
                "9e728187",
                arrayOf<Any>(intent)
            ) as PublishResultBean?
        }
        // Reads the JSON string returned by the publish screen. The method returns null when the
        // extra is missing or empty.
        val publishResultJson = intent.getStringExtra("umi_publish_result_data")
        if (!TextUtils.isEmpty(publishResultJson)) {
            // fastjson maps the JSON fields onto PublishResultBean. Malformed JSON is not caught
            // here, so its exception reaches the caller.
            val result: PublishResultBean = JSONObject.parseObject(
                publishResultJson,
                PublishResultBean::class.java
            )
            Log.i("Publish", "publish contentId = " + result.contentId)
            return result
        }
        return null
    }

    @JvmStatic
    fun getVideoCover(videoSourceUrl: String): PublishCoverInfo {
        if (`$ipChange` != null && `$ipChange` is IpChange) {
            return `$ipChange`!!.`ipc$dispatch`(
                "38536350",
                arrayOf<Any>(videoSourceUrl)
            ) as PublishCoverInfo
        }
        // File names come from videoSourceUrl.hashCode(), so the same URL always reuses and
        // overwrites the same pair. For example, hash 12345 gives 12345_qp_cover.jpg and
        // 12345_qp_small_cover.jpg.
        val cover = PublishCoverInfo()
        val coverFile = File(
            PathConfig.getVideoCoverDir(),
            videoSourceUrl.hashCode().toString() + SUFFIX
        )
        val squareFile = File(
            PathConfig.getVideoCoverDir(),
            videoSourceUrl.hashCode().toString() + SMALL_SUFFIX
        )
        // The cover object is filled in place. Any exception from extraction, saving or
        // compression propagates to the caller.
        getCoverInfoFromRetriever(videoSourceUrl, cover, coverFile, squareFile)
        return cover
    }

    fun getCoverInfoFromRetriever(
        videoSourceUrl: String?,
        cover: PublishCoverInfo,
        coverFile: File,
        smallCoverFile: File
    ) {
        if (`$ipChange` != null && `$ipChange` is IpChange) {
            `$ipChange`!!.`ipc$dispatch`(
                "1975b579",
                arrayOf<Any?>(this, videoSourceUrl, cover, coverFile, smallCoverFile)
            )
            return
        }
        // Pipeline: decode a frame near time 0, cut a centered square whose side is the shorter
        // edge, write both bitmaps, compress each with Luban into the cover directory, then record
        // the paths and sizes. Nothing is caught here.
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(videoSourceUrl)
            // OPTION_CLOSEST_SYNC returns the sync frame nearest the requested time 0, so no
            // exact-frame decode is needed.
            val bitmap = retriever.getFrameAtTime(
                0,
                MediaMetadataRetriever.OPTION_CLOSEST_SYNC
            )
            // Example: a 1080x1920 frame yields a 1080x1080 square, and mSquareSize later becomes
            // 1080.
            val squareBitmap: Bitmap = BitmapUtil.getCenterSquareScaleBitmap(
                bitmap,
                Math.min(bitmap.width, bitmap.height)
            )
            BitmapUtil.saveBitmapToFileWithException(bitmap, coverFile.absolutePath)
            BitmapUtil.saveBitmapToFileWithException(squareBitmap, smallCoverFile.absolutePath)
            // Luban's get() compresses synchronously, so this call blocks until the compressed
            // files are written.
            val coverList =
                Luban.with(MagicWandApplication.getContext()).load(coverFile).setTargetDir(
                    PathConfig.getVideoCoverDir()
                ).get()
            val squareList =
                Luban.with(MagicWandApplication.getContext()).load(smallCoverFile).setTargetDir(
                    PathConfig.getVideoCoverDir()
                ).get()
            // When Luban returns no file, the uncompressed saved file is used, so both paths are
            // set once the bitmaps have been saved.
            if (coverList != null && !coverList.isEmpty()) {
                val result = coverList[0]
                cover.mCoverPath = result.absolutePath
            } else {
                cover.mCoverPath = coverFile.absolutePath
            }
            if (squareList != null && !squareList.isEmpty()) {
                val result = squareList[0]
                cover.mSquarePath = result.absolutePath
            } else {
                cover.mSquarePath = smallCoverFile.absolutePath
            }
            // Sizes are taken from the decoded frame, not read back from the compressed files.
            cover.mWidth = bitmap.width
            cover.mHeight = bitmap.height
            cover.mSquareSize = Math.min(bitmap.width, bitmap.height)
        } finally {
            // release runs even when decoding, saving or compression throws, so the retriever is
            // freed on every path.
            retriever.release()
        }
    }

    val isNeedShowRePublish: Boolean
        get() {
            if (`$ipChange` != null && `$ipChange` is IpChange) {
                return `$ipChange`!!.`ipc$dispatch`("6f67dcea", arrayOf<Any>(this)) as Boolean
            }
            // False only when mLastPublishType is 5. The initial 0 and every other value allow the
            // republish option.
            return mLastPublishType != 5
        }

    @JvmStatic
    fun checkShowPublishPlacardDialog(
        context: Context,
        callback:()->Unit
    ){
        if (`$ipChange` != null && `$ipChange` is IpChange) {
            `$ipChange`!!.`ipc$dispatch`("10884855", arrayOf<Any>(context, callback))
            return
        }
        // The callback runs immediately when the gray permission is missing. In that case the
        // dialog is never shown.
        if(!GrayPermEntity().isPermOk()){
            callback.invoke()
            return
        }
        // false is passed as the default, so the dialog keeps appearing until this key is stored
        // as true.
        val noShowFlag = PreferencesUtils.getBoolean(context,"publish_placrad_flag",false)
        if(noShowFlag){
            callback.invoke()
            return
        }
        // Otherwise the dialog receives the callback, and this method no longer invokes it itself.
        PublishPlacardDialog(context,callback).show()
    }
}
