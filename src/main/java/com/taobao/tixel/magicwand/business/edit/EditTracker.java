/*
 * Turns editor UI actions into analytics events: each public method fills a string map of
 * parameters (often none) and sends it through TrackUtils. Nearly all go through reportHomeEvent,
 * which sends a page exposure on the deepediting_home_default page with a namespace and a key.
 * reportStickerCategoryExposure uses reportEvent instead, a page click on the same page.
 * reportEnterHome uses a home click, and reportMusicUse reports on the audio library page. The
 * class holds no state; the only shared data are the namespace and key constants.
 */
package com.taobao.tixel.magicwand.business.edit;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.taopai.business.music2.request.list.MusicInfo;
import com.taobao.tixel.magicwand.business.edit.adjust.AdjustHelper;
import com.taobao.tixel.magicwand.business.edit.model.data.Clip;
import com.taobao.tixel.magicwand.business.edit.music.MusicClip;
import com.taobao.tixel.pibusiness.common.track.TrackUtils;
import com.taobao.tixel.pifoundation.arch.QPSession;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 编辑页埋点上报
 */
public class EditTracker {

    /**
     * Namespaces shared by the top-level and second-level bottom menu events; third-level events
     * write bottomMenu_3rdLevel inline instead.
     */
    private static final String MENU_ACTION = "bottomMenu_action";
    private static final String MENU_2ND_LEVEL = "bottomMenu_2ndLevel";

    /**
     * Event keys for popups, lists and collection toggles; ADD pairs with CANCEL in the three
     * collection reports.
     */
    private static final String CANCEL = "cancel";
    private static final String ADD = "add";


    /**
     * Requires a non-null audioInfo. The from code is picked by dataFrom: feeds gives 1, or 8 when
     * iconList has entries; songlist gives 2, collect 3, extract 4, search 6, recommend 7, and
     * anything else -1. For example, dataFrom search with useRefrain true sends from 6 and
     * highlight 1.
     */
    public static void reportMusicUse(int index,MusicInfo audioInfo){
        Map<String,String> map = new HashMap<>();

        int from;
        // equals is called on the literal, so a null dataFrom falls through to -1 instead of
        // throwing.
        if ("feeds".equals(audioInfo.dataFrom)) {
            from = audioInfo.iconList == null||audioInfo.iconList.isEmpty()? 1:8;
        } else if ("songlist".equals(audioInfo.dataFrom)) {
            from = 2;
        } else if ("collect".equals(audioInfo.dataFrom)) {
            from = 3;
        } else if ("extract".equals(audioInfo.dataFrom)) {
            from = 4;
        } else if ("search".equals(audioInfo.dataFrom)) {
            from = 6;
        } else if ("recommend".equals(audioInfo.dataFrom)) {
            from = 7;
        } else {
            from = -1;
        }
        map.put("from", String.valueOf(from));
        map.put("highlight", audioInfo.useRefrain?"1":"0");
        map.put("song_menu", String.valueOf(audioInfo.catId));
        map.put("audio_id", audioInfo.musicId);
        // is_short is 1 whenever audioId is non-empty, independent of the from code.
        map.put("is_short", TextUtils.isEmpty(audioInfo.audioId) ? "0" : "1");
        map.put("index", String.valueOf(index));

        //判断是否为猜你喜欢
        if(!TextUtils.isEmpty(audioInfo.selLabel)) {
            // The guess fields are sent only when selLabel is non-empty. A label other than hot or
            // algo keeps guessType 0, which also sends is_guess_you_like 0.
            int guessType = 0;
            //为1时热门数据，Hot(热门)
            if (audioInfo.selLabel.equals("hot")) {
                guessType = 1;
                //为2时推荐数据，AlgorithmTab(算法)
            }else if(audioInfo.selLabel.equals("algo")){
                guessType = 2;
            }

            map.put("guess_type", String.valueOf(guessType));
            map.put("is_guess_you_like", guessType == 0 ? "0" : "1");
        }
        // Goes to the audio library page, with use as the namespace and an empty key, instead of
        // the editor home page.
        TrackUtils.sendPageExposure("deepediting_audio_library", "use","",map);
    }

    /**
     * @param namespace 命名空间
     */
    private static void reportHomeEvent(@NonNull String namespace,@NonNull String key,@Nullable Map<String,String> map){
        // Most reports funnel through here as a page exposure on the editor home page. map may be
        // null for events that carry no parameters.
        TrackUtils.sendPageExposure("deepediting_home_default", namespace,key,map);
    }

