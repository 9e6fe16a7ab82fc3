/*
 * Turns editor UI events into analytics calls through TrackUtils. Most public methods build an
 * optional String map and pass an area key and an item key to exposePage, which sends a page
 * exposure filed under PAGE_HOME. trackStickerCategory is the one caller of clickPage. A second
 * group sends home exposures straight to TrackUtils.sendHomeExposure. buildVideoParams reduces a
 * list of selected media to a map of summary strings for callers to attach to events. The object
 * holds only constants, so calls share no state and need no order.
 */
package com.taobao.tixel.pibusiness.edit

import com.taobao.tixel.pibusiness.common.track.TrackUtils
import com.taobao.tixel.pibusiness.common.utils.UrlUtils
import com.taobao.tixel.pibusiness.select.base.model.bean.BaseLocalMediaBean
import com.taobao.tixel.pibusiness.select.base.model.bean.LocalVideoBean

object EditTracker {

    /**
     * Every event sent through exposePage or clickPage is filed under PAGE_HOME. The page argument
     * of those helpers only picks the area inside it.
     */
    private const val PAGE_HOME = "deepediting_home_default"
    private const val PAGE_SELECT = "deepediting_select"

    /**
     * Area keys are passed as the page argument of exposePage to say which part of the editor the
     * event came from.
     */
    private const val TOP_BAR_ACTION = "topBar_action"
    private const val MID_BAR_ACTION = "midBar_action"
    private const val EDITING_AREA_ACTION = "editingArea_action"
    private const val BOTTOM_MENU = "bottomMenu"
    private const val BOTTOM_MENU_ACTION = "bottomMenu_action"
    private const val BOTTOM_MENU_2ND_LEVEL = "bottomMenu_2ndLevel"
    private const val BOTTOM_MENU_3RD_LEVEL = "bottomMenu_3rdLevel"
    private const val FW_TEMPLATE_LIST = "fwTemplateList"

