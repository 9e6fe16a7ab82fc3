/*
 * Reports user actions and errors on the video recording page as UT analytics events. Most methods
 * build a TPUTUtil.CommonMap of properties and pass it to TPUTUtil.commit as a button event, or to
 * TPUTUtil.utExposure as an exposure. Many of these maps copy biz_type, biz_scene, umiPubSession
 * and missionID from a TaopaiParams. A few methods hand off to inherited helpers (sendButton,
 * onButtonHit, sendMessage), to MediaModuleTracker, or only write a log line. The class has no
 * instance fields, so each call stands alone. Methods that read TaopaiParams fields directly throw
 * NullPointerException on a null argument; onRecordReturn checks for null first.
 */
package com.taobao.taopai.business.ut;

import android.media.MediaFormat;

import androidx.annotation.NonNull;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.project.Project;
import com.taobao.taopai.business.project.ProjectCompat;
import com.taobao.taopai.business.util.TPUTUtil;
import com.taobao.taopai.clip.TPClipManager;
import com.taobao.taopai.clip.TPVideoBean;
import com.taobao.taopai.common.TPAdapterInstance;
import com.taobao.taopai.logging.Log;
import com.taobao.tixel.dom.v1.StickerTrack;

import java.io.File;
import java.util.Map;

public class RecordPageTracker extends ActivityTracker {
    private static final String TAG = "VideoRecord";
    /**
     * Lets a subclass reuse all of these reporting methods under another page name and spm-cnt.
     */
    protected RecordPageTracker(String pageName, String spmCnt) {
        super(pageName, spmCnt);
    }
    /**
     * RECORD_SPM_CNT is read here before its declaration below. Java allows this because it is a
     * compile-time constant and is inlined.
     */
    public RecordPageTracker() {
        super("Page_VideoRecording", RECORD_SPM_CNT);
    }
    /**
     *
     *Page_VideoRecording	 *	点击拍摄编辑页的emoji	VideoRecording_Emoji
     *	点击拍摄编辑页的背景音乐	VideoRecording_Music
     */
    public static final String RECORD_SPM_CNT = "a211fk.13204005";

    /**
     * page is vc_recording.spm-cnt = a211fk.10471546.0.0
     * /Page_VideoRecording_Problem
     */
    public static final String PROBLEM_SPM_CNT = "a211fk.10471546";

    /**
     * Shared default instance for Page_VideoRecording. It is created after the constants above in
     * static initialization order.
     */
    public static final RecordPageTracker TRACKER = new RecordPageTracker();

    /**
     * button is VideoRecording_Home
     */
    public static void onAccountLog() {
        Map<String, String> utParams = new TPUTUtil.CommonMap<>();

        // The method is static, so no tracker instance is needed to call it. With no login adapter
        // installed, uid is still sent, as an empty string rather than left out.
        final String userId = TPAdapterInstance.mLoginAdapter != null ? TPAdapterInstance.mLoginAdapter.getUserId(): "";
        utParams.put("uid", userId);

        TPUTUtil.commit("VideoRecording", "Button", "VideoRecording_Home", utParams);
    }

    /**
     * The active material tag of the record page changed to {@code tagInfo}.
     */
    public void materialRecordTagChange(com.taobao.taopai.business.request.recordtag.TagInfo tagInfo,
                                        TaopaiParams taopaiParams) {
        // Starts from the common property map built from taopaiParams with no audio track, then
        // adds the tag's id and description. tagInfo must be non-null.
        final Map<String, String> params = TPUTUtil.getCommonUtParams(taopaiParams, null);
        params.put("tag_id", tagInfo.id);
        params.put("tag_desc", tagInfo.desc);
        TPUTUtil.commit("VideoRecording", "Button", "VideoRecording_MaterialTag", params);
    }