    /**
     * 事件上报接口
     */
    private static void reportEvent(@NonNull String namespace,@Nullable String key,@Nullable Map<String,String> map){
        // Same page as reportHomeEvent but sent as a page click; key may also be null, which
        // reportStickerCategoryExposure passes.
        TrackUtils.sendPageClick("deepediting_home_default", namespace,key,map);
    }

    /**
     * recent carries isCollected as 1 or 0; both ids are sent as decimal strings.
     */
    public static void reportFwTemplateElement(long categoryId, int elementId, boolean isCollected) {
        Map<String,String> map = new HashMap<>();

        map.put("category_id",String.valueOf(categoryId));
        map.put("element_id",String.valueOf(elementId));
        map.put("recent",isCollected?"1":"0");

        reportHomeEvent("fwTemplateList","fwTemplate_element",map);
    }

    /**
     * inType 3 marks a re-edit entry and adds enter_op; any other value sends an empty, non-null
     * map.
     */
    public static void reportExitClick(int inType){
        Map<String,String> map = new HashMap<>();

        if(inType == 3){
            map.put("enter_op", "re_edit");
        }
        reportHomeEvent("topBar_action","exit_button",map);
    }
    /**
     * Same enter_op rule as reportExitClick, under the export_button key.
     */
    public static void reportExportClick(int inType){
        Map<String,String> map = new HashMap<>();

        if(inType == 3){
            map.put("enter_op", "re_edit");
        }
        reportHomeEvent("topBar_action","export_button",map);
    }

    public static void reportResolutionClick() {
        reportHomeEvent("topBar_action","resolution_button",null);
    }

    public static void reportPlayVideoClick() {
        reportHomeEvent("topBar_action","playVideo_button",null);
    }

    /**
     * @param model
     */
    public static void reportAdjustMenuClick(int model){
        // model is sent unchanged as the from value; the literal namespace equals MENU_ACTION.
        Map<String,String> map = new HashMap<>();

        map.put("from",String.valueOf(model));

        reportHomeEvent("bottomMenu_action","menu_Adjust",map);
    }

    /**
     * 应用分段调节上报
     * @param values
     * @param useAdjustAll
     */
    public static void reportAdjustPrefab(Map<String,Float> values, boolean useAdjustAll){

        // values must be non-null. Each entry becomes valueN in the map's own iteration order, so
        // the index a key gets depends on the Map implementation passed in. A null or zero entry
        // is sent as 0, otherwise as Float text: {a=0.5, b=0} may give value1 0.5 and value2 0.
        Map<String,String> map = new HashMap<>();

        Set<String> keys = values.keySet();
        int index = 1;
        for(String key:keys){
            Float value = values.get(key);
            // The null check comes first, so value == 0 never unboxes a null Float.
            String valueStr = value==null||value == 0? "0":String.valueOf(values.get(key));
            String valueKey = "value"+index;
            map.put(valueKey,valueStr);
            index++;
        }

        // Appends smartvalue1 to smartvalueN from AdjustHelper's current values when it returns an
        // array; with null, no smart values are sent.
        float[] smartValues = AdjustHelper.getCurrentValues();
        if(smartValues!=null){
            for(int i = 0;i<smartValues.length;i++) {
                map.put("smartvalue"+(i+1),String.valueOf(smartValues[i]));
            }
        }

        map.put("use_auto", useAdjustAll?"1":"0");

        reportHomeEvent("adjustList","adjustPrefab",map);
    }

    /**
     * Sends the same two ids as reportSoundEffectUse, but under the soundEffect_element key.
     */
    public static void reportSoundEffectElement(long categoryId, int elementId) {

        Map<String,String> map = new HashMap<>();

        map.put("category_id",String.valueOf(categoryId));
        map.put("element_id",String.valueOf(elementId));

        reportHomeEvent("soundEffectList","soundEffect_element",map);
    }

    /**
     * Uses font_category_id rather than category_id as the category field name.
     */
    public static void reportFontElement(long fontCategoryId, int elementId) {

        Map<String,String> map = new HashMap<>();

        map.put("font_category_id",String.valueOf(fontCategoryId));
        map.put("element_id",String.valueOf(elementId));

        reportHomeEvent("fontList","font_element",map);

    }

