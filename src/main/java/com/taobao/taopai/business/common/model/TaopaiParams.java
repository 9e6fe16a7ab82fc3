/*
 * Turns a page url's query into one session's settings. from() copies every query pair into the
 * parameter map, then read() fills the typed fields from it; each field keeps its initializer
 * value when its key is missing or unparsable. Many getters read the map again at each call
 * instead of a field. So a value added with put() after from() reaches those getters, but not the
 * fields read() already set. clone() gives each copy its own parameter and track maps, so one
 * page's changes leave the others' maps alone.
 */
package com.taobao.taopai.business.common.model;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.taobao.taopai.business.R;
import com.taobao.taopai.business.common.BizScene;
import com.taobao.taopai.business.common.ReturnType;
import com.taobao.taopai.business.util.PageUrlConstants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Parameters of one recorder/editor session, read from the query of the page url
 * (e.g. {@code ...?biz_scene=rate&media_type=video|photo&record_music_entry_off=1}) and handed
 * from page to page as the "taopai_enter_param" extra. Every query parameter is also kept in
 * {@link #getParameters()}.
 */
public class TaopaiParams implements Serializable, Cloneable {

    /**
     * Pinned so the params read back from an intent extra match this class without relying on a
     * computed id.
     */
    private static final long serialVersionUID = 1L;

    /** featureSet bits */
    public static final int FEATURE_FACE_BEAUTIFIER = 1;
    public static final int FEATURE_FACE_RESHAPER = 2;
    public static final int FEATURE_FACE_DETECTOR = 4;

    /** aspect ratio bits */
    public static final int ASPECT_RATIO_9_16 = 1;
    public static final int ASPECT_RATIO_1_1 = 2;
    public static final int ASPECT_RATIO_16_9 = 4;
    public static final int ASPECT_RATIO_3_4 = 8;

    /** topicType of a question-and-answer topic */
    public static final int TOPIC_TYPE_QNA = 6;

    /** the page url this session started from */
    public String uri;

    /**
     * Filled from biz_scene; the scene checks near the end of the class compare against it.
     */
    public String bizScene;
    public String bizType;
    public String bizLine;
    public String bizCode;
    public String contentBizCode;
    public String scene;
    public String srcScene;
    public String uniSence;
    public String missionId;
    public String umiMissionId;
    public String activityId;
    public String templateId;
    public String materialId;
    public int mMaterialType;
    public String mMaterialName;
    public String mMaterialUrl;

    /** "video", "photo" or "video|photo" */
    public String mediaType;
    public String elements;
    public String videoPath;
    public String coverImagePath;
    public String coverImageCdnUrl;
    public String outPutDir;
    public String videoPreset;
    public String publishTitle;

    public String topicId;
    public String topicTitle;
    public int topicType;
    public String topicBizId;
    public String topicBizType;
    public String[] topicGoodsID;

    public int theme = R.style.Theme_Taopai_Taobao;
    public int mThemeUIColor;

    /**
     * Defaults to 1|2|4 = 7, so all three face features are on; feature_set=0 turns every one off.
     */
    public int featureSet = FEATURE_FACE_BEAUTIFIER | FEATURE_FACE_RESHAPER | FEATURE_FACE_DETECTOR;
    /**
     * Video ratios default to 1|2|4 = 7: 9:16, 1:1 and 16:9.
     */
    public int aspectRatioBitmask = ASPECT_RATIO_9_16 | ASPECT_RATIO_1_1 | ASPECT_RATIO_16_9;
    /**
     * Photo ratios default to 1|2|8 = 11, so 3:4 takes the place of 16:9.
     */
    public int aspectPicRatioBitmask = ASPECT_RATIO_9_16 | ASPECT_RATIO_1_1 | ASPECT_RATIO_3_4;
    public int defaultAspectRatio = ASPECT_RATIO_9_16;
    public int defaultLensFacing = 1;
    public int desiredVideoWidth;
    /**
     * Width and height from camera_picture_size; the array stays {0, 0} when the key is missing or
     * is not two integers.
     */
    public int[] cameraPictureSize = new int[2];
    public int[] cameraVideoSize = new int[2];
    public boolean autoRotate;
    public boolean highResPhoto;

    /** seconds */
    private float maxDurationS = 15;
    public int minDuration;
    public int minRecordDuration = 1;
    /**
     * 30000 ms, that is 30 s, unless upload_progress_timeout gives another count.
     */
    public int uploadProgressTimeoutMillis = 30000;
    /** Longest video, in seconds, the video import takes. */
    public int maxImportVideoDuration = 60;
    public int photoMax = 1;
    public int musicSelectPageChannelId;
    public int mMusicFromType;
    /** Height (px) of the image editor's sticker panel; 0 keeps the layout's height. */
    public int picPasterPanelHeight;
    public boolean isShowMusicEssence;
    public String mUsingMusicName;

    public boolean recordFilterOff;
    public boolean recordMusicOff;
    public boolean recordTimerOff;
    public boolean recordCamRotateOff;
    public boolean recordFlashOff;
    public boolean recordRatioOff;
    public boolean recordMaxLimited;
    public boolean rateOff;
    public boolean pasterEntryOff;
    public boolean editorOff;
    public boolean videoTagOff;
    public boolean shopTagOn;
    /**
     * Also gates the record page's picker button; see hasRecordVideoPickerButton.
     */
    public boolean enableImport = true;
    public boolean enableTimeLine = true;
    public boolean enableCutTouch;
    public boolean enableCutRatio = true;
    public boolean isSetRatio;
    public boolean isDegradeTaopai;
    public boolean includeSerializable;

    public boolean syncUpload;
    public boolean syncPublish;
    public boolean syncUploadVideoCover;

    public RecordingGuide recordingGuide;

    /** The page whose step ends the flow and returns the result; null when no page does. */
    public ReturnType returnPage;

    /** extra properties sent with each tracked event */
    public HashMap<String, String> trackParams = new HashMap<>();

    /**
     * Holds every query pair of the url plus whatever put() adds later.
     */
    private HashMap<String, String> parameters = new HashMap<>();

    /**
     * One guide video of a recording template.
     */
    public static class RecordingGuide implements Serializable {
        public int index;
        public float duration;
        public String path;
        public String title;
        public String description;
        public String guideImage;
    }

    public static TaopaiParams from(Uri uri) {
        TaopaiParams params = new TaopaiParams();
        // A null uri yields an object with every default and a null uri field.
        if (uri == null) {
            return params;
        }
        params.uri = uri.toString();
        // Android's Uri refuses query lookups on an opaque uri. For one such as scheme:text
        // without a slash, only its text is kept and read() is skipped.
        if (uri.isOpaque()) {
            return params;
        }
        // Each name comes once, and for a repeated key getQueryParameter gives its first value, so
        // ?a=1&a=2 stores a=1.
        for (String key : uri.getQueryParameterNames()) {
            String value = uri.getQueryParameter(key);
            if (value != null) {
                params.parameters.put(key, value);
            }
        }
        // Must follow the loop, since read() takes its values from the map; run on an empty map it
        // would leave every default.
        params.read();
        return params;
    }

    /**
     * Each field passes its own current value as the default, so a missing or unparsable key keeps
     * the initializer's value; for example, no max_duration leaves 15.
     */
    private void read() {
        bizScene = getString("biz_scene", bizScene);
        bizType = getString("biz_type", bizType);
        bizLine = getString("biz_line", bizLine);
        // biz_code wins; video_biz_code is used only when biz_code is absent, and the old field
        // value only when both are.
        bizCode = getString("biz_code", getString("video_biz_code", bizCode));
        contentBizCode = getString("content_biz_code", contentBizCode);
        scene = getString("scene", scene);
        srcScene = getString("src_scene", srcScene);
        uniSence = getString("uni_scene", uniSence);
        missionId = getString("mission_id", missionId);
        umiMissionId = getString("umi_mission_id", umiMissionId);
        activityId = getString("activity_id", activityId);
        templateId = getString("template_id", templateId);
        materialId = getString("material_id", materialId);
        mMaterialType = getInt("material_type", mMaterialType);
        mMaterialName = getString("material_name", mMaterialName);
        mMaterialUrl = getString("material_url", mMaterialUrl);
        mediaType = getString("media_type", mediaType);
        elements = getString("elements", elements);
        videoPath = getString("video_path", videoPath);
        coverImagePath = getString("cover_image_path", coverImagePath);
        outPutDir = getString("output_dir", outPutDir);
        videoPreset = getString("video_preset", videoPreset);
        publishTitle = getString("publish_title", publishTitle);
        topicId = getString("topic_id", topicId);
        topicTitle = getString("topic_title", topicTitle);
        topicType = getInt("topic_type", topicType);
        topicBizId = getString("topic_biz_id", topicBizId);
        topicBizType = getString("topic_biz_type", topicBizType);
        // ?topic_goods_id=11,22,33 gives {"11","22","33"}, and a missing or empty value leaves
        // topicGoodsID null. String.split drops trailing empty parts, so "11,22," gives two ids.
        String goods = getString("topic_goods_id", null);
        if (!TextUtils.isEmpty(goods)) {
            topicGoodsID = goods.split(",");
        }
        theme = themeOf(getString("theme_style", null));
        featureSet = getInt("feature_set", featureSet);
        aspectRatioBitmask = getInt("record_aspect", aspectRatioBitmask);
        aspectPicRatioBitmask = getInt("photo_aspect", aspectPicRatioBitmask);
        defaultAspectRatio = getInt("preset_record_aspect", defaultAspectRatio);
        defaultLensFacing = getInt("lens_facing", defaultLensFacing);
        desiredVideoWidth = getInt("video_width", desiredVideoWidth);
        // A size such as 1280x720 becomes {1280, 720}; getSize lists the accepted forms.
        cameraPictureSize = getSize("camera_picture_size", cameraPictureSize);
        cameraVideoSize = getSize("camera_video_size", cameraVideoSize);
        autoRotate = getBoolean("auto_rotate", autoRotate);
        highResPhoto = getBoolean("high_res_photo", highResPhoto);
        // Parsed as a float, so max_duration=10.5 is stored as 10.5 and only rounded when read
        // through getMaxDurationS.
        maxDurationS = getFloat("max_duration", maxDurationS);
        minDuration = getInt("min_duration", minDuration);
        minRecordDuration = getInt("min_record_duration", minRecordDuration);
        uploadProgressTimeoutMillis = getInt("upload_progress_timeout", uploadProgressTimeoutMillis);
        maxImportVideoDuration = getInt("max_import_duration", maxImportVideoDuration);
        photoMax = getInt("photo_max", photoMax);
        musicSelectPageChannelId = getInt("music_channel_id", musicSelectPageChannelId);
        recordFilterOff = getBoolean("record_filter_entry_off", recordFilterOff);
        recordMusicOff = getBoolean("record_music_entry_off", recordMusicOff);
        recordTimerOff = getBoolean("record_timer_entry_off", recordTimerOff);
        recordCamRotateOff = getBoolean("record_camera_rotate_off", recordCamRotateOff);
        recordFlashOff = getBoolean("record_flash_off", recordFlashOff);
        recordRatioOff = getBoolean("record_ratio_off", recordRatioOff);
        recordMaxLimited = getBoolean("record_max_limited", recordMaxLimited);
        rateOff = getBoolean("record_rate_entry_off", rateOff);
        pasterEntryOff = getBoolean("record_paster_entry_off", pasterEntryOff);
        editorOff = getBoolean("editor_off", editorOff);
        videoTagOff = getBoolean("video_tag_off", videoTagOff);
        shopTagOn = getBoolean("shop_tag_on", shopTagOn);
        enableImport = getBoolean("enable_import", enableImport);
        enableTimeLine = getBoolean("enable_timeline", enableTimeLine);
        enableCutTouch = getBoolean("enable_cut_touch", enableCutTouch);
        enableCutRatio = getBoolean("enable_cut_ratio", enableCutRatio);
        isDegradeTaopai = getBoolean("degrade_taopai", isDegradeTaopai);
        includeSerializable = getBoolean("include_serializable", includeSerializable);
        syncUpload = getBoolean("sync_upload", syncUpload);
        syncPublish = getBoolean("sync_publish", syncPublish);
        syncUploadVideoCover = getBoolean("sync_upload_cover", syncUploadVideoCover);
    }

    private static int themeOf(String style) {
        return R.style.Theme_Taopai_Taobao;
    }

    /**
     * Theme of the page an intent starts: the one of its params extra, else of its url.
     */
    public static int getTheme(Intent intent) {
        // A params extra, when present, wins over any theme_style the intent carries.
        Serializable extra = intent.getSerializableExtra("taopai_enter_param");
        if (extra instanceof TaopaiParams) {
            return ((TaopaiParams) extra).theme;
        }
        Uri data = intent.getData();
        // The theme_style string extra is checked before the url's query. The query is read only
        // for a hierarchical url, since an opaque one cannot be queried.
        String style = intent.getStringExtra("theme_style");
        if (style == null && data != null && data.isHierarchical()) {
            style = data.getQueryParameter("theme_style");
        }
        return themeOf(style);
    }

    /**
     * The aspect ratios of a bitmask, in bit order.
     */
    public static ArrayList<Integer> getRatioSupported(int bitmask) {
        // Walks the bits 1, 2, 4 and 8 in turn. Bitmask 7 gives [1, 2, 4], 10 gives [2, 8] and 0
        // an empty list; bits above 8 are ignored.
        ArrayList<Integer> list = new ArrayList<>();
        for (int bit = ASPECT_RATIO_9_16; bit <= ASPECT_RATIO_3_4; bit <<= 1) {
            if ((bitmask & bit) != 0) {
                list.add(bit);
            }
        }
        return list;
    }

    // -- the parameter map

    /**
     * Settles the return page: the url's "return_page" when it names one, else the one already set.
     */
    public void fixReturnPage() {
        // Reads return_page from the map, so a value put() after from() is seen too.
        returnPage = ReturnType.parse(getString("return_page", null), returnPage);
    }

    /**
     * @return whether {@code activity} is the page that returns the flow's result
     */
    public boolean isReturnPage(Activity activity) {
        // Compares the exact class, so a subclass of the return page's activity does not count; it
        // is false when either side is null.
        return returnPage != null && activity != null && returnPage.activityClass == activity.getClass();
    }

    public Map<String, String> getParameters() {
        return parameters;
    }

    /**
     * Changes only the map. Getters that read the map at each call see the new value, but fields
     * already filled by read() keep theirs.
     */
    public void put(String key, String value) {
        parameters.put(key, value);
    }

    /**
     * Drops the parameters that only the current page was asked to act on.
     */
    public void clearExtraParam() {
        // Removes only the "extra_params" key; every other parameter stays for the pages that
        // follow.
        parameters.remove("extra_params");
    }

    private String getString(String key, String def) {
        String value = parameters.get(key);
        return value == null ? def : value;
    }

    /**
     * Trims before parsing, so " 30 " gives 30, while "3.5" or "abc" falls back to def.
     */
    private int getInt(String key, int def) {
        try {
            String value = parameters.get(key);
            return value == null ? def : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /**
     * Same trimming and fallback as getInt, for values that may exceed the int range.
     */
    private long getLong(String key, long def) {
        try {
            String value = parameters.get(key);
            return value == null ? def : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /**
     * Accepts decimals such as "10.5"; an unparsable value falls back to def.
     */
    private float getFloat(String key, float def) {
        try {
            String value = parameters.get(key);
            return value == null ? def : Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private boolean getBoolean(String key, boolean def) {
        String value = parameters.get(key);
        if (value == null) {
            return def;
        }
        // Only "1" or "true" in any case is true. A present "0", "yes" or empty value gives false,
        // not def.
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }

    private int[] getSize(String key, int[] def) {
        String value = parameters.get(key);
        if (value == null) {
            return def;
        }
        // Splits on x, * or a comma, so "1280x720", "1280*720" and "1280,720" all give {1280,
        // 720}. One number, three numbers or any non-integer part gives def.
        String[] parts = value.split("[x*,]");
        if (parts.length != 2) {
            return def;
        }
        try {
            return new int[]{Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim())};
        } catch (NumberFormatException e) {
            return def;
        }
    }

    // -- durations

    public int getMaxDurationS() {
        // Rounds fractional seconds up: 15 stays 15, while 10.5 and 10.01 both give 11.
        return (int) Math.ceil(maxDurationS);
    }

    public void setMaxDurationS(int seconds) {
        // Overwrites the url's max_duration for this object only; copies made earlier by clone()
        // keep their own value.
        maxDurationS = seconds;
    }

    public void setMaxDurationSF(float seconds) {
        maxDurationS = seconds;
    }

    /** Longest part, in seconds, that the trim page cuts from an imported video: the max duration (a slot's length). */
    public int getMaxImportDuration() {
        return getMaxDurationS();
    }

    public int getVideoImportMinDurationS() {
        // Defaults to 3 seconds, and an unparsable value also gives 3.
        return getInt("video_import_min_duration", 3);
    }

    // -- features

    public boolean hasFeatureBit(int bit) {
        // True when any bit of the argument is set, so hasFeatureBit(3) holds even when only the
        // beautifier is on.
        return (featureSet & bit) != 0;
    }

    public boolean hasFaceBeautifier() {
        return hasFeatureBit(FEATURE_FACE_BEAUTIFIER);
    }

    public boolean hasFaceReshaper() {
        return hasFeatureBit(FEATURE_FACE_RESHAPER);
    }

    public boolean hasFaceDetector() {
        return hasFeatureBit(FEATURE_FACE_DETECTOR);
    }

    public boolean hasAspectRatio(int ratio) {
        // Same any-bit test on the video mask; with the default 7,
        // hasAspectRatio(ASPECT_RATIO_3_4) is false.
        return (aspectRatioBitmask & ratio) != 0;
    }

    public boolean hasAspectPicRatio(int ratio) {
        // With the default photo mask 11, ASPECT_RATIO_16_9 is false and ASPECT_RATIO_3_4 is true.
        return (aspectPicRatioBitmask & ratio) != 0;
    }

    public int getDefaultLensFacing() {
        return defaultLensFacing;
    }

    public boolean hasRecordFilterEntry() {
        return !recordFilterOff;
    }

    public boolean isSpeedEntryOff() {
        return getBoolean("record_speed_entry_off", false);
    }

    public boolean isEnableImport() {
        return enableImport;
    }

    /** The title of the video picker's top bar: the url's "picker_topbar_tips", else "Select video". */
    public String getPickerTopbarTips() {
        return getString("picker_topbar_tips", "Select video");
    }

    public boolean hasRecordVideoPickerButton() {
        // Both must allow it: enable_import=0 hides the button even when record_video_picker_off
        // is absent.
        return enableImport && !getBoolean("record_video_picker_off", false);
    }

    public int getRecordModeListRes() {
        return R.array.taopai_record_mode_list;
    }

    public boolean isUserProfileDisable() {
        return getBoolean("user_profile_off", false);
    }

    public boolean isDegradationCamera1() {
        return getBoolean("camera1", false);
    }

    public boolean isAsyncCamera2() {
        return getBoolean("async_camera2", false);
    }

    public boolean isPoseActive() {
        return getBoolean("pose_active", false);
    }

    public boolean isMaterialRecordTag() {
        return getBoolean("material_record_tag", false);
    }

    public boolean hasTopicMaterial() {
        // Needs a material id. Then topic_material decides, or when it is absent, the presence of
        // a topic id: material_id=5&topic_id=9 gives true, material_id=5 alone gives false.
        return !TextUtils.isEmpty(materialId) && getBoolean("topic_material", !TextUtils.isEmpty(topicId));
    }

    public RecordingGuide getRecordingGuide() {
        return recordingGuide;
    }

    public String getPostRecordingPageUrl() {
        // The url's post_recording_url, else the edit page url.
        return getString("post_recording_url", PageUrlConstants.EDIT_PAGE_URL);
    }

    // -- editor

    public boolean isMusicOff() {
        return getBoolean("forbid_music_entry", false);
    }

    public boolean isSubtitleOff() {
        return getBoolean("subtitle_effect_off", false);
    }

    public boolean isVideoEffectOff() {
        return getBoolean("video_effect_off", false);
    }

    public boolean isEditorOff() {
        return editorOff;
    }

    public boolean isCutEditorMode() {
        // The editor_mode values cut, filter, music and preview match exactly and
        // case-sensitively, so at most one of these four checks holds.
        return "cut".equals(getString("editor_mode", null));
    }

    public boolean isFilterEditorMode() {
        return "filter".equals(getString("editor_mode", null));
    }

    public boolean isMusicEditorMode() {
        return "music".equals(getString("editor_mode", null));
    }

    /** The editor only shows the video with its template tags. */
    public boolean isPreviewEditorMode() {
        return "preview".equals(getString("editor_mode", null));
    }

    /** The editor was opened straight on a video: after it the flow goes on to the merge page. */
    public boolean isDirectToEdit() {
        return getBoolean("direct_to_edit", false);
    }

    /** The page the editor goes on to: the url's "post_edit_url", else the video preview page. */
    public String getPostEditActivityUrl() {
        return getString("post_edit_url", PageUrlConstants.SOCIAL_VIDEO_PREVIEW_PAGE_REFACTOR_URL);
    }

    /** A value put with {@link #put}, or null. */
    public String get(String key) {
        return parameters.get(key);
    }

    public boolean isOpenDraftAutoSave() {
        return getBoolean("draft_auto_save", false);
    }

    public int getContentChannelCode() {
        return getInt("content_channel_code", 0);
    }

    public long getProductTemplateId() {
        // Parses the same template_id key that read() stores as the string templateId; a
        // non-numeric id gives 0.
        return getLong("template_id", 0);
    }

    public String getImageStickerTemplateId() {
        // Gives the string "0" when the key is absent, so the result is never null.
        return getString("image_sticker_template_id", "0");
    }

    // -- share and publish

    public boolean isAsyncMerge() {
        return getBoolean("async_merge_video", false);
    }

    public boolean isShareSave() {
        return getBoolean("share_save", false);
    }

    public boolean isLocationOff() {
        return getBoolean("location_off", false);
    }

    public boolean isSharedDescOff() {
        return getBoolean("share_desc_off", false);
    }

    public boolean isLinkToGoodsOff() {
        return getBoolean("link_goods_off", false);
    }

    public boolean isShareUseBottomCoverButton() {
        return getBoolean("share_bottom_cover_button", false);
    }

    public boolean isShopTagMode() {
        return shopTagOn;
    }

    public int getLinkGoodsCountMax() {
        // Defaults to 6; the two getters below default to 140 characters and quality 0, and an
        // unparsable value also gives the default.
        return getInt("item_max", 6);
    }

    public int getPublishDescMaxLength() {
        return getInt("desc_max_length", 140);
    }

    public int getPublishVideoQuality() {
        return getInt("publish_video_quality", 0);
    }

    public boolean isUserTypeNormal() {
        // True unless user_type is exactly "daren", so a missing key or "Daren" counts as normal.
        return !"daren".equals(getString("user_type", null));
    }

    public boolean toOtherBundle() {
        return getBoolean("to_other_bundle", false);
    }

    /** Biz type of pages opened by the unified publisher (umipublish). */
    public static final String BIZ_TYPE_UNI_PUBLISH = "uniPublish";

    /** Whether a cover passed in (cover_image_path) is used as is instead of a grabbed frame. */
    public boolean useSuppliedPosterImage() {
        // Defaults to true, so only a present value other than 1 or true turns it off.
        return getBoolean("use_supplied_poster", true);
    }

    /** Whether the unified publisher opened the page: it grabs its own cover frame. */
    public boolean isUniPublishBizType() {
        // Case-insensitive, so uniPublish and UNIPUBLISH both match; a null bizType gives false.
        return BIZ_TYPE_UNI_PUBLISH.equalsIgnoreCase(bizType);
    }

    /** Whether a synchronous publish also posts the video to the content platform. */
    public boolean shouldPostToContentPlatform() {
        return getBoolean("post_to_content_platform", true);
    }

    // -- scenes

    public boolean isQnaTopic() {
        // Matches topic_type=6 from the url.
        return topicType == TOPIC_TYPE_QNA;
    }

    public boolean isMaterialScene() {
        return BizScene.BIZ_SCENE_MATERIAL_PREVIEW.equals(bizScene);
    }

    public boolean isQianniuShopScene() {
        return BizScene.BIZ_SCENE_QN_SHOP_ALBUM.equals(bizScene) || BizScene.BIZ_SCENE_QN_MATERIAL.equals(bizScene);
    }

    public boolean isQianniuTemplateScene() {
        return BizScene.BIZ_SCENE_QN_WEITAO.equals(bizScene) && !TextUtils.isEmpty(templateId);
    }

    public boolean isQianniuDetailBizType() {
        return BizScene.BIZ_SCENE_QN_DETAIL.equals(bizScene);
    }

    public boolean isOnionBizType() {
        // A prefix match, unlike the exact equals of the other scene checks; a null scene gives
        // false.
        return bizScene != null && bizScene.startsWith(BizScene.BIZ_SCENE_ONION);
    }

    public boolean isOnionFittingRoomBizScene() {
        return BizScene.BIZ_SCENE_ONION_FITTING_ROOM.equals(bizScene);
    }

    public boolean isOnionOrRate() {
        return isOnionBizType() || BizScene.V_TB_RATE_BIZ_SCENE.equals(bizScene);
    }

    @Override
    public Object clone() {
        try {
            // super.clone copies every field shallowly, so arrays such as cameraPictureSize and
            // topicGoodsID, recordingGuide and returnPage stay shared with the original.
            TaopaiParams params = (TaopaiParams) super.clone();
            // A fresh map, so put() or clearExtraParam() on one copy does not change the other.
            params.parameters = new HashMap<>(parameters);
            // trackParams is public and may have been set to null, in which case the copy keeps
            // null.
            if (trackParams != null) {
                params.trackParams = new HashMap<>(trackParams);
            }
            return params;
        } catch (CloneNotSupportedException e) {
            // Cannot happen, since the class implements Cloneable; the AssertionError keeps
            // clone() free of a checked exception.
            throw new AssertionError(e);
        }
    }
}