    /**
     * Item keys name the control or list element inside an area. The string value is what gets
     * reported, so editing a value changes the event, but renaming the constant does not.
     */
    private const val EXIT_BUTTON = "exit_button"
    private const val RESOLUTION_BUTTON = "resolution_button"
    private const val EXPORT_BUTTON = "export_button"
    private const val PLAY_VIDEO_BUTTON = "playVideo_button"
    private const val UNDO_BACKWARDS_BUTTON = "undoBackwards_button"
    private const val UNDO_FORWARDS_BUTTON = "undoForwards_button"
    private const val FULL_SCREEN_BUTTON = "fullScreen_button"
    private const val MUTE_VIDEO_BUTTON = "muteVideo_button"
    private const val UNMUTE_VIDEO_BUTTON = "unmuteVideo_button"
    private const val ADD_VIDEO_BUTTON = "addVideo_button"
    private const val ADD_AUDIO_BUTTON = "addAudio_button"
    private const val TRANSITION_BUTTON = "transition_button"
    private const val BACKWARDS_BUTTON = "backwards_button"
    private const val DOUBLE_BACKWARDS_BUTTON = "doubleBackwards_button"
    private const val MENU_EDIT = "menu_edit"
    private const val MENU_EDIT_CUT = "menu_edit_cut"
    private const val MENU_EDIT_SPEED = "menu_edit_speed"
    private const val MENU_EDIT_VOLUME = "menu_edit_volum"
    private const val MENU_EDIT_DELETE = "menu_edit_delete"
    private const val MENU_EDIT_SORT = "menu_edit_sort"
    private const val MENU_EDIT_REPLACE = "menu_edit_replace"
    private const val MENU_EDIT_BEAUTY = "menu_edit_beauty"
    private const val MENU_AUDIO = "menu_audio"
    private const val MENU_AUDIO_LIBRARY = "menu_audio_library"
    private const val MENU_AUDIO_SOUND_EFFECT = "menu_audio_soundeffect"
    private const val MENU_AUDIO_EXTRACT = "menu_audio_extract"
    private const val MENU_AUDIO_RECORD = "menu_audio_record"
    private const val MENU_AUDIO_VOLUME = "menu_audio_volum"
    private const val MENU_AUDIO_FADE = "menu_audio_fade"
    private const val MENU_AUDIO_CUT = "menu_audio_cut"
    private const val MENU_AUDIO_DELETE = "menu_audio_delete"
    private const val MENU_AUDIO_COPY = "menu_aduio_copy"
    private const val MENU_TEXT = "menu_text"
    private const val MENU_TEXT_ADD = "menu_text_add"
    private const val MENU_TEXT_RECOGNIZE = "menu_text_recognize"
    private const val MENU_TEXT_FW_TEMPLATE = "menu_text_fwTemplate"
    private const val MENU_TEXT_EDIT = "menu_text_edit"
    private const val MENU_TEXT_COPY = "menu_text_copy"
    private const val MENU_TEXT_DELETE = "menu_text_delete"
    private const val MENU_TEXT_ANIMATION = "menu_text_animation"
    private const val MENU_TEXT_SOUND = "menu_text_sound"
    private const val MENU_TEXT_FULL = "menu_text_full"
    private const val MENU_SUBTITLE_CLEAR = "menu_subtitle_clear"
    private const val POPUP_CLEAR_SUBTITLE = "popUp_clear_subtitle"
    private const val POPUP_TEXT_RECOGNIZE = "popUp_text_recognize"
    private const val MENU_TEXT_DELETE_TOGETHER = "menu_text_delete_together"
    private const val MENU_MAIN_COPY = "menu_main_copy"
    private const val MENU_TEXT_TEMPLATE_ADD = "memu_texttemplate_add"
    private const val MENU_TEXT_TTS = "memu_text_TTS"
    private const val MENU_FILTER = "menu_filter"
    private const val MENU_STICKER = "menu_sticker"
    private const val MENU_STICKER_ADD = "menu_sticker_add"
    private const val MENU_STICKER_CUT = "menu_sticker_cut"
    private const val MENU_STICKER_MIRROR = "menu_sticker_mirror"
    private const val MENU_STICKER_DELETE = "menu_sticker_delete"
    private const val MENU_STICKER_FULL = "menu_sticker_full"
    private const val MENU_STICKER_COPY = "menu_sticker_copy"
    private const val MENU_STICKER_ANIMATION = "menu_sticker_animation"
    private const val MENU_RATIO = "menu_ratio"
    private const val MENU_IN_FRAME = "menu_inFrame"
    private const val MENU_IN_FRAME_ADD = "menu_inFrame_add"
    private const val MENU_IN_FRAME_CUT = "menu_inFrame_cut"
    private const val MENU_IN_FRAME_SPEED = "menu_inFrame_speed"
    private const val MENU_IN_FRAME_VOLUME = "menu_inFrame_volum"
    private const val MENU_IN_FRAME_DELETE = "menu_inFrame_delete"
    private const val MENU_IN_FRAME_COPY = "menu_inFrame_copy"
    private const val MENU_REFERENCE = "menu_reference"
    private const val MENU_REFERENCE_ADD = "menu_reference_add"
    private const val MENU_REFERENCE_REPLACE = "menu_reference_replace"
    private const val MENU_REFERENCE_DELETE = "menu_reference_delete"
    private const val MENU_REFERENCE_EXTRACT = "menu_reference_extract"
    private const val MENU_REFERENCE_RECOGNIZE = "menu_reference_recognize"
    private const val REFERENCE_ACTIVATE = "reference_activate"
    private const val REFERENCE_AREA_ACTION = "referenceArea_action"
    private const val REFERENCE_UNMUTE = "reference_unmute"
    private const val REFERENCE_MUTE = "reference_mute"
    private const val REFERENCE_MINIMIZE = "reference_minimize"
    private const val REFERENCE_MAXIMIZE = "reference_maxmize"
    private const val SOUND_EFFECT_LIST = "soundEffectList"
    private const val SOUND_EFFECT_ELEMENT = "soundEffect_element"
    private const val SOUND_EFFECT_ELEMENT_USE = "soundEffect_element_use"
    private const val MENU_EDIT_LEG = "menu_edit_leg"
    private const val MENU_EDIT_TEXT_RECOGNIZE = "menu_edit_text_recognize"
    private const val TEXT_RECOGNIZE = "textRecognize"
    private const val APPLY_TEXT_RECOGNIZE = "apply_text_recognize"
    private const val FW_TEMPLATE_ELEMENT = "fwTemplate_element"