    /**
     * autoTtsTimbre goes out as given; the two flags become 1 or 0.
     */
    public static void reportTtsApply(String autoTtsTimbre, boolean autoSub, boolean isAll) {

        Map<String,String> map = new HashMap<>();

        map.put("tts_name",autoTtsTimbre);
        map.put("auto_alignment",autoSub?"1":"0");
        map.put("apply_all",isAll?"1":"0");

        reportHomeEvent("ttsList","apply",map);
    }

    /**
     * @param fwCategoryId
     * @param fwId
     */
    public static void reportStickerElement(long fwCategoryId,int fwId) {

        // Sends fwCategoryId and fwId under the same category_id and element_id names as the
        // template and sound effect reports.
        Map<String,String> map = new HashMap<>();

        map.put("category_id",String.valueOf(fwCategoryId));
        map.put("element_id",String.valueOf(fwId));


        reportHomeEvent("stickerList","sticker_element",map);
    }

    /**
     * Same payload shape as reportStickerElement, under the text template namespace and key.
     */
    public static void reportTextTemplateElement(long categoryId,int elementId) {

        Map<String,String> map = new HashMap<>();

        map.put("category_id",String.valueOf(categoryId));
        map.put("element_id",String.valueOf(elementId));

        reportHomeEvent("texttemplateList","texttemplate_element",map);
    }

    /**
     * 文本底部导航
     */
    public static void reportTextMenuClick() {
        // Top-level text menu tap; the add and recognize entries below use MENU_2ND_LEVEL.
        reportHomeEvent(MENU_ACTION,"menu_text",null);
    }

    public static void reportTextAddClick() {
        reportHomeEvent(MENU_2ND_LEVEL,"menu_text_add",null);
    }

    public static void reportTextRecognizeClick() {
        reportHomeEvent(MENU_2ND_LEVEL,"menu_text_recognize",null);
    }

    /**
     * Like reportTextRecognizeClick but with its own key and a fixed video_type of 1.
     */
    public static void reportVideoTextRecognizeClick() {
        Map<String,String> map = new HashMap<>();
        map.put("video_type",String.valueOf(1));
        reportHomeEvent(MENU_2ND_LEVEL,"menu_edit_text_recognize",map);
    }

    /**
     * Shares the key menu_edit_text_recognize with reportVideoTextRecognizeClick but uses the
     * third-level namespace and sends no parameters.
     */
    public static void reportEditTextRecognizeClick() {
        reportHomeEvent("bottomMenu_3rdLevel","menu_edit_text_recognize",null);
    }

    /**
     * apply on the sticker list; the same namespace also receives request_result, search_result
     * and search.
     */
    public static void reportStickerApplyClick() {
        reportHomeEvent("stickerList","apply",null);
    }
    /**
     * goods_sticker is a namespace used only by this report.
     */
    public static void reportGoodsStickerSearchClick() {
        reportHomeEvent("goods_sticker","search",null);
    }

    /**
     * The text third-level reports from here on share the bottomMenu_3rdLevel namespace and differ
     * only in key.
     */
    public static void reportTextEditClick() {
        reportHomeEvent("bottomMenu_3rdLevel","menu_text_edit",null);
    }

    public static void reportTextDeleteClick() {
        reportHomeEvent("bottomMenu_3rdLevel","menu_text_delete",null);
    }


    public static void reportTextFlowerClick() {
        reportHomeEvent("bottomMenu_3rdLevel","menu_text_flower",null);
    }

    public static void reportTextSplitClick() {
        reportHomeEvent("bottomMenu_3rdLevel","menu_text_split",null);
    }

    public static void reportTextAnimationClick() {
        reportHomeEvent("bottomMenu_3rdLevel","menu_text_animation",null);
    }

    public static void reportTextDeleteTogetherClick() {
        reportHomeEvent("bottomMenu_3rdLevel","menu_text_delete_together",null);
    }

    public static void reportSubtitleClearClick() {
        reportHomeEvent("bottomMenu_3rdLevel","menu_subtitle_clear",null);
    }

    public static void reportTextTtsClick() {
        reportHomeEvent("bottomMenu_3rdLevel","memu_text_TTS",null);
    }

    public static void reportSmartTextClick() {
        //文本二级菜单上报智能字幕上报
        reportHomeEvent(MENU_2ND_LEVEL,"menu_smart_text",null);
    }

    /**
     * 贴片底部导航
     */

