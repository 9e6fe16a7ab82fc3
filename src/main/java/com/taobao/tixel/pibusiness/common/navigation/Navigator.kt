/*
 * Launches the app's screens (media pickers, previews, crop, editors, templates, music, web,
 * settings) by building explicit Intents whose string-keyed extras each target screen reads back.
 * Methods that expect a result cast the Context to Activity and call startActivityForResult with a
 * fixed or caller-given request code, so callers must pass an Activity and match these codes in
 * onActivityResult. The rest call startActivity and return nothing. One mutable field, the URL
 * handler, decides how openUrl behaves once set. A few launches also store state in ProjectParams
 * or QPSession before starting the screen.
 */
package com.taobao.tixel.pibusiness.common.navigation

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.provider.Settings
import com.alibaba.fastjson.JSONObject
import com.taobao.android.nav.Nav
import com.taobao.taopai.business.common.model.TaopaiParams
import com.taobao.taopai2.material.business.musicdetail.MusicItemBean
import com.taobao.tixel.pibusiness.common.config.RemoteConfig2
import com.taobao.tixel.pibusiness.common.environment.AppEnvironment
import com.taobao.tixel.pibusiness.common.environment.UrlBuilder
import com.taobao.tixel.pibusiness.common.music.MusicConfig
import com.taobao.tixel.pibusiness.common.utils.ProjectParams
import com.taobao.tixel.pibusiness.cover.CoverSelectActivity
import com.taobao.tixel.pibusiness.edit.EditorActivity
import com.taobao.tixel.pibusiness.edit.fullscreen.FullScreenActivity
import com.taobao.tixel.pibusiness.edit.music.MusicSelectActivity
import com.taobao.tixel.pibusiness.edit.replace.ReplaceSelectMediaActivity
import com.taobao.tixel.pibusiness.onekeytemplate.OneKeyTemplateActivity
import com.taobao.tixel.pibusiness.onekeytemplate.select.OneKeyTemplateMediaSelectActivity
import com.taobao.tixel.pibusiness.onekeytemplate.text.OneKeyTemplateTextActivity
import com.taobao.tixel.pibusiness.preview.image.ImagePreviewActivity
import com.taobao.tixel.pibusiness.preview.localvideo.VideoPreviewActivity
import com.taobao.tixel.pibusiness.publish.bean.PublishImageBean
import com.taobao.tixel.pibusiness.publish.imagecrop.ImageCropActivity
import com.taobao.tixel.pibusiness.quick.edit.QuickEditorActivity
import com.taobao.tixel.pibusiness.select.base.SelectConfig
import com.taobao.tixel.pibusiness.select.base.SelectMediaActivity
import com.taobao.tixel.pibusiness.select.base.model.bean.BaseLocalMediaBean
import com.taobao.tixel.pibusiness.select.base.model.bean.LocalImageBean
import com.taobao.tixel.pibusiness.select.base.model.bean.LocalVideoBean
import com.taobao.tixel.pibusiness.select.cut.CutSelectMediaActivity
import com.taobao.tixel.pibusiness.select.edit.select.BaseEditPickActivity
import com.taobao.tixel.pibusiness.select.imagepublish.SelectImagePublishActivity
import com.taobao.tixel.magicwand.business.select.single.SingleSelectMediaActivity
import com.taobao.tixel.pibusiness.shopvideo.ShopVideoSlideActivity
import com.taobao.tixel.pibusiness.template.detail.bean.SubVideoBean
import com.taobao.tixel.pibusiness.template.detail.bean.TemplateDetailBean
import com.taobao.tixel.pibusiness.template.edit.TemplateVideoEditActivity
import com.taobao.tixel.magicwand.business.templateslide.TemplateSlideActivity
import com.taobao.tixel.pibusiness.videoedit.VideoCropActivity
import com.taobao.tixel.magicwand.business.webview.WebViewActivity
import com.taobao.tixel.pifoundation.arch.QPSession
import com.taobao.tixel.pifoundation.ui.ConfigRegistry
import com.taobao.tixel.pifoundation.util.file.FileUtil
import java.io.File
import java.net.URLEncoder

/**
 * As a Kotlin object there is one instance for the whole process, so a handler given to
 * setUrlHandler changes every later openUrl call from any caller.
 */
object Navigator {
    /** The navigator itself, for Java callers that reach it as Navigator.instance. */
    @JvmField
    val instance: Navigator = this

    /**
     * Null by default; while non-null, openUrl hands the whole decision to its check method and
     * returns that answer instead of starting an ACTION_VIEW intent.
     */
    private var urlHandler: PermissionChecker2? = null

