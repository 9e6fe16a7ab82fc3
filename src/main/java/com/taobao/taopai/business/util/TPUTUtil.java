/*
 * Sends user-tracking hits through the UT analytics default tracker. commit builds a control hit
 * named controlType-event, and utExposure builds a custom hit that carries the exposure event id.
 * The nested per-page classes and the top-level event methods call the private click helper, which
 * always uses the "Button" control type, or call utExposure directly. Property maps are built with
 * CommonMap, either through getCommonUtParams for the session's biz fields or through the
 * one-entry helper, so any null property value is sent as "".
 */
package com.taobao.taopai.business.util;

import android.text.TextUtils;

import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.business.music2.request.list.MusicInfo;
import com.taobao.taopai.business.project.Project;
import com.taobao.tixel.dom.v1.AudioTrack;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * User tracking of the recorder and editor pages: button clicks (commit) and exposures.
 */
public class TPUTUtil {

    private static final String PAGE_RECORD = "VideoRecording";
    private static final String PAGE_PREVIEW = "Page_VideoPreview";
    /**
     * Attached as the "_field_event_id" property of every exposure hit.
     */
    private static final String EVENT_ID_EXPOSURE = "2201";

    /**
     * Properties of one event; a null value is sent as "".
     */
    public static class CommonMap<K, V> extends HashMap<K, V> {
        /**
         * Only put is overridden, so the null-to-"" rule applies to values added with put.
         */
        @Override
        @SuppressWarnings("unchecked")
        public V put(K key, V value) {
            // The cast is unchecked because V is erased at runtime; with the Map<String, String>
            // uses here, the stored value is a String.
            return super.put(key, value == null ? (V) "" : value);
        }
    }