    public static void reportStickerMenuClick() {
        // Top-level sticker tap; sticker add is second level, while cut, delete, mirror, change
        // and copy are third level.
        reportHomeEvent(MENU_ACTION,"menu_sticker",null);
    }

    public static void reportStickerAddClick() {
        reportHomeEvent(MENU_2ND_LEVEL,"menu_sticker_add",null);
    }

    public static void reportStickerCutClick() {
        reportHomeEvent("bottomMenu_3rdLevel","menu_sticker_cut",null);
    }

    public static void reportStickerDeleteClick() {
        reportHomeEvent("bottomMenu_3rdLevel","menu_sticker_delete",null);
    }

    public static void reportStickerMirrorClick() {
        reportHomeEvent("bottomMenu_3rdLevel","menu_sticker_mirror",null);
    }

    public static void reportStickerChangeClick() {
        reportHomeEvent("bottomMenu_3rdLevel","menu_sticker_change",null);
    }

    public static void reportStickerCopyClick() {
        reportHomeEvent("bottomMenu_3rdLevel","menu_sticker_copy",null);
    }


    /**
     * Undo and redo map to the undoBackwards_button and undoForwards_button keys under
     * midBar_action.
     */
    public static void reportUndoClick() {
        reportHomeEvent("midBar_action","undoBackwards_button",null);
    }

    public static void reportRedoClick() {
        reportHomeEvent("midBar_action","undoForwards_button",null);
    }

    public static void reportFullScreenClick() {
        reportHomeEvent("midBar_action","fullScreen_button",null);
    }

    /**
     * Mute and unmute send separate keys rather than one event with a flag.
     */
    public static void reportMuteVideoClick() {
        reportHomeEvent("editingArea_action","muteVideo_button",null);
    }

    public static void reportUnmuteVideoClick() {
        reportHomeEvent("editingArea_action","unmuteVideo_button",null);
    }

    /**
     * editingArea_action holds the add video, add audio and transition buttons, plus the mute pair
     * above.
     */
    public static void reportAddVideoClick() {
        reportHomeEvent("editingArea_action","addVideo_button",null);
    }

    public static void reportAddAudioClick() {
        reportHomeEvent("editingArea_action","addAudio_button",null);
    }

    public static void reportTransitionClick() {
        reportHomeEvent("editingArea_action","transition_button",null);
    }


    /**
     * 剪辑底部导航
     */

    public static void reportBackwardsClick() {
        // backwards_button is reported under MENU_2ND_LEVEL, beside the other edit entries.
        reportHomeEvent(MENU_2ND_LEVEL,"backwards_button",null);
    }

    public static void reportEditMenuClick() {
        // Uses the bare bottomMenu namespace, not MENU_ACTION as the other top-level menu taps do.
        reportHomeEvent("bottomMenu","menu_edit",null);
    }

    public static void reportEditCutClick() {
        reportHomeEvent(MENU_2ND_LEVEL,"menu_edit_cut",null);
    }

    public static void reportEditSpeedClick() {
        reportHomeEvent(MENU_2ND_LEVEL,"menu_edit_speed",null);
    }

    /**
     * Background top-level tap; its color, image and blur entries are reported further down.
     */
    public static void reportBackgroundMenuClick() {
        reportHomeEvent(MENU_ACTION,"menu_background",null);
    }
    public static void reportEditLegClick() {
        reportHomeEvent(MENU_2ND_LEVEL,"menu_edit_leg",null);
    }

    /**
     * 音频底部导航
     */

    public static void reportAudioMenuClick() {
        // Sends the same namespace and key as reportAudioMenuTabClick, so the two calls look
        // identical in the data.
        reportHomeEvent(MENU_ACTION,"menu_audio",null);
    }

    public static void reportAudioChangeClick() {
        reportHomeEvent("bottomMenu_3rdLevel","menu_audio_change",null);
    }

    /**
     * clip may be null or another Clip type, and then only an empty map is sent. For a MusicClip
     * the map gets from, tid and the source id as name, plus is_short when the session holds a
     * MusicInfo under music_info.
     */
    public static void reportAudioDelete(@Nullable Clip clip) {

        Map<String,String> map = new HashMap<>();
        if (clip instanceof MusicClip) {
            MusicClip musicClip = (MusicClip) clip;
            map.put("from", String.valueOf(musicClip.getFrom()));
            map.put("tid", musicClip.getTid());
            map.put("name", musicClip.getSourceId());

            // is_short follows the same audioId rule as reportMusicUse, but reads the session-wide
            // extra rather than the clip.
            final Object obj = QPSession.getExtra("music_info");
            if (obj != null && (obj instanceof MusicInfo)) {
                MusicInfo audioInfo = (MusicInfo) obj;
                map.put("is_short", TextUtils.isEmpty(audioInfo.audioId) ? "0" : "1");
            }
        }

        reportHomeEvent("bottomMenu_3rdLevel","menu_audio_delete",map);
    }