    /**
     * Keys for the background menu and for generic actions. ADD and CANCEL are also reused as item
     * keys by the collection methods and the cancel trackers.
     */
    private const val MENU_BACKGROUND = "menu_background"
    private const val BACKGROUND_COLOR = "background_color"
    private const val APPLY = "apply"
    private const val CANCEL = "cancel"
    private const val BACKGROUND_IMAGE = "background_image"
    private const val CLEAN = "clean"
    private const val UPLOAD = "upload"
    private const val REPLACE = "replace"
    private const val ADD = "add"
    private const val BACKGROUND_BLUR = "background_blur"
    private const val BACKGROUND_COLOR_LIST = "background_color_list"
    private const val BACKGROUND_IMAGE_LIST = "background_image_list"
    private const val BACKGROUND_BLUR_LIST = "background_blur_list"

    private const val TTS_LIST = "ttsList"
    private const val PAGE_AUDIO_LIBRARY = "deepediting_audio_library"

    private const val PROGRESS_BAR = "progressar"
    private const val EDIT_PROGRESS_BAR = "editprogressbar"

    //收藏夹
    private const val STICKER_COLLECTION = "stickercollection"
    private const val TEXT_COLLECTION = "textcollection"
    private const val TEXT_TEMPLATE_COLLECTION = "texttemplatecollection"

    /**
     * Sends a page exposure with PAGE_HOME first, then the given area and item. params may be null
     * when the event has no extra fields. Every click-named method below goes through this helper,
     * so those events are reported as exposures, not clicks.
     */
    private fun exposePage(
        page: String,
        item: String,
        params: Map<String, String>?
    ) {
        TrackUtils.sendPageExposure(PAGE_HOME, page, item, params)
    }

    /**
     * Sends a click event under PAGE_HOME. item is nullable, and trackStickerCategory, its one
     * caller here, passes null for it.
     */
    private fun clickPage(
        page: String,
        item: String?,
        params: Map<String, String>?
    ) {
        TrackUtils.sendPageClick(PAGE_HOME, page, item, params)
    }

    /**
     * 曝光成片模板
     */
    fun trackFwTemplateExposure(categoryId: Long, elementId: Int, recent: Boolean) {
        // recent is sent as "1" or "0", not as a boolean, the same encoding
        // trackStickerRequestResult uses for its result.
        val params = HashMap<String, String>()
        params["category_id"] = categoryId.toString()
        params["element_id"] = elementId.toString()
        params["recent"] = if (recent) "1" else "0"
        exposePage(FW_TEMPLATE_LIST, FW_TEMPLATE_ELEMENT, params)
    }

    /**
     * Bypasses PAGE_HOME and sends a home exposure under "item". mediaPath may be null and goes
     * into the map as is. Resolution is joined with a bar, so 1920 by 1080 becomes "1920|1080".
     */
    fun trackItemExposure(
        type: String, mediaPath: String?, durationMs: Long,
        photoSize: Long, width: Int, height: Int
    ) {
        TrackUtils.sendHomeExposure(
            "item", mapOf(
                "content_type" to type, "media_path" to mediaPath,
                "duration" to durationMs.toString(), "size" to photoSize.toString(),
                "resolutions" to "$width|$height"
            )
        )
    }

    fun clickTopBarResolution() {
        exposePage(TOP_BAR_ACTION, RESOLUTION_BUTTON, null)
    }

    fun clickTopBarPlayVideo() {
        exposePage(TOP_BAR_ACTION, PLAY_VIDEO_BUTTON, null)
    }

    fun clickMenuAudioVolume() {
        exposePage(BOTTOM_MENU_3RD_LEVEL, MENU_AUDIO_VOLUME, null)
    }

    fun clickBottomMenuText() {
        exposePage(BOTTOM_MENU_ACTION, MENU_TEXT, null)
    }

    fun clickMenuTextRecognize() {
        exposePage(BOTTOM_MENU_2ND_LEVEL, MENU_TEXT_RECOGNIZE, null)
    }

    fun clickMenuEditTextRecognize() {
        exposePage(BOTTOM_MENU_3RD_LEVEL, MENU_EDIT_TEXT_RECOGNIZE, null)
    }

