/*
 * Sends the quick-edit screen's analytics events through one shared instance. Each method turns
 * its flags into string parameters and passes a newly built mutable map to a TrackUtils send
 * method. No state is kept between calls, so the methods can be called in any order.
 */
package com.taobao.tixel.pibusiness.quick.edit;

import com.taobao.tixel.pibusiness.common.track.TrackUtils;
import com.taobao.tixel.pifoundation.arch.QPSession;
import com.taobao.tixel.pifoundation.ui.ConfigRegistry;

import kotlin.Metadata;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

@Metadata
public final class QuickEditTracker {

    /**
     * The only instance; the private constructor keeps callers on it.
     */
    public static final QuickEditTracker INSTANCE = new QuickEditTracker();

    private QuickEditTracker() {}

    public final void trackAudioRecommend(String audioId) {
        TrackUtils.sendPageClickSimple("", "audio_recommend", MapsKt.mutableMapOf(TuplesKt.to("recommend_audio_id", audioId)));
    }

    public final void trackSaveDraftList(boolean isVideo, boolean isAuto) {
        // save_type is "1" for an automatic save and "2" otherwise; type is "video" or "article".
        TrackUtils.sendPageExposure("", "Save", "DraftList", MapsKt.mutableMapOf(TuplesKt.to("type", isVideo ? "video" : "article"), TuplesKt.to("save_type", isAuto ? "1" : "2")));
    }

    public final void trackQuitDialog(boolean isVideo, boolean isSave) {
        // isSave becomes the event's "yes" or "no" argument, not a map entry.
        TrackUtils.sendPageExposure("", "QuitDialog", isSave ? "yes" : "no", MapsKt.mutableMapOf(TuplesKt.to("content_type", isVideo ? "video" : "article")));
    }

    public final void trackAudioEdit() {
        // This event has no parameters, so null goes in place of a map.
        TrackUtils.sendPageClickSimple("", "audio_edit", null);
    }

    public final void trackAudioEditConfirm() {
        // The four audio_edit exposure methods differ only in the name passed after audio_edit.
        TrackUtils.sendPageExposure("", "audio_edit", "confirm", null);
    }

    public final void trackAudioEditVolume() {
        TrackUtils.sendPageExposure("", "audio_edit", "volume", null);
    }

    public final void trackAudioEditReAdd() {
        TrackUtils.sendPageExposure("", "audio_edit", "re_add", null);
    }

    public final void trackAudioEditDrag() {
        TrackUtils.sendPageExposure("", "audio_edit", "drag", null);
    }

    public final void trackUmiPublishStart() {
        // The session id, UGC scene and configured SPM base are read anew on each call; the other
        // four entries are fixed strings.
        TrackUtils.sendExposureEvent("Page_UmiPublish_ContentPubStart", "Page_UmiPublish", "UmiPublish", "", "", MapsKt.mutableMapOf(TuplesKt.to("umi_pub_session", QPSession.getId()), TuplesKt.to("ugc_scene", TrackUtils.getUgcScene()), TuplesKt.to("biz_scene", "guangguang"), TuplesKt.to("biz_line", ConfigRegistry.instance.getConfig().getSpmBase()), TuplesKt.to("video_biz_code", "qn_wireless_video_publish"), TuplesKt.to("photo_biz_code", "qn_wireless_article_publish")));
    }

    public final void trackEdit(boolean isVideo) {
        TrackUtils.sendHomeExposure("Edit", MapsKt.mutableMapOf(TuplesKt.to("type", isVideo ? "video" : "article")));
    }

    public final void trackSave(boolean isVideo) {
        TrackUtils.sendHomeExposure("Save", MapsKt.mutableMapOf(TuplesKt.to("type", isVideo ? "video" : "article")));
    }

    public final void trackSaveLocal(boolean isVideo) {
        TrackUtils.sendPageExposure("", "Save", "Local", MapsKt.mutableMapOf(TuplesKt.to("type", isVideo ? "video" : "article")));
    }

    public final void trackAudioButton(boolean isMulti) {
        // isMulti true sends type "video", and false sends "article".
        TrackUtils.sendPageExposureSimple("", "audio_button", MapsKt.mutableMapOf(TuplesKt.to("type", isMulti ? "video" : "article")));
    }

    public final void trackAIQualityButton(boolean isOpen) {
        // state is "on" when isOpen is true and "off" otherwise.
        TrackUtils.sendPageExposure("", "AIQuality_button", "", MapsKt.mutableMapOf(TuplesKt.to("state", isOpen ? "on" : "off")));
    }

    public final void trackPublish(boolean isVideo, int count) {
        // count is sent as text, so 3 becomes number "3".
        TrackUtils.sendHomeExposure("Publish", MapsKt.mutableMapOf(TuplesKt.to("type", isVideo ? "video" : "article"), TuplesKt.to("number", String.valueOf(count))));
    }
}