    /**
     * 点击拍摄页的美颜页面
     */
    public void beautyTabExposure(TaopaiParams taopaiParams) {
        // Same four session properties as faceTabExposure and filterTabExposure; only the exposure
        // name passed to utExposure tells the three tabs apart.
        final Map<String, String> params = new TPUTUtil.CommonMap<>();
        params.put("biz_type", taopaiParams.bizType);
        params.put("biz_scene", taopaiParams.bizScene);
        params.put("umiPubSession", taopaiParams.umiMissionId);
        params.put("missionID", taopaiParams.missionId);

        TPUTUtil.utExposure("Page_VideoRecording", "Page_VideoRecording_Beauty_Exposure", params);//美颜页曝光
    }

    /**
     * 点击拍摄页的人脸美化
     */
    public void faceTabExposure(TaopaiParams taopaiParams) {
        final Map<String, String> params = new TPUTUtil.CommonMap<>();
        params.put("biz_type", taopaiParams.bizType);
        params.put("biz_scene", taopaiParams.bizScene);
        params.put("umiPubSession", taopaiParams.umiMissionId);
        params.put("missionID", taopaiParams.missionId);

        TPUTUtil.utExposure("Page_VideoRecording", "Page_VideoRecording_FaceBeauty_Exposure", params);//人脸美化
    }

    public void filterContentExposure(String filterName) {
        final Map<String, String> params = new TPUTUtil.CommonMap<>();
        // Carries only the filter name and none of the session properties that filterTabExposure
        // sends.
        params.put("FilterName", filterName);

        TPUTUtil.utExposure("Page_VideoRecording", "Page_VideoRecording_Filter_content_Exposure", params);

    }

    /**
     * 点击拍摄页的滤镜页面
     */
    public void filterTabExposure(TaopaiParams taopaiParams) {
        final Map<String, String> params = new TPUTUtil.CommonMap<>();
        params.put("biz_type", taopaiParams.bizType);
        params.put("biz_scene", taopaiParams.bizScene);
        params.put("umiPubSession", taopaiParams.umiMissionId);
        params.put("missionID", taopaiParams.missionId);

        TPUTUtil.utExposure("Page_VideoRecording", "Page_VideoRecording_Filter_Exposure", params);

    }

    /**
     * 选择音乐点击确认事件
     * MusicID	音乐ID
     * Musicclassify	音乐所属分类
     */
    public void musicConfirmClick(String musicId, String musicClassify) {
        final Map<String, String> params = new TPUTUtil.CommonMap<>();
        params.put("MusicID", musicId);
        params.put("Musicclassify", musicClassify);

        TPUTUtil.commit("VideoRecording", "Button", "UseMusic", params);
    }

    /**
     * button is  VideoRecording_AR
     */
    public void onAREnter() {
        // sendButton is inherited and takes only a button name, so no properties are attached
        // here.
        sendButton("VideoRecording_AR");
    }

    /**
     * TemplateID	AR模板ID
     * button is VideoRecording_ARExposure
     */
    public void onARExposure(String id) {
        final Map<String, String> params = new TPUTUtil.CommonMap<>();
        params.put("TemplateID", id);

        TPUTUtil.commit("VideoRecording", "Button", "VideoRecording_ARExposure", params);
    }

    /**
     * 选中AR模板后点击进入AR拍摄页面
     * TemplateID	AR模板ID
     * button is VideoRecording_ARSelected
     */
    public void onARSelected(String id) {
        final Map<String, String> params = new TPUTUtil.CommonMap<>();
        params.put("TemplateID", id);

        TPUTUtil.commit("VideoRecording", "Button", "VideoRecording_ARSelected", params);
    }

    /**
     * button is  VideoRecording_Music
     */
    public void onAddMusic() {
        sendButton("VideoRecording_Music");
    }

    /**
     * 音频录制设备未就绪
     *
     */
    public void onAudioCaptureNotReady() {
        // No event is sent under this page; the report goes through MediaModuleTracker's shared
        // instance instead.
        MediaModuleTracker.TRACKER.onRecordAudioCaptureNotReady();
    }

    /**
     * 音频录制发生错误
     */
    public void onAudioRecordConfigureFailed(MediaFormat format, Throwable throwable) {
    }

    /**
     * button is VideoRecording_Return
     */
    public void onConfirmCancel() {
        sendButton("VideoRecording_Return");
    }