    /**
     * Uses literal area and item strings instead of the constants above. Several methods below do
     * the same, so a search for an event key must cover both forms.
     */
    fun clickGoodsStickerSearch() {
        exposePage("goods_sticker", "search", null)
    }

    fun clickMenuTextEdit() {
        exposePage(BOTTOM_MENU_3RD_LEVEL, MENU_TEXT_EDIT, null)
    }

    fun clickMenuTextDelete() {
        exposePage(BOTTOM_MENU_3RD_LEVEL, MENU_TEXT_DELETE, null)
    }

    fun clickMenuTextFlower() {
        exposePage(BOTTOM_MENU_3RD_LEVEL, "menu_text_flower", null)
    }

    fun clickMenuTextAnimation() {
        exposePage(BOTTOM_MENU_3RD_LEVEL, MENU_TEXT_ANIMATION, null)
    }

    fun clickMenuTextTts() {
        exposePage(BOTTOM_MENU_3RD_LEVEL, MENU_TEXT_TTS, null)
    }

    fun clickMenuSmartText() {
        exposePage(BOTTOM_MENU_2ND_LEVEL, "menu_smart_text", null)
    }

    fun clickMenuStickerAdd() {
        exposePage(BOTTOM_MENU_2ND_LEVEL, MENU_STICKER_ADD, null)
    }

    fun clickMenuStickerCut() {
        exposePage(BOTTOM_MENU_3RD_LEVEL, MENU_STICKER_CUT, null)
    }

    fun clickMenuStickerDelete() {
        exposePage(BOTTOM_MENU_3RD_LEVEL, MENU_STICKER_DELETE, null)
    }

    fun clickMenuStickerChange() {
        exposePage(BOTTOM_MENU_3RD_LEVEL, "menu_sticker_change", null)
    }

    fun clickUndoBackwards() {
        exposePage(MID_BAR_ACTION, UNDO_BACKWARDS_BUTTON, null)
    }

    fun clickUndoForwards() {
        exposePage(MID_BAR_ACTION, UNDO_FORWARDS_BUTTON, null)
    }

    fun clickFullScreen() {
        exposePage(MID_BAR_ACTION, FULL_SCREEN_BUTTON, null)
    }

    fun clickMuteVideo() {
        exposePage(EDITING_AREA_ACTION, MUTE_VIDEO_BUTTON, null)
    }

    fun clickUnmuteVideo() {
        exposePage(EDITING_AREA_ACTION, UNMUTE_VIDEO_BUTTON, null)
    }

    fun clickAddVideo() {
        exposePage(EDITING_AREA_ACTION, ADD_VIDEO_BUTTON, null)
    }

    fun clickBackwards() {
        exposePage(BOTTOM_MENU_2ND_LEVEL, BACKWARDS_BUTTON, null)
    }

    fun clickMenuEdit() {
        exposePage(BOTTOM_MENU, MENU_EDIT, null)
    }

    fun clickMenuEditCut() {
        exposePage(BOTTOM_MENU_2ND_LEVEL, MENU_EDIT_CUT, null)
    }

    fun clickMenuEditSpeed() {
        exposePage(BOTTOM_MENU_2ND_LEVEL, MENU_EDIT_SPEED, null)
    }

    fun clickMenuEditLeg() {
        exposePage(BOTTOM_MENU_2ND_LEVEL, MENU_EDIT_LEG, null)
    }

    fun clickMenuAudio() {
        exposePage(BOTTOM_MENU_ACTION, MENU_AUDIO, null)
    }

    fun clickMenuEditVolume() {
        exposePage(BOTTOM_MENU_2ND_LEVEL, MENU_EDIT_VOLUME, null)
    }

    fun clickMenuAudioCut() {
        exposePage(BOTTOM_MENU_3RD_LEVEL, MENU_AUDIO_CUT, null)
    }

    fun clickMenuEditDelete() {
        exposePage(BOTTOM_MENU_2ND_LEVEL, MENU_EDIT_DELETE, null)
    }

    fun clickMenuEditBeauty() {
        exposePage(BOTTOM_MENU_2ND_LEVEL, MENU_EDIT_BEAUTY, null)
    }

    /**
     * This is the one edit-menu click that attaches a field, and it always sends type "1".
     */
    fun clickMenuEditReplace() {
        val params = HashMap<String, String>()
        params["type"] = "1"
        exposePage(BOTTOM_MENU_2ND_LEVEL, MENU_EDIT_REPLACE, params)
    }