    public static void reportAudioMenuTabClick() {
        reportHomeEvent("bottomMenu_action","menu_audio",null);
    }

    public static void reportAudioLibraryClick() {
        reportHomeEvent(MENU_2ND_LEVEL,"menu_audio_library",null);
    }

    public static void reportAudioSoundEffectClick() {
        reportHomeEvent(MENU_2ND_LEVEL,"menu_audio_soundeffect",null);
    }

    /**
     * Fade and volume are third-level audio entries, while extract and record are second level.
     */
    public static void reportAudioFadeClick() {
        reportHomeEvent("bottomMenu_3rdLevel","menu_audio_fade",null);
    }

    public static void reportAudioExtractClick() {
        reportHomeEvent(MENU_2ND_LEVEL,"menu_audio_extract",null);
    }
    public static void reportAudioVolumeClick() {
        reportHomeEvent("bottomMenu_3rdLevel","menu_audio_volum",null);
    }
    public static void reportAudioRecordClick() {
        reportHomeEvent(MENU_2ND_LEVEL,"menu_audio_record",null);
    }

    public static void reportMainCopyClick() {
        reportHomeEvent(MENU_2ND_LEVEL,"menu_main_copy",null);
    }

    public static void reportEditDeleteClick() {
        reportHomeEvent(MENU_2ND_LEVEL,"menu_edit_delete",null);
    }

    public static void reportEditSortClick() {
        reportHomeEvent(MENU_2ND_LEVEL,"menu_edit_sort",null);
    }

    public static void reportEditBeautyClick() {
        reportHomeEvent(MENU_2ND_LEVEL,"menu_edit_beauty",null);
    }

    /**
     * type 1 separates this replace entry from reportEditReplaceTypeTwoClick, which sends type 2
     * under the same key.
     */
    public static void reportEditReplaceClick() {
        Map<String,String> map = new HashMap<>();
        map.put("type",String.valueOf(1));
        reportHomeEvent(MENU_2ND_LEVEL,"menu_edit_replace",map);
    }

    public static void reportEditReplaceTypeTwoClick(){
        Map<String,String> map = new HashMap<>();
        map.put("type",String.valueOf(2));
        reportHomeEvent(MENU_2ND_LEVEL,"menu_edit_replace",map);
    }

    public static void reportFilterMenuClick() {
        reportHomeEvent(MENU_ACTION,"menu_filter",null);
    }

    public static void reportMainMirrorClick() {
        reportHomeEvent(MENU_2ND_LEVEL,"menu_main_mirror",null);
    }

    /**
     * 背景二级菜单、三级菜单
     */

    public static void reportBackgroundColorClick() {
        // The background list namespaces take clean, upload or cancel keys; the color list also
        // receives apply from reportBackgroundColorApply.
        reportHomeEvent(MENU_2ND_LEVEL,"background_color",null);
    }
    public static void reportBackgroundColorCleanClick() {
        reportHomeEvent("background_color_list","clean",null);
    }
    public static void reportBackgroundColorUploadClick() {
        reportHomeEvent("background_color_list","upload",null);
    }
    public static void reportBackgroundColorCancelClick() {
        reportHomeEvent("background_color_list","cancel",null);
    }
    public static void reportBackgroundImageClick() {
        reportHomeEvent(MENU_2ND_LEVEL,"background_image",null);
    }
    public static void reportBackgroundImageCancelClick() {
        reportHomeEvent("background_image_list","cancel",null);
    }
    public static void reportBackgroundBlurClick() {
        reportHomeEvent(MENU_2ND_LEVEL,"background_blur",null);
    }

    /**
     * CANCEL holds the same text as the literal cancel used by the color and image lists.
     */
    public static void reportBlurCancelClick(){
        reportHomeEvent("background_blur_list",CANCEL,null);
    }
    public static void reportBlurCleanClick(){
        reportHomeEvent("background_blur_list","clean",null);
    }