    /**
     * 拍摄生成的视频文件异常
     */
    public void onCorruptedMediaFile(@NonNull final TPVideoBean tpVideoBean) {
        // The message text is built by the lambda passed to sendMessage, so the file is only
        // checked when that lambda runs; File.length returns 0 for a missing file. The format
        // string needs videoTimes to be an integer type for %d and timeScale a float or double for
        // %f, or String.format throws IllegalFormatConversionException. Example: a 2048-byte file
        // with videoTimes 3000 and timeScale 1.0 gives "flen=2048 dur=3000 speed=1.000000".
        sendMessage("ERROR_CORRUPTED_MEDIA_FILE", null, () -> {
            final long fileLength = new File(tpVideoBean.videoFile).length();
            return String.format("path=%s flen=%d dur=%d speed=%f", tpVideoBean.videoFile, fileLength, tpVideoBean.videoTimes, tpVideoBean.timeScale);
        });
    }

    /**
     * button is VideoRecording_delete
     */
    public void onDeleteLastClip() {
        // Committed with an empty property map.
        final Map<String, String> params = new TPUTUtil.CommonMap<>();

        TPUTUtil.commit("VideoRecording", "Button", "VideoRecording_delete", params);
    }

    /**
     * VideoRecording_Emoji
     * button is VideoRecording_Emoji
     */
    public void onEmoji(TaopaiParams taopaiParams) {
        // Hands taopaiParams to the inherited onButtonHit instead of building a property map here.
        onButtonHit("VideoRecording_Emoji",taopaiParams);
    }

    /**
     * 拍摄页的emoji曝光
     * button is Page_VideoRecording_VideoRecording_EmojiExposure
     * EmojiID	表情ID
     * Emojiclassify	表情所述分类
     */
    public void onEmojiExposure(String id, String category ,TaopaiParams taopaiParams) {

        final Map<String, String> params = new TPUTUtil.CommonMap<>();
        params.put("EmojiID", id);
        params.put("Emojiclassify", category);
        params.put("biz_type", taopaiParams.bizType);
        params.put("biz_scene", taopaiParams.bizScene);
        params.put("umiPubSession", taopaiParams.umiMissionId);
        params.put("missionID", taopaiParams.missionId);

        TPUTUtil.utExposure("Page_VideoRecording", "Page_VideoRecording_VideoRecording_EmojiExposure", params);
    }

    /**
     * 选中表情item的曝光
     * button is Page_VideoRecording_Emoji_item_Exposure
     * EmojiID	表情ID
     * itemID	选中表情item ID
     */
    public void onEmojiItemExposure(String id, String itemId ,TaopaiParams taopaiParams) {

        final Map<String, String> params = new TPUTUtil.CommonMap<>();
        params.put("EmojiID", id);
        params.put("itemID", itemId);
        params.put("biz_type", taopaiParams.bizType);
        params.put("biz_scene", taopaiParams.bizScene);
        params.put("umiPubSession", taopaiParams.umiMissionId);
        params.put("missionID", taopaiParams.missionId);

        TPUTUtil.utExposure("Page_VideoRecording", "Page_VideoRecording_Emoji_item_Exposure", params);
    }

    /**
     * 点击选中的表情
     * button is Emoji_item_click
     */
    public void onEmojiItemSelected(String id, String itemId,TaopaiParams taopaiParams) {
        final Map<String, String> params = new TPUTUtil.CommonMap<>();
        params.put("EmojiID", id);
        params.put("itemID", itemId);
        params.put("biz_type", taopaiParams.bizType);
        params.put("biz_scene", taopaiParams.bizScene);
        params.put("umiPubSession", taopaiParams.umiMissionId);
        params.put("missionID", taopaiParams.missionId);


        TPUTUtil.commit("VideoRecording", "Button", "Emoji_item_click", params);
    }