    fun clickMenuFilter() {
        exposePage(BOTTOM_MENU_ACTION, MENU_FILTER, null)
    }

    fun clickMenuAudioLibrary() {
        exposePage(BOTTOM_MENU_2ND_LEVEL, MENU_AUDIO_LIBRARY, null)
    }

    fun clickMenuAudioSoundEffect() {
        exposePage(BOTTOM_MENU_2ND_LEVEL, MENU_AUDIO_SOUND_EFFECT, null)
    }

    fun clickMenuAudioFade() {
        exposePage(BOTTOM_MENU_3RD_LEVEL, MENU_AUDIO_FADE, null)
    }

    /**
     * Sends the same area and item as clickMenuAudio, so the two calls produce identical events.
     */
    fun clickMenuAudioEntry() {
        exposePage(BOTTOM_MENU_ACTION, MENU_AUDIO, null)
    }

    fun clickMenuAudioRecord() {
        exposePage(BOTTOM_MENU_2ND_LEVEL, MENU_AUDIO_RECORD, null)
    }

    fun clickMenuTextTemplateAdd() {
        exposePage(BOTTOM_MENU_2ND_LEVEL, MENU_TEXT_TEMPLATE_ADD, null)
    }

    fun clickPopupTextRecognizeCancel() {
        exposePage(POPUP_TEXT_RECOGNIZE, CANCEL, null)
    }

    fun clickMenuStickerAnimation() {
        exposePage(BOTTOM_MENU_3RD_LEVEL, MENU_STICKER_ANIMATION, null)
    }

    fun clickMenuTextFwTemplate() {
        exposePage(BOTTOM_MENU_2ND_LEVEL, MENU_TEXT_FW_TEMPLATE, null)
    }

    fun clickMenuAudioChange() {
        exposePage(BOTTOM_MENU_3RD_LEVEL, "menu_audio_change", null)
    }

    fun trackStickerSearchResult(for_what: String?, dataCount: Int) {
        val params = HashMap<String, String>()
        // isNullOrBlank treats null, empty and whitespace-only text alike and sends an empty
        // search_text. Its contract also lets for_what be used as non-null in the else branch.
        params["search_text"] = if (for_what.isNullOrBlank()) "" else for_what
        params["data_count"] = dataCount.toString()
        exposePage("stickerList", "search_result", params)
    }

    /**
     * Has the same fields and formatting as trackItemExposure but is filed under "preview_click".
     * A change to one field layout needs the same change in the other to keep the two comparable.
     */
    fun trackPreviewItem(
        type: String, mediaPath: String?, durationMs: Long,
        photoSize: Long, width: Int, height: Int
    ) {
        TrackUtils.sendHomeExposure(
            "preview_click", mapOf(
                "content_type" to type,
                "media_path" to mediaPath,
                "duration" to durationMs.toString(),
                "size" to photoSize.toString(),
                "resolutions" to "$width|$height"
            )
        )
    }

    fun trackCancel() {
        exposePage(CANCEL, "", null)
    }

    fun clickCover() {
        exposePage(EDITING_AREA_ACTION, "cover", null)
    }

    fun clickMusicChangeSpeed() {
        exposePage(BOTTOM_MENU_2ND_LEVEL, "music_change_speed", null)
    }

    fun clickMenuAudioDelete() {
        exposePage(BOTTOM_MENU_3RD_LEVEL, MENU_AUDIO_DELETE, null)
    }

    fun clickMenuStickerSplit() {
        exposePage(BOTTOM_MENU_3RD_LEVEL, "menu_sticker_split", null)
    }

    /**
     * Passes the caller's map through unchanged, null included.
     */
    fun trackSelectButton(map: Map<String, String>?) {
        TrackUtils.sendHomeExposure("selectbutton", map)
    }
    /**
     * Differs from exposeSoundEffect only in its item key, SOUND_EFFECT_ELEMENT_USE instead of
     * SOUND_EFFECT_ELEMENT.
     */
    fun exposeSoundEffectUse(category_id: Long,element_id: Int){
        val params = HashMap<String, String>()
        params["category_id"] = category_id.toString()
        params["element_id"] = element_id.toString()
        exposePage(SOUND_EFFECT_LIST, SOUND_EFFECT_ELEMENT_USE,params)
    }