    /**
     * A click on a control of a page.
     */
    public static void commit(String page, String controlType, String event, Map<String, String> params) {
        // The hit's argument joins the control type and event with a dash, for example
        // "Button-Next".
        UTHitBuilders.UTControlHitBuilder builder = new UTHitBuilders.UTControlHitBuilder(page, controlType + "-" + event);
        // With null params the hit is sent without properties.
        if (params != null) {
            builder.setProperties(params);
        }
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

    public static void utExposure(String page, String event, Map<String, String> params) {
        // The caller's event string is the hit's event name; the page is set separately on the
        // builder.
        UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder(event);
        builder.setEventPage(page);
        builder.setProperty("_field_event_id", EVENT_ID_EXPOSURE);
        if (params != null) {
            builder.setProperties(params);
        }
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

    /**
     * The properties as "k1=v1,k2=v2".
     */
    public static String map2UtParamString(Map<String, String> map) {
        // A null or empty map gives "".
        if (map == null || map.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // Entries appear in the map's iteration order, which a HashMap does not fix, so {a=1, b=2}
        // may come out as "a=1,b=2" or as "b=2,a=1".
        for (Map.Entry<String, String> e : map.entrySet()) {
            // A comma goes before every entry except the first, so there is no leading or trailing
            // separator.
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }

    /**
     * The session's biz properties, plus the music of audioTrack when there is one.
     */
    public static Map<String, String> getCommonUtParams(TaopaiParams params, AudioTrack audioTrack) {
        // A CommonMap, so a biz field left null on the params is sent as "".
        Map<String, String> map = new CommonMap<>();
        // With null params the map holds only the music name, or nothing at all.
        if (params != null) {
            map.put("biz_type", params.bizType);
            map.put("biz_scene", params.bizScene);
            map.put("missionID", params.missionId);
            map.put("umiPubSession", params.umiMissionId);
        }
        if (audioTrack != null) {
            map.put("music_name", audioTrack.getName());
        }
        return map;
    }

    private static void click(String page, String event, Map<String, String> params) {
        // A null map is replaced by an empty CommonMap, so every click hit passes through
        // setProperties.
        commit(page, "Button", event, params == null ? new CommonMap<>() : params);
    }

    /**
     * Builds a one-entry map; a null value is stored as "".
     */
    private static Map<String, String> of(String key, String value) {
        Map<String, String> map = new CommonMap<>();
        map.put(key, value);
        return map;
    }

    /**
     * Sends "Next" on the preview page with the session's common properties.
     */
    public static void onVideoEditToNext(Project project, TaopaiParams params) {
        click(PAGE_PREVIEW, "Next", getCommonUtParams(params, null));
    }

    /**
     * The SDK level is sent as a decimal string, for example "19".
     */
    public static void onUnsupportedSystemVersion(int sdkInt) {
        click(PAGE_RECORD, "UnsupportedSystemVersion", of("sdk_int", String.valueOf(sdkInt)));
    }

    public static void onSwitchMode(String mode) {
        click(PAGE_RECORD, "VideoRecording_SwitchMode", of("mode", mode));
    }

    public static void onVideoRecordingCountdown() {
        click(PAGE_RECORD, "VideoRecording_Countdown", null);
    }

    public static void onVideoRecordingPreview() {
        click(PAGE_RECORD, "VideoRecording_Preview", null);
    }

    public static void onVideoRecordingPreviewDeleteSelectedClip() {
        click(PAGE_RECORD, "VideoRecording_PreviewDeleteClip", null);
    }

    /**
     * Sends the item id as "item_id"; a null id is sent as "".
     */
    public static void onGoodItemClicked(String itemId) {
        click(PAGE_PREVIEW, "GoodItem", of("item_id", itemId));
    }

    public static void MusicEntryClick() {
        click(PAGE_PREVIEW, "Music", null);
    }

    public static void cutEntryClick() {
        click(PAGE_PREVIEW, "Cut", null);
    }

    public static void fontEntryClick() {
        click(PAGE_PREVIEW, "Font", null);
    }

    public static void onMusicAdd() {
        click(PAGE_PREVIEW, "MusicAdd", null);
    }

    public static void editMusicReplaced() {
        click(PAGE_PREVIEW, "MusicReplace", null);
    }

    /**
     * A null musicInfo still sends the hit, with no properties.
     */
    public static void editMusicSelected(MusicInfo musicInfo) {
        Map<String, String> map = new CommonMap<>();
        if (musicInfo != null) {
            map.put("music_id", musicInfo.musicId);
            map.put("music_name", musicInfo.name);
        }
        click(PAGE_PREVIEW, "MusicSelected", map);
    }

    /**
     * "type" tells which track's volume changed, and the slider progress is sent as text, for
     * example 35 becomes "35".
     */
    public static void editMusicVolume(boolean original, int progress, TaopaiParams params) {
        Map<String, String> map = getCommonUtParams(params, null);
        map.put("type", original ? "original" : "music");
        map.put("volume", String.valueOf(progress));
        click(PAGE_PREVIEW, "MusicVolume", map);
    }

    /**
     * The float is formatted with String.valueOf, so 0.5f is sent as "0.5".
     */
    public static void seekMusicSound(float volume) {
        click(PAGE_PREVIEW, "MusicSound", of("volume", String.valueOf(volume)));
    }

    /**
     * This overload and the next send the same event name; they differ only in the property key,
     * music_id here and music_name there.
     */
    public static void onDeleteMusic(String musicId) {
        click(PAGE_PREVIEW, "MusicDelete", of("music_id", musicId));
    }

    public static void onDeleteMusic(AudioTrack track) {
        // A null track sends an empty music_name.
        click(PAGE_PREVIEW, "MusicDelete", of("music_name", track == null ? null : track.getName()));
    }

    /**
     * Page names used by the nested per-page classes.
     */
    private static final String PAGE_EDIT = "Page_VideoEdit";
    private static final String PAGE_COVER = "Page_VideoPoster";
    private static final String PAGE_SHARE = "Page_VideoShare";
    private static final String PAGE_IMPORT = "Page_VideoImport";
    private static final String PAGE_MUSIC = "Page_VideoMusic";
    private static final String PAGE_MERGE = "Page_VideoMerge";
    private static final String PAGE_TAG = "Page_VideoTag";
    private static final String PAGE_BIND_GOODS = "Page_BindGoods";

    /** The Q&A recording page. */
    public static class QNA {
        /**
         * Sent on the recording page, not on a separate Q&A page.
         */
        public static void onChangeQClicked() {
            click(PAGE_RECORD, "VideoRecording_ChangeQuestion", null);
        }
    }

    /** The bind-goods page. */
    public static class QNBindGoods {
        /**
         * Sends the number of selected items; a null list counts as "0".
         */
        public static void btnOKClicked(List<?> selectedItems) {
            click(PAGE_BIND_GOODS, "Confirm", of("count", String.valueOf(selectedItems == null ? 0 : selectedItems.size())));
        }
    }

    /** The music page. */
    public static class SelectMusic {
        /** @param like "1" when the music is liked, "0" when the like is taken back */
        public static void musicFavorClicked(String musicId, String category, String like, TaopaiParams params) {
            // Adds the music fields on top of the session's common properties; "like" is passed
            // through unchanged.
            Map<String, String> map = getCommonUtParams(params, null);
            map.put("music_id", musicId);
            map.put("category", category);
            map.put("like", like);
            click(PAGE_MUSIC, "MusicFavor", map);
        }
    }

    /** The music category page. */
    public static class SelectOtherMusic {
        /**
         * Sends the same properties to the same page as SelectMusic, but under the event name
         * "CategoryMusicFavor".
         */
        public static void musicFavorClicked(String musicId, String category, String like, TaopaiParams params) {
            Map<String, String> map = getCommonUtParams(params, null);
            map.put("music_id", musicId);
            map.put("category", category);
            map.put("like", like);
            click(PAGE_MUSIC, "CategoryMusicFavor", map);
        }
    }

    /** The cover page. */
    public static class VideoCover {
        /**
         * The cover's position is sent in milliseconds as text.
         */
        public static void onConfirmCover(long timeMs) {
            click(PAGE_COVER, "Confirm", of("time", String.valueOf(timeMs)));
        }

        public static void onConfirmLocalCover() {
            click(PAGE_COVER, "ConfirmLocal", null);
        }

        public static void onUploadCover() {
            click(PAGE_COVER, "Upload", null);
        }
    }

    /** The video edit page. */
    public static class VideoEdit {
        /**
         * The exposure event name is the page name plus a suffix, which gives
         * "Page_VideoEdit_Filter_content_Exposure".
         */
        public static void filterContentExposure(String filterName) {
            utExposure(PAGE_EDIT, PAGE_EDIT + "_Filter_content_Exposure", of("filter_name", filterName));
        }

        public static void filterTabExposure() {
            utExposure(PAGE_EDIT, PAGE_EDIT + "_Filter_Exposure", null);
        }

        public static void onApplyVideoEffect(Object effect) {
            click(PAGE_EDIT, "ApplyEffect", null);
        }

        public static void onConfirmCut() {
            click(PAGE_EDIT, "ConfirmCut", null);
        }

        public static void onProjectLoadFailure() {
            click(PAGE_EDIT, "ProjectLoadFailure", null);
        }

        public static void onRemoveLastVideoEffect() {
            click(PAGE_EDIT, "RemoveLastEffect", null);
        }

        /**
         * Uses the same event name as VideoPreview.filterSelected, but on the edit page and
         * without the common session properties.
         */
        public static void specificFilterSelected(String filterName) {
            click(PAGE_EDIT, "FilterSelected", of("filter_name", filterName));
        }
    }

    /** The merge (export) page. */
    public static class VideoExport {
        /**
         * Sends the exposure "Page_VideoMerge_Exposure" with only the event id property.
         */
        public static void onActivityCreate(Object page) {
            utExposure(PAGE_MERGE, PAGE_MERGE + "_Exposure", null);
        }

        public static void onConfirmPublish() {
            click(PAGE_MERGE, "ConfirmPublish", null);
        }
    }

    /** The video import page. */
    public static class VideoImport {
        /**
         * Both import-page clicks carry the session's common properties.
         */
        public static void onImportDelete(TaopaiParams params) {
            click(PAGE_IMPORT, "Delete", getCommonUtParams(params, null));
        }

        public static void onImportNext(TaopaiParams params) {
            click(PAGE_IMPORT, "Next", getCommonUtParams(params, null));
        }
    }

    /** The video preview (edit) page's tools. */
    public static class VideoPreview {
        /**
         * The tab's name is used directly as the click event name on the preview page.
         */
        private static void tab(TaopaiParams params, String tab) {
            click(PAGE_PREVIEW, tab, getCommonUtParams(params, null));
        }

        public static void coverTab(TaopaiParams params) {
            tab(params, "Cover");
        }

        /**
         * Sent as a single "CustomTab" event, with the group name in the "tab" property.
         */
        public static void customTab(TaopaiParams params, String groupName) {
            Map<String, String> map = getCommonUtParams(params, null);
            map.put("tab", groupName);
            click(PAGE_PREVIEW, "CustomTab", map);
        }

        public static void cutTab(TaopaiParams params) {
            tab(params, "Cut");
        }

        public static void effectTab(TaopaiParams params) {
            tab(params, "Effect");
        }

        public static void filterTab(TaopaiParams params) {
            tab(params, "Filter");
        }

        public static void fontTab(TaopaiParams params) {
            tab(params, "Font");
        }

        public static void musicTab(TaopaiParams params) {
            tab(params, "Music");
        }

        /**
         * Adds "filter_name" to the session's common properties.
         */
        public static void filterSelected(TaopaiParams params, String filterName) {
            Map<String, String> map = getCommonUtParams(params, null);
            map.put("filter_name", filterName);
            click(PAGE_PREVIEW, "FilterSelected", map);
        }

        public static void musicAdd(TaopaiParams params) {
            tab(params, "MusicAdd");
        }

        public static void musicChange(TaopaiParams params) {
            tab(params, "MusicChange");
        }

        /**
         * Adds "music_id" to the session's common properties.
         */
        public static void musicDelete(TaopaiParams params, String musicId) {
            Map<String, String> map = getCommonUtParams(params, null);
            map.put("music_id", musicId);
            click(PAGE_PREVIEW, "MusicDelete", map);
        }

        /**
         * Sends the same page, event and properties as onVideoEditToNext.
         */
        public static void next(TaopaiParams params, Project project) {
            click(PAGE_PREVIEW, "Next", getCommonUtParams(params, null));
        }
    }

    /** The video picker. */
    public static class VideoSelect {
        /**
         * Counted on the import page.
         */
        public static void onNavToRecord() {
            click(PAGE_IMPORT, "NavToRecord", null);
        }

        /**
         * Exposure "Page_VideoImport_ScanFinish" with both counts as text; a null list gives a
         * matching count of "0".
         */
        public static void onVideoScannerFinish(Object page, int totalVideoCount, List<?> matchingVideos) {
            Map<String, String> map = new CommonMap<>();
            map.put("total", String.valueOf(totalVideoCount));
            map.put("matching", String.valueOf(matchingVideos == null ? 0 : matchingVideos.size()));
            utExposure(PAGE_IMPORT, PAGE_IMPORT + "_ScanFinish", map);
        }
    }

    /** The share (publish) page. */
    public static class VideoShare {
        public static void materialSave() {
            click(PAGE_SHARE, "MaterialSave", null);
        }

        public static void onAddTags() {
            click(PAGE_SHARE, "AddTags", null);
        }

        public static void onChooseCover() {
            click(PAGE_SHARE, "ChooseCover", null);
        }

        public static void onGoToCut() {
            click(PAGE_SHARE, "Cut", null);
        }

        public static void onGoToSubtitle() {
            click(PAGE_SHARE, "Subtitle", null);
        }

        /**
         * The error code is sent as a decimal string.
         */
        public static void onInternalError(int code) {
            click(PAGE_SHARE, "InternalError", of("code", String.valueOf(code)));
        }

        public static void onLinkGoods() {
            click(PAGE_SHARE, "LinkGoods", null);
        }

        /**
         * Carries the session's common properties.
         */
        public static void onPublish(Project project, TaopaiParams params, Object model) {
            click(PAGE_SHARE, "Publish", getCommonUtParams(params, null));
        }

        public static void onSaveCheckedChanged() {
            click(PAGE_SHARE, "SaveChecked", null);
        }

        public static void onSetLocation() {
            click(PAGE_SHARE, "Location", null);
        }

        public static void onWeitaoCheckedChanged() {
            click(PAGE_SHARE, "WeitaoChecked", null);
        }
    }

    /** The video tag page. */
    public static class VideoTag {
        /**
         * The group count is sent as text.
         */
        public static void onConfirm(int groupCount) {
            click(PAGE_TAG, "Confirm", of("group_count", String.valueOf(groupCount)));
        }
    }
}