    @JvmStatic
    fun openTemplateVideoEdit(context: Context, marvelBoxId: Int) {
        // The result comes back under request code 17; a Context that is not an Activity fails the
        // cast with ClassCastException.
        val i = Intent(context, TemplateVideoEditActivity::class.java)
        i.putExtra("marvel_box_id", marvelBoxId)
        (context as Activity).startActivityForResult(i, 17)
    }


    @JvmStatic
    fun openTemplateSlide(context: Context, shareId: Int) {
        // Started without a result, so no request code is involved and the screen only receives
        // the shared id.
        val i = Intent(context, TemplateSlideActivity::class.java)
        i.putExtra("shared_id", shareId)
        context.startActivity(i)
    }

    @JvmStatic
    fun openEditPick(context: Context, requestCode: Int = 0) {
        val i = Intent(context, BaseEditPickActivity::class.java)
        // A request code of 0 is treated as unset and replaced by 2, so 0 can never reach the
        // picker: openEditPick(ctx) uses 2, openEditPick(ctx, 5) uses 5.
        val code: Int = if (requestCode == 0) 2 else requestCode
        (context as Activity).startActivityForResult(i, code)
    }

    @JvmStatic
    fun openImagePreviewWithCrop(
        activity: Activity,
        imageBean: LocalImageBean?,
        isSelectMedia: Boolean,
        isCheckCrop: Boolean,
        requestCode: Int
    ) {
        // The bean may be null and is put as it is; the two flags let the same preview screen act
        // as a plain viewer, a selection step or a crop check.
        val i = Intent(activity, ImagePreviewActivity::class.java)
        i.putExtra("media_info", imageBean)
        i.putExtra("is_enable_crop", isCheckCrop)
        i.putExtra("is_select_media", isSelectMedia)
        activity.startActivityForResult(i, requestCode)
    }

    @JvmStatic
    fun openImagePreview(activity: Activity, imageBean: LocalImageBean?, isSelectMedia: Boolean, requestCode: Int) {
        // Same as the crop variant with cropping turned off.
        openImagePreviewWithCrop(activity, imageBean, isSelectMedia, false, requestCode)
    }

    @JvmStatic
    fun openImageCrop(
        activity: Activity,
        imageBeans: java.util.ArrayList<PublishImageBean>?,
        isSetCover: Boolean,
        requestCode: Int
    ) {
        val i = Intent(activity, ImageCropActivity::class.java)
        // A null list is stored as a null extra rather than an empty list.
        i.putParcelableArrayListExtra("image_list", imageBeans)
        i.putExtra("is_set_cover", isSetCover)
        activity.startActivityForResult(i, requestCode)
    }

    @JvmStatic
    fun openVideoPreview(
        activity: Activity,
        isSelectMedia: Boolean,
        videoBean: LocalVideoBean?,
        requestCode: Int
    ) {
        val i = Intent(activity, VideoPreviewActivity::class.java)
        // Mirrors the image preview, using the same "media_info" and "is_select_media" keys for a
        // video bean.
        i.putExtra("media_info", videoBean)
        i.putExtra("is_select_media", isSelectMedia)
        activity.startActivityForResult(i, requestCode)
    }

    @JvmStatic
    fun openSingleSelectMedia(context: Context, duration: Long = -1L, requestCode: Int = 0) {
        val i = Intent(context, SingleSelectMediaActivity::class.java)
        // The media type here is a literal 0, unlike openSingleImageSelect, which passes
        // MediaStore's image type constant.
        i.putExtra("media_type", 0);
        // Only a positive duration is sent, so the default -1 or 0 leaves out "key_limit_duration"
        // entirely instead of sending a non-positive limit.
        if (duration > 0) {
            i.putExtra("key_limit_duration", duration);
        }
        // Same unset rule as openEditPick: 0 becomes 2, and any other code is kept.
        val code: Int = if (requestCode == 0) 2 else requestCode;
        (context as Activity).startActivityForResult(i, code)
    }

    /**
     * 素材选择
     */
    @JvmStatic
    fun openMediaSelect(context: Context, selectConfig: SelectConfig?, requestCode: Int) {
        val i = Intent(context, SelectMediaActivity::class.java)
        // The config is passed through unchanged, including null; the caller's request code is
        // used as given, with no substitution for 0.
        i.putExtra("media_select_config", selectConfig)
        (context as Activity).startActivityForResult(i, requestCode)
    }

    //指定剪辑视频页
    @JvmStatic
    fun openVideoCropWithReplace(
        context: Context,
        subVideoBean: SubVideoBean?,
        isReplace: Boolean,
        requestCode: Int
    ) {
        val i = Intent(context, VideoCropActivity::class.java)
        // The sub-video bean and the replace flag travel under "video_edit_data" and
        // "show_replace".
        i.putExtra("video_edit_data", subVideoBean)
        i.putExtra("show_replace", isReplace)
        (context as Activity).startActivityForResult(i, requestCode)
    }