    fun exposeSoundEffect(category_id: Long,element_id: Int){
        val params = HashMap<String, String>()
        params["category_id"] = category_id.toString()
        params["element_id"] = element_id.toString()
        exposePage(SOUND_EFFECT_LIST, SOUND_EFFECT_ELEMENT,params)
    }


    /**
     * Unlike the sticker, sound effect and text template variants, the category goes under
     * "font_category_id" instead of "category_id".
     */
    fun exposeFontElement(category_id: Long,element_id: Int){
        val params = HashMap<String, String>()
        params["font_category_id"] = category_id.toString()
        params["element_id"] = element_id.toString()
        exposePage("fontList", "font_element",params)
    }

    fun exposeStickerElement(category_id: Long,element_id: Int){
        val params = HashMap<String, String>()
        params["category_id"] = category_id.toString()
        params["element_id"] = element_id.toString()
        exposePage("stickerList", "sticker_element",params)
    }

    fun exposeTextTemplateElement(category_id: Long,element_id: Int){
        val params = HashMap<String, String>()
        params["category_id"] = category_id.toString()
        params["element_id"] = element_id.toString()
        exposePage("texttemplateList", "texttemplate_element",params)
    }

    fun trackStickerRequestResult(it: Boolean){
        val params = HashMap<String, String>()
        // true is sent as "1" and false as "0".
        params["result"] = if(it) "1" else "0"
        exposePage("stickerList", "request_result",params)
    }

    /**
     * true reports ADD and false reports CANCEL under the text collection area. The sticker and
     * text template variants below use the same mapping.
     */
    fun exposeTextCollection(b: Boolean) {
        exposePage(TEXT_COLLECTION, if (b) ADD else CANCEL, null)
    }

    fun exposeStickerCollection(b: Boolean) {
        exposePage(STICKER_COLLECTION, if (b) ADD else CANCEL, null)
    }

    fun exposeTextTemplateCollection(b: Boolean) {
        exposePage(TEXT_TEMPLATE_COLLECTION, if (b) ADD else CANCEL , null)
    }

    fun clickRatio(isBottomMenuReferenceMenu: Boolean){
        // true reports under BOTTOM_MENU_ACTION and false under BOTTOM_MENU_2ND_LEVEL. The item is
        // MENU_RATIO in both cases.
        exposePage(if(isBottomMenuReferenceMenu) BOTTOM_MENU_ACTION else BOTTOM_MENU_2ND_LEVEL, MENU_RATIO, null)
    }