    /**
     * button is VideoRecording_EmojiSelected
     * EmojiID	表情Id
     * Emojiclassify	表情所属分类
     */
    public void onEmojiSelected(String id, String category,TaopaiParams taopaiParams) {
        final Map<String, String> params = new TPUTUtil.CommonMap<>();
        params.put("EmojiID", id);
        params.put("Emojiclassify", category);
        params.put("biz_type", taopaiParams.bizType);
        params.put("biz_scene", taopaiParams.bizScene);
        params.put("umiPubSession", taopaiParams.umiMissionId);
        params.put("missionID", taopaiParams.missionId);

        // The page argument here is Page_VideoRecording, while the other commits in this class
        // pass VideoRecording.
        TPUTUtil.commit("Page_VideoRecording", "Button", "VideoRecording_EmojiSelected", params);
    }

    /**
     * button is VideoRecording_Import
     */
    public void onImportVideo() {
        sendButton("VideoRecording_Import");
    }

    /**
     * 视频合成发生错误
     */
    public void onMediaJoinError(final Throwable cause) {
        // Only logged under the VideoRecord tag; no UT event is committed.
        Log.e(TAG, "onMediaJoinError", cause);
    }

    /**
     * 点击剪辑音乐页面
     */
    public void onMusicEditPanel(TaopaiParams taopaiParams) {
        final Map<String, String> params = new TPUTUtil.CommonMap<>();
        params.put("biz_type", taopaiParams.bizType);
        params.put("biz_scene", taopaiParams.bizScene);
        params.put("umiPubSession", taopaiParams.umiMissionId);
        params.put("missionID", taopaiParams.missionId);

        TPUTUtil.commit("VideoRecording", "Button", "Musicedit", params);
    }

    /**
     * 点击拍摄页的确认录制按钮事件
     * record_time	视频时长
     * face	人脸美化选项
     * FilterName	滤镜类型
     * EmojiID	选择的Emoji表情ID
     * spm-cnt	a211fk.13204005
     */
    public void onRecordComplete(TPClipManager manager, Project project,TaopaiParams taopaiParams) {
        // The common map here includes the project's audio track. spm-cnt and size, the number of
        // clips in the manager's list, are added to it.
        final Map<String, String> params = TPUTUtil.getCommonUtParams(taopaiParams, ProjectCompat.getAudioTrack(project));
        params.put("spm-cnt", RECORD_SPM_CNT);
        params.put("size", "" + manager.getClipList().size());

        // Project-derived properties are added only for a non-null project. face is added only
        // when face info exists, and EmojiID only when a sticker track exists.
        if (null != project) {
            if (null != ProjectCompat.getFaceInfo(project)) {
                params.put("face", ProjectCompat.getFaceInfo(project).name);
            }

            params.put("FilterName", ProjectCompat.getEditorFilterName(project));
            // variable is the project's speed level as stored. onSpeedChanged adds 2 to the level
            // it sends, so the two events encode levels differently.
            params.put("variable", String.valueOf(ProjectCompat.getVideoSpeedLevel(project)));

            StickerTrack stickerTrack = ProjectCompat.getStickerTrack(project);
            if (null != stickerTrack) {
                // EmojiID is the tid from the sticker track's metadata.
                params.put("EmojiID", ProjectCompat.getMetadata(stickerTrack).tid);
            }

        }

        // These puts come after the common map is built, so they replace any values already stored
        // under the same keys.
        params.put("biz_type",taopaiParams.bizType);
        params.put("biz_scene",taopaiParams.bizScene);
        params.put("umiPubSession",taopaiParams.umiMissionId);
        params.put("missionID",taopaiParams.missionId);

        if (manager != null) {
            // record_time is the manager's total duration, converted to a decimal string.
            params.put("record_time", String.valueOf(manager.getDuration()));
        }

        TPUTUtil.commit("VideoRecording", "Button", "VideoRecording_Confirm", params);
    }

    /**
     * button is VideoRecording_Return
     * channel	拍摄渠道（HUB 、Cloud),短视频为Cloud
     * @param taopaiParams 淘拍参数
     */
    public void onRecordReturn(TaopaiParams taopaiParams) {
        final Map<String, String> params = new TPUTUtil.CommonMap<>();
        // The one method here that accepts a null taopaiParams. In that case channel is left out
        // and the event is still committed; otherwise channel carries the biz scene.
        if (taopaiParams != null) {
            params.put("channel",taopaiParams.bizScene);
        }

        TPUTUtil.commit("VideoRecording", "Button", "VideoRecording_Return", params);
    }