    @JvmStatic
    fun openVideoCrop(context: Context, subVideoBean: SubVideoBean?, requestCode: Int) {
        // Always shows the replace option.
        openVideoCropWithReplace(context, subVideoBean, true, requestCode)
    }

    /**
     * 编辑器
     */
    @JvmStatic
    fun openEditor(context: Context, paths: java.util.ArrayList<String>? = null, draftId: String = "", marvelBoxId: Int = 0) {
        // All three extras are always written, even at their defaults (null paths, empty draft id,
        // box id 0), so the editor cannot distinguish an omitted value from a default one by key
        // presence.
        val i = Intent(context, EditorActivity::class.java)
        i.putExtra("paths", paths)
        i.putExtra("draft_id", draftId)
        i.putExtra("marvel_box_id", marvelBoxId)
        context.startActivity(i)
    }

    @JvmStatic
    fun openSingleSelectWithLimit(context: Context, limitDuration: Long) {
        // Relies on openSingleSelectMedia's defaults: request code 2, and no limit extra when
        // limitDuration is not positive.
        openSingleSelectMedia(context, limitDuration);
    }

    /**
     * 快编
     */
    @JvmStatic
    fun openQuickEditor(context: Context, list: java.util.ArrayList<BaseLocalMediaBean>, editScene: String? = null) {
        // The edit scene defaults to null and is still put, so the key is present with a null
        // value.
        val i = Intent(context, QuickEditorActivity::class.java)
        i.putExtra("media_list", list)
        i.putExtra("edit_scene", editScene)
        context.startActivity(i)
    }

    @JvmStatic
    fun openWebView(context: Context, url: String?, title: String? = "") {
        // The title defaults to an empty string but may also be passed as null.
        val i = Intent(context, WebViewActivity::class.java)
        i.putExtra("title", title)
        i.putExtra("url", url)
        context.startActivity(i)
    }

    fun openSingleImageSelect(context: Context, requestCode: Int) {
        val i = Intent(context, SingleSelectMediaActivity::class.java)
        // Restricts the single picker to images by passing MediaStore's image media type.
        i.putExtra("media_type", MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE)
        (context as Activity).startActivityForResult(i, requestCode)
    }

    fun openCoverSelect(context: Context, marvelBoxId: Int) {
        // The result returns under the fixed request code 1002.
        val i = Intent(context, CoverSelectActivity::class.java)
        i.putExtra("marvel_box_id", marvelBoxId)
        (context as Activity).startActivityForResult(i, 1002)
    }

    fun openImagePublishSelect(context: Context, max: Int) {
        // The builder config limits selection to images, shows the album title, allows several
        // picks up to max and is launched without a result.
        val config = SelectConfig().setMediaType(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE)
            .setShowAlbumTitle(true)
            .setMaxSelectCount(max)
            .setSupportMultiChoose(true)
        val intent = Intent(context, SelectImagePublishActivity::class.java)
        intent.putExtra("media_select_config", config)
        context.startActivity(intent)
    }

    fun openFullScreen(context: Context, marvelBoxId: Int, position: Long) {
        val i = Intent(context, FullScreenActivity::class.java)
        i.putExtra("marvel_box_id", marvelBoxId)
        i.putExtra("position", position)
        // The zero enter and exit animations make the full-screen page appear without a
        // transition; this step requires the Context to be an Activity.
        context.startActivity(i)
        (context as Activity).overridePendingTransition(0, 0);
    }


    fun openCutSelectMedia(context: Context, detailBean: TemplateDetailBean) {
        // The template bean travels through ProjectParams and QPSession rather than as an Intent
        // extra, so both must be set before the selection screen starts; the result comes back
        // under code 2.
        ProjectParams.setTemplateId(detailBean.mTid)
        QPSession.putExtra("template_bean", detailBean)
        val i = Intent(context, CutSelectMediaActivity::class.java)
        (context as Activity).startActivityForResult(i, 2)
    }

    fun setUrlHandler(handler: PermissionChecker2?) {
        // Passing null restores the default ACTION_VIEW behaviour of openUrl.
        urlHandler = handler
    }

    fun openUrl(context: Context, url: String?): Boolean {
        // With a handler set, its check result is returned and none of the code below runs.
        if (urlHandler != null) {
            return urlHandler!!.check(context, url);
        }
        var result = true
        // Any exception becomes false: for example, when no installed app can handle the URI,
        // startActivity throws and is caught here, and a null url makes Uri.parse throw. Otherwise
        // the result is true.
        try {
            val uri = Uri.parse(url)
            context.startActivity(Intent(Intent.ACTION_VIEW, uri))
        } catch (e: Exception) {
            result = false
        }
        return result
    }