    /**
     * 从本地选择的视频片段中构建视频参数：
     * video_total_duration  视频总时长
     * video_number  视频数量
     * video_durations  每个视频的时长
     * sizes  每个视频的大小（单位：k）
     * resolutions  分辨率（格式示例：1920|1080，1920|1200）
     * lastModifyTime  文件最后修改时间（单位：ms）
     * content_type  视频或者图文
     * pos 对视频的排序
     */
    fun buildVideoParams(
        list: List<BaseLocalMediaBean>?,
        crop: List<Int>?
    ): Map<String, String> {
        // Stays empty when list is null or empty, so the caller then gets a map with no keys at
        // all.
        val videoInfo = HashMap<String, String>()
        if (!list.isNullOrEmpty()) {
            // These are parallel lists with one entry per media item, in the order of list. The
            // n-th entry of each belongs to the same item.
            val videoDuration = ArrayList<Long>()
            val videoSizes = ArrayList<Int>()
            val videoResolutions = ArrayList<String>()
            val videoLastTimes = ArrayList<Long>()
            val crops = ArrayList<Int>()
            var total = 0L
            var isVideo = false
            list.forEach { item ->
                videoResolutions.add("${item.width}|${item.height}")
                // The size is divided by 1024 before narrowing to Int, matching the doc's unit k.
                // For example, a size of 3,072,000 is sent as 3000.
                videoSizes.add((item.size / 1024).toInt())
                // Scaled by 1000 to give the ms values the doc names. For example, a
                // lastModifyTime of 5 is sent as 5000.
                videoLastTimes.add(item.lastModifyTime * 1000)
                // Only LocalVideoBean items carry a duration. Any other item adds 0 to
                // video_durations and nothing to the total. For example, a 3000 video followed by
                // a photo gives a total of 3000 and durations [3000, 0].
                if (item is LocalVideoBean) {
                    total += item.duration
                    videoDuration.add(item.duration)
                    // A single video anywhere in the list is enough to make content_type "video".
                    isVideo = true
                } else {
                    videoDuration.add(0)
                }
            }
            // Keeps only the last list.size entries of crop. For example, crop [4, 1, 2, 0, 3]
            // with two items yields [0, 3]. If crop is shorter than list, the start index is
            // negative and subList throws. The catch swallows that, crops stays empty, and pos is
            // sent as an empty list.
            try {
                if (!crop.isNullOrEmpty()) {
                    crops.addAll(crop.subList(crop.size - list.size, crop.size))
                }
            } catch (e: Exception) {
            }
            videoInfo["video_total_duration"] = total.toString()
            videoInfo["video_number"] = "${list.size}"
            // Each list is rendered by its toString, such as "[3000, 0]", and then URL-encoded.
            // orEmpty replaces a null result from encodeUrlParam with an empty string, so every
            // key keeps a non-null value.
            videoInfo["video_durations"] = UrlUtils.encodeUrlParam(videoDuration.toString()).orEmpty()
            videoInfo["sizes"] = UrlUtils.encodeUrlParam(videoSizes.toString()).orEmpty()
            videoInfo["resolutions"] = UrlUtils.encodeUrlParam(videoResolutions.toString()).orEmpty()
            videoInfo["lastModifyTime"] = UrlUtils.encodeUrlParam(videoLastTimes.toString()).orEmpty()
            videoInfo["pos"] = UrlUtils.encodeUrlParam(crops.toString()).orEmpty()
            videoInfo["content_type"] = if(isVideo) "video" else "article"
        }
        return videoInfo
    }


    /**
     * 导出
     */
    fun clickExport(biz_type: Int) {
        // The map is always passed, so an export of any other biz_type still sends an empty params
        // map instead of null.
        val map = HashMap<String, String>()
        // biz type 3 marks re-editing
        if (biz_type == 3)
            map["enter_op"] = "re_edit"
        exposePage(TOP_BAR_ACTION, EXPORT_BUTTON, map)
    }

    /**
     * adjust
     */

    fun clickAdjust(from: Int){
        val map = HashMap<String, String>()
        // from is sent as its decimal string, so 2 becomes "2".
        map["from"] = "$from"
        exposePage(BOTTOM_MENU_ACTION, "menu_Adjust", map)
    }

    fun trackFadeApply(fadeInDuration:Long,fadeOutDuration:Long){
        val map = HashMap<String, String>()
        // Both durations are sent as decimal strings in whatever unit the caller uses. Neither is
        // converted here.
        map["fade_in"] = "$fadeInDuration"
        map["fade_out"] = "$fadeOutDuration"
        exposePage("audioFadeList", "apply", map)
    }

    fun trackStickerCategory(categoryName: String) {
        val map = HashMap<String, String>()
        map["category_name"] = categoryName
        // This method reports a click, unlike the exposure-based methods around it. The category
        // name travels in params because the item is null.
        clickPage("sticker_category_exp",null,map)
    }

    fun trackStickerSearch(word: String) {
        val map = HashMap<String, String>()
        // The word is sent as given. Unlike trackStickerSearchResult, null or blank text is not
        // normalised here.
        map["search_text"] = word
        exposePage("stickerList", "search",map)
    }

    fun trackBack(backType: String, ext: Map<String, String>? = null) {
        val map = HashMap<String, String>()
        map["back_type"] = backType
        if (ext != null) {
            // ext is copied in after back_type, so an ext entry keyed back_type overrides
            // backType.
            map.putAll(ext)
        }
        TrackUtils.sendHomeExposure("back", map)
    }

    fun trackItemInvalid(invalidType: String, ext: MutableMap<String, String>?) {
        // Writes invalid_type into the caller's own map, so the caller sees that key afterwards.
        // With a null ext nothing is written and null is sent as the params.
        ext?.set("invalid_type",invalidType)
        TrackUtils.sendHomeExposure("item_invalid", ext)
    }
}