    /**
     * Progress bar events: the menu tap is top level, apply and cancel go to editprogressbar, and
     * edit and delete go to the second level.
     */
    public static void reportProgressBarMenuClick() {
        reportHomeEvent(MENU_ACTION,"progressar",null);
    }

    public static void reportProgressBarApplyClick() {
        reportHomeEvent("editprogressbar","apply",null);
    }

    public static void reportProgressBarCancelClick() {
        reportHomeEvent("editprogressbar",CANCEL,null);
    }

    public static void reportProgressBarEditClick() {
        reportHomeEvent(MENU_2ND_LEVEL,"progressbar_edit",null);
    }

    public static void reportProgressBarDeleteClick() {
        reportHomeEvent(MENU_2ND_LEVEL,"progressbar_delete",null);
    }

    public static void reportTextTemplateAddClick() {
        reportHomeEvent(MENU_2ND_LEVEL,"memu_texttemplate_add",null);
    }

    /**
     * 特效一级菜单
     */
    public static void reportEffectMenuClick(){
        reportHomeEvent(MENU_ACTION,"menu_effect",null);
    }

    /**
     * 批量字幕二级菜单
     */
    public static void reportBatchTextEditClick(){
        // Batch text flow: edit is the second-level entry, then confirm, delete and word clicks go
        // to batch_text_exp.
        reportHomeEvent(MENU_2ND_LEVEL,"batch_text_edit",null);
    }

    public static void reportBatchTextConfirmClick(){
        reportHomeEvent("batch_text_exp","confirm_btn",null);
    }

    /**
     * Save template sits with the top bar exit and export buttons but carries no enter_op.
     */
    public static void reportSaveTemplateClick(){
        reportHomeEvent("topBar_action","savetemplate",null);
    }

    /**
     * Each popup has its own namespace; the clear subtitle popup reports only apply, and the text
     * recognize popup reports only cancel.
     */
    public static void reportClearSubtitleConfirmClick(){
        reportHomeEvent("popUp_clear_subtitle","apply",null);
    }


    public static void reportTextRecognizeCancelClick(){
        reportHomeEvent("popUp_text_recognize",CANCEL,null);
    }

    /**
     * 贴片三级菜单
     */
    public static void reportStickerAnimationClick() {
        reportHomeEvent("bottomMenu_3rdLevel","menu_sticker_animation",null);
    }

    /**
     * Both ids are sent as given, with resourceId under element_name.
     */
    public static void reportStickerFull(String elementId, String resourceId){
        Map<String,String> map = new HashMap<>();
        map.put("element_id",elementId);
        map.put("element_name",resourceId);
        reportHomeEvent("bottomMenu_3rdLevel","menu_sticker_full",map);
    }

    public static void reportTextFwTemplateClick() {
        reportHomeEvent(MENU_2ND_LEVEL,"menu_text_fwTemplate",null);
    }

    public static void reportTextFullClick() {
        reportHomeEvent("bottomMenu_3rdLevel","menu_text_full",null);
    }

    /**
     * 画中画菜单
     */
    public static void reportInFrameMenuClick(){
        // inFrame top-level tap; add, volume, replace and delete are second level.
        reportHomeEvent(MENU_ACTION,"menu_inFrame",null);
    }

    public static void reportInFrameAddClick(){
        reportHomeEvent(MENU_2ND_LEVEL,"menu_inFrame_add",null);
    }

    public static void reportInFrameVolumeClick(){
        reportHomeEvent(MENU_2ND_LEVEL,"menu_inFrame_volum",null);
    }

    public static void reportInFrameReplaceClick(){
        reportHomeEvent(MENU_2ND_LEVEL,"menu_inFrame_replace",null);
    }

    /**
     * Second-level volume entry for the edit menu, kept beside the inFrame volume report.
     */
    public static void reportEditVolumeClick() {
        reportHomeEvent(MENU_2ND_LEVEL,"menu_edit_volum",null);
    }

    public static void reportInFrameDeleteClick(){
        reportHomeEvent(MENU_2ND_LEVEL,"menu_inFrame_delete",null);
    }


    /**
     * 参考二级菜单
     */

    public static void reportReferenceMenuClick(){
        // Reference menu events: add, delete, extract and recognize are second level, while mute,
        // minimize, maximize and activate go to referenceArea_action.
        reportHomeEvent(MENU_ACTION,"menu_reference",null);
    }
    public static void reportReferenceAddClick(){
        reportHomeEvent(MENU_2ND_LEVEL,"menu_reference_add",null);
    }