    fun openCoverSelectWithPath(context: Context, path: String) {
        // Opens cover selection for a file path without expecting a result, unlike
        // openCoverSelect, which keys by box id and uses code 1002.
        val i = Intent(context, CoverSelectActivity::class.java)
        i.putExtra("media_path", path)
        context.startActivity(i)
    }


    /**
     * 统一处理音乐选择页面入口
     */
    fun openMusicSelect(
        activity: Activity,
        musicList: java.util.ArrayList<MusicItemBean>?,
        isShowMusicEssence: Boolean,
        mMusicFromType: Int,
    ) {
        // The theme colour and the music business scene and line are collected into one
        // TaopaiParams object that the music screen receives.
        val params = TaopaiParams()
        params.mThemeUIColor = ConfigRegistry.getConfig().getThemeColor()
        params.bizScene = MusicConfig.getBizScene()
        params.bizLine = MusicConfig.getBizLine()
        //true 音乐精选tab模式； false 热门音乐tab模式
        params.isShowMusicEssence = isShowMusicEssence
        //音乐页来源
        params.mMusicFromType = mMusicFromType
        // The essence flag is sent twice, inside the params object and as its own extra; the
        // result returns under request code 13.
        val intent = Intent(activity, com.taobao.tixel.pibusiness.edit.music.MusicSelectActivity::class.java).apply {
            putExtra("taopai_enter_param", params)
            putExtra("recommend_music_list", musicList)
            putExtra("is_show_music_essence", isShowMusicEssence)
        }
        activity.startActivityForResult(intent, 13)
    }

    fun openShopVideoSlide(context: Context, bundle: Bundle?) {
        val i = Intent(context, ShopVideoSlideActivity::class.java)
        // Every entry in the caller's bundle becomes an extra, so this screen's keys are decided
        // entirely by the caller.
        i.putExtras(bundle)
        context.startActivity(i)
    }

    fun openOneKeyTemplate(context: Context, paths: ArrayList<String>?, imageResult: String?) {
        val i = Intent(context, OneKeyTemplateActivity::class.java)
        // Uses the same "paths" key as openEditor, together with the image result string.
        i.putExtra("paths", paths)
        i.putExtra("image_result", imageResult)
        context.startActivity(i)
    }

    fun openReplaceSelectMedia(context: Context, duration: Long) {
        val i = Intent(context, ReplaceSelectMediaActivity::class.java)
        // Unlike openSingleSelectMedia, the duration is always put, even if zero or negative; the
        // result returns under code 12.
        i.putExtra("key_limit_duration", duration);
        (context as Activity).startActivityForResult(i, 12)
    }

    /**
     * 打开我的发布：TNODE
     */
    fun openMyPublishList(context: Context) {
        // The page address is derived from the remote config version. In debug builds, when the
        // file on external storage exists, its contents replace that address.
        var url = UrlBuilder.getMyPublishListUrl(RemoteConfig2.getMyPublishListTnodeVer())
        /*/sdcard/tnode_publish_list 此文件存在时，读此文件作为 TNODE */
        if (AppEnvironment.isDebug() && File("/sdcard/tnode_publish_list").exists()) {
            url = FileUtil.readFromFile(File("/sdcard/tnode_publish_list").getAbsolutePath())
        }
        // The address is URL-encoded with URLEncoder's default charset so it fits as a single
        // query value, then routed through Nav instead of an explicit Intent.
        val pageUrl = "native://media.app.example/tnode_page?tnode=${URLEncoder.encode(url)}&tnode_name=my_publish_list"
        Nav.cg(context).nG(pageUrl)
    }

    fun openOneKeyTemplateMediaSelect(context: Context) {
        context.startActivity(Intent(context, OneKeyTemplateMediaSelectActivity::class.java))
    }

    fun openAppSettings(context: Context) {
        val intent = Intent()
        // NEW_TASK lets this settings page open from a Context that is not an Activity; the
        // package URI points it at this app's own details screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        intent.data = Uri.fromParts("package", context.packageName, null)
        context.startActivity(intent)
    }

    fun openOneKeyTemplateText(context: Context, jsonObject: JSONObject?) {
        val intent = Intent(context, OneKeyTemplateTextActivity::class.java)
        // The JSON object is put under the key "good"; the result returns under request code 19.
        intent.putExtra("good", jsonObject)
        (context as Activity).startActivityForResult(intent, 19)
    }
}