    /**
     * page is Page_VideoRecording
     * button is VideoRecording_Recording
     * param state=0
     */
    public void onRecordStart(TaopaiParams taopaiParams) {
        final Map<String, String> params = new TPUTUtil.CommonMap<>();
        // state 0 marks the start. onRecordStop sends the same event name with state 1, and
        // onRecordStopDurationLimitReached sends it again with segment_time and no state.
        params.put("state", "0");
        params.put("biz_type",taopaiParams.bizType);
        params.put("biz_scene",taopaiParams.bizScene);
        params.put("umiPubSession",taopaiParams.umiMissionId);
        params.put("missionID",taopaiParams.missionId);

        TPUTUtil.commit("VideoRecording", "Button", "VideoRecording_Recording", params);
    }

    /**
     * page is Page_VideoRecording
     * button is VideoRecording_Recording
     * param state=1
     */
    public void onRecordStop(TPClipManager manager,TaopaiParams taopaiParams) {
        final Map<String, String> params = new TPUTUtil.CommonMap<>();
        params.put("state", "1");
        params.put("biz_type",taopaiParams.bizType);
        params.put("biz_scene",taopaiParams.bizScene);
        params.put("umiPubSession",taopaiParams.umiMissionId);
        params.put("missionID",taopaiParams.missionId);

        TPUTUtil.commit("VideoRecording", "Button", "VideoRecording_Recording", params);
    }

    /**
     * page is Page_VideoRecording
     * button is VideoRecording_Recording
     * segment_time	当前片段时间
     */
    public void onRecordStopDurationLimitReached(TPClipManager manager) {
        final Map<String, String> params = new TPUTUtil.CommonMap<>();
        // With no manager, segment_time is sent as 0; otherwise it is the last clip's time
        // reported by the manager.
        params.put("segment_time", String.valueOf(manager != null ? manager.getLastClipTime(): 0L));

        TPUTUtil.commit("VideoRecording", "Button", "VideoRecording_Recording", params);
    }

    /**
     * button is  VideoRecording_More
     */
    public void onShowSettings() {
        // Committed with an empty property map.
        TPUTUtil.commit("VideoRecording", "Button", "VideoRecording_More", new TPUTUtil.CommonMap<String, String>());
    }

    /**
     * 点击拍摄编辑页的视频倍速
     * variable	视频倍速级别 说明：视频倍率的显示值从0开始
     */
    public void onSpeedChanged(int speedLevel, TaopaiParams taopaiParams) {
        final Map<String, String> params = new TPUTUtil.CommonMap<>();
        // Shifts the level by 2 before sending: level 0 is sent as "2" and level -2 as "0".
        params.put("variable", "" + (speedLevel + 2));
        params.put("biz_type", taopaiParams.bizType);
        params.put("biz_scene", taopaiParams.bizScene);
        params.put("umiPubSession", taopaiParams.umiMissionId);
        params.put("missionID", taopaiParams.missionId);

        TPUTUtil.commit("VideoRecording", "Button", "VideoRecording_Speed", params);
    }

    /**
     * VideoRecording_CameraLens
     * button is VideoRecording_CameraLens
     * @param facing
     * 0  //前置摄像头
     * 1  //后置摄像头
     */
    public void onSwitchCamera(int facing) {
        // Only facing 1 counts as the rear camera. facing 1 sends cameralens "0", and any other
        // value, 0 included, sends "1".
        boolean rearCamera = 1 == facing;

        final Map<String, String> params = new TPUTUtil.CommonMap<>();
        params.put("cameralens", (rearCamera ? "0": "1"));

        TPUTUtil.commit("VideoRecording", "Button", "VideoRecording_CameraLens", params);

    }

    /**
     * 拍摄闪光灯切换事件
     * VideoRecording_Light
     * VideoRecording_Light
     * @param flashOn 是否开启闪光灯
     */
    public void onToggleFlashMode(boolean flashOn) {
        final Map<String, String> params = new TPUTUtil.CommonMap<>();
        // Inverted encoding: flash on sends state "0" and flash off sends "1".
        params.put("state", (flashOn ?"0": "1"));

        TPUTUtil.commit("VideoRecording", "Button", "VideoRecording_Light", params);
    }