    public static void reportReferenceDeleteClick(){
        reportHomeEvent(MENU_2ND_LEVEL,"menu_reference_delete",null);
    }

    public static void reportReferenceExtractClick(){
        reportHomeEvent(MENU_2ND_LEVEL,"menu_reference_extract",null);
    }
    public static void reportReferenceRecognizeClick(){
        reportHomeEvent(MENU_2ND_LEVEL,"menu_reference_recognize",null);

    }
    /**
     * Record recognize shares the second-level namespace with the reference entries.
     */
    public static void reportRecordRecognizeClick(){
        reportHomeEvent(MENU_2ND_LEVEL,"menu_record_recognize",null);
    }
    public static void reportReferenceUnmuteClick(){
        reportHomeEvent("referenceArea_action","reference_unmute",null);
    }
    public static void reportReferenceMuteClick(){
        reportHomeEvent("referenceArea_action","reference_mute",null);

    }
    public static void reportReferenceMinimizeClick(){
        reportHomeEvent("referenceArea_action","reference_minimize",null);

    }
    public static void reportReferenceMaximizeClick(){
        reportHomeEvent("referenceArea_action","reference_maxmize",null);

    }
    public static void reportReferenceActivateClick(){
        reportHomeEvent("referenceArea_action","reference_activate",null);
    }

    /**
     * 画幅比例菜单
     */

    public static void reportRatioMenu(boolean isTemplate){
        // The same menu_ratio key goes to the top-level namespace when isTemplate is true and to
        // the second level otherwise.
        reportHomeEvent(isTemplate?MENU_ACTION:MENU_2ND_LEVEL,"menu_ratio",null);
    }

    /**
     * Collection toggles send add when isAdd is true and cancel otherwise, with no parameters.
     */
    public static void reportTextCollection(boolean isAdd){
        reportHomeEvent("textcollection",isAdd?ADD:CANCEL,null);
    }

    public static void reportStickerCollection(boolean isAdd){
        reportHomeEvent("stickercollection",isAdd?ADD:CANCEL,null);
    }

    public static void reportTextTemplateCollection(boolean isAdd){
        reportHomeEvent("texttemplatecollection",isAdd?ADD:CANCEL,null);
    }

    /**
     * 文本音效开关上报
     * @param text
     * @param isMute
     */
    public static void reportTextSound(@NonNull String text,boolean isMute){
        // is_close is 1 when isMute is true; the text itself is sent as element_id.
        Map<String,String> map = new HashMap<>();
        map.put("element_id", text);
        map.put("is_close", isMute?"1":"0");
        reportHomeEvent("bottomMenu_3rdLevel","menu_text_sound",map);
    }

    /**
     * Same shape as reportTextSound, with the sticker tid as element_id.
     */
    public static void reportStickerSound(@NonNull String tid,boolean isMute){
        Map<String,String> map = new HashMap<>();
        map.put("element_id", tid);
        map.put("is_close", isMute?"1":"0");
        reportHomeEvent("bottomMenu_3rdLevel","menu_sticker_sound",map);
    }

    /**
     * Sends exactly what reportTextSound sends; there is no separate toggle key.
     */
    public static void reportTextSoundToggle(@NonNull String text,boolean isMute){
        reportTextSound(text,isMute);
    }

    /**
     * Selecting a sound mod and applying it send the same two fields, under soundMod_mod and
     * apply.
     */
    public static void reportSoundModUse(int id,int soundFrom){
        Map<String,String> map = new HashMap<>();
        map.put("sound_mod",String.valueOf(id));
        map.put("sound_from",String.valueOf(soundFrom));

        reportHomeEvent("soundModList","soundMod_mod",map);
    }

    public static void reportSoundModApply(int id, int soundFrom) {
        Map<String,String> map = new HashMap<>();
        map.put("sound_mod",String.valueOf(id));
        map.put("sound_from",String.valueOf(soundFrom));

        reportHomeEvent("soundModList","apply",map);
    }

    /**
     * speed is formatted by String.valueOf(float), so 1.5f gives 1.5 and 2f gives 2.0.
     */
    public static void reportAudioSpeedApply(float speed) {
        HashMap<String,String> map = new HashMap<>();
        map.put("speed",String.valueOf(speed));
        reportHomeEvent("audioSpeedList","apply",map);
    }