    /**
     * 打开拍摄计时器事件
     * Countdownswitch	倒计时状态   开启：0   关闭   1
     * VideoRecording_Time
     * VideoRecording_Time
     */

    public void onToggleTimer(boolean state) {
        final Map<String, String> params = new TPUTUtil.CommonMap<>();
        // true sends "0" and false sends "1", the same inverted encoding as onToggleFlashMode.
        params.put("Countdownswitch", (state ? "0": "1"));

        TPUTUtil.commit("VideoRecording", "Button", "VideoRecording_Time", params);

    }

    /**
     * VideoRecording_Frame
     * Frameswitch	画幅切换状态码
     */
    public void onVideoAspectRatioChanged(int aspectRatio) {
        String state;
        final Map<String, String> params = new TPUTUtil.CommonMap<>();
        // Maps the aspect ratio value to a report code: 4 to "0", 1 to "1", 2 to "2" and 8 to "3".
        switch (aspectRatio) {
            case 4:
                state = "0";
                params.put("Frameswitch", state);
                break;
            case 1:
                state = "1";
                params.put("Frameswitch", state);
                break;
            case 2:
                state = "2";
                params.put("Frameswitch", state);
                break;
            case 8:
                state = "3";
                params.put("Frameswitch", state);
                break;
            // Any other value leaves Frameswitch out, but the event below is still committed with
            // an empty map.
            default:
                break;
        }

        TPUTUtil.commit("VideoRecording", "Button", "VideoRecording_Frame", params);
    }

    /**
     * 选择滤镜点击事件
     * FilterName	滤镜类型
     */
    public void onfilterClick(String filterName) {
        final Map<String, String> params = new TPUTUtil.CommonMap<>();
        params.put("FilterName", filterName);

        TPUTUtil.commit("VideoRecording", "Button", "Filter_Click", params);
    }

    /**
     * 自动美颜：autobeauty
     * 美型：face
     * 美白：skin
     * type	自动美颜：autobeauty
     * 美型：face
     * 美白：skin
     * @param type face autobeauty
     */
    public void specificBeautySelected(String type,TaopaiParams taopaiParams) {
        final Map<String, String> params = new TPUTUtil.CommonMap<>();
        // type is passed through unchanged, so the caller decides which of the listed values is
        // sent.
        params.put("type", type);
        params.put("biz_type", taopaiParams.bizType);
        params.put("biz_scene", taopaiParams.bizScene);
        params.put("umiPubSession", taopaiParams.umiMissionId);
        params.put("missionID", taopaiParams.missionId);

        TPUTUtil.commit("VideoRecording", "Button", "Beauty", params);
    }

    /**
     * 人脸美化
     * @param type 人脸美化选项
     * @param taopaiParams 参数
     */
    public void specificFaceSelected(String type, TaopaiParams taopaiParams) {
        final Map<String, String> params = new TPUTUtil.CommonMap<>();
        params.put("type", type);
        params.put("biz_type",taopaiParams.bizType);
        params.put("biz_scene",taopaiParams.bizScene);
        params.put("umiPubSession",taopaiParams.umiMissionId);
        params.put("missionID",taopaiParams.missionId);

        TPUTUtil.commit("VideoRecording", "Button", "FaceBeauty", params);
    }

    /** The filter entry of the record page was tapped. */
    public void filterEntryClicked() {
        // Committed with an empty map and none of the session properties.
        TPUTUtil.commit("VideoRecording", "Button", "FilterEntry_Click", new TPUTUtil.CommonMap<String, String>());
    }

    /** The material record page showed its recording tags. */
    public void materialRecordTagExpose() {
        // Exposure with an empty map. materialRecordTagChange reports the chosen tag separately,
        // as a button event.
        TPUTUtil.utExposure("Page_VideoRecording", "Page_VideoRecording_MaterialTag_Exposure", new TPUTUtil.CommonMap<String, String>());
    }
}