    /**
     * Fade durations go out as plain decimal longs, in whatever unit the caller uses.
     */
    public static void reportAudioFadeApply(long fadeIn,long fadeOut) {
        Map<String,String> map = new HashMap<>();
        map.put("fade_in",String.valueOf(fadeIn));
        map.put("fade_out",String.valueOf(fadeOut));
        reportHomeEvent("audioFadeList","apply",map);
    }

    public static void reportSoundEffectUse(long categoryId,int effectId) {
        Map<String,String> map = new HashMap<>();
        map.put("category_id",String.valueOf(categoryId));
        map.put("element_id",String.valueOf(effectId));


        reportHomeEvent("soundEffectList","soundEffect_element_use",map);
    }

    /**
     * only_delete_text is 1 when isDeleted is true; the text goes along unchanged.
     */
    public static void reportBatchTextDelete(boolean isDeleted,String text) {
        Map<String,String> map = new HashMap<>();
        map.put("only_delete_text", isDeleted?"1":"0");
        map.put("text",text);


        reportHomeEvent("batch_text_exp","delete_btn",map);
    }

    public static void reportBatchTextClick(String text) {
        Map<String,String> map = new HashMap<>();
        map.put("text",text);
        reportHomeEvent("batch_text_exp","word_click",map);
    }

    /**
     * Sent through sendHomeClick with no namespace or key. It keeps the same inType 3 re_edit rule
     * as the exit and export buttons.
     */
    public static void reportEnterHome(int inType) {
        Map<String,String> map = new HashMap<>();
        if(inType == 3){
            map.put("enter_op", "re_edit");
        }
        TrackUtils.sendHomeClick("deepediting_home_default",map);
    }

    /**
     * result is 1 for true and 0 for false.
     */
    public static void reportStickerRequestResult(boolean result) {
        Map<String,String> map = new HashMap<>();
        map.put("result", result?"1":"0");
        reportHomeEvent("stickerList","request_result",map);
    }

    /**
     * count goes out as data_count, beside the query text.
     */
    public static void reportStickerSearchResult(String text,int count) {
        Map<String,String> map = new HashMap<>();
        map.put("search_text",text);
        map.put("data_count",String.valueOf(count));

        reportHomeEvent("stickerList","search_result",map);
    }

    /**
     * delete_exist is 1 when isChecked is true; type goes out unchanged as from_type.
     */
    public static void reportTextRecognizeApply(boolean isChecked,int type) {
        Map<String,String> map = new HashMap<>();
        map.put("delete_exist",String.valueOf(isChecked?1:0));
        map.put("from_type",String.valueOf(type));

        reportHomeEvent("textRecognize","apply_text_recognize",map);
    }

    /**
     * text may be null; HashMap accepts a null value, so the entry is still put.
     */
    public static void reportStickerSearch(@Nullable String text){
        Map<String,String> map = new HashMap<>();
        map.put("search_text",text);
        reportHomeEvent("stickerList","search",map);
    }

    /**
     * The only caller of reportEvent: a click-type event with a null key, carrying the category
     * name.
     */
    public static void reportStickerCategoryExposure(String name) {
        Map<String,String> map = new HashMap<>();
        map.put("category_name",name);
        reportEvent("sticker_category_exp",null,map);
    }

    /**
     * Nothing is sent for a null or empty name. The name is URL-encoded with the platform default
     * charset, so mp4 video goes out as mp4+video.
     */
    public static void reportImportFormat(String name) {
        if (!TextUtils.isEmpty(name)) {
            Map<String, String> map = new HashMap<>();
            map.put("format", URLEncoder.encode(name));
            reportHomeEvent("import", "format_info", map);
        }
    }

    /**
     * String.valueOf turns a null color into the text null; otherwise the color string is sent as
     * given under argb.
     */
    public static void reportBackgroundColorApply(String color) {
        HashMap<String,String> map = new HashMap<>();
        map.put("argb",String.valueOf(color));
        reportHomeEvent("background_color_list","apply",map);
    }

    /**
     * type is sent as blur_id under the blur list's apply key.
     */
    public static void reportBlurApply(int type) {
        HashMap<String,String> map = new HashMap<>();
        map.put("blur_id",String.valueOf(type));
        reportHomeEvent("background_blur_list","apply",map);
    }
}
