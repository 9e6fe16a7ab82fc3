/*
 * Static helpers that report speech-editor events through TrackUtils. Each helper builds a
 * String-to-String property map under fixed page and event names. buildVideoInfo summarises
 * selected media into the same keys that trackSelectVideos sends. buildDeleteContent renders
 * deleted words and lines into one string, which both the save and delete events carry. Video
 * probing for trackVideoInfo is wrapped in a Task rather than run inline.
 */
package com.taobao.tixel.magicwand.business.speecheditor;

import com.taobao.tixel.magicwand.business.export.report.ExportReportBuilder;
import com.taobao.tixel.magicwand.business.select.base.model.bean.LocalMediaShowBean;
import com.taobao.tixel.magicwand.common.utils.UrlUtils;
import com.taobao.tixel.pibusiness.common.track.TrackUtils;
import com.taobao.tixel.util.thread.task.Task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpeechEditorTracker {

    public static void trackStyleClick(String stylePath) {
        Map<String, String> props = new HashMap<>();
        props.put("style_content", stylePath);
        TrackUtils.sendPageExposureSimple("subtitle", "stylebutton", props);
    }

    public static void trackVideoInfoAsync(String videoPath) {
        // Hands the probe to a Task and starts it, rather than calling ExportReportBuilder from
        // the caller's code path.
        Task
            .fromRunnable(() -> trackVideoInfo(videoPath))
            .start();
    }

    private static void trackVideoInfo(String videoPath) {
        Map<String, String> info = ExportReportBuilder.getVideoInfo(videoPath, "origin");
        // Nothing is sent when the probe returns no properties.
        if (!info.isEmpty()) {
            TrackUtils.sendCustomPageEvent("speakingtech", "videoinfo", info);
        }
    }

    // 点击保存按钮
    public static void trackSaveClick(int delLine, int delWord, List<String> wordList, List<String> sentenceList, float speed, boolean keepPunctuation) {
        // Numbers go in as String.valueOf text, so a speed of 1.5f becomes "1.5"; keepPunctuation
        // is reported as "yes" or "no" under noise_choice.
        Map<String, String> props = new HashMap<>();
        props.put("del_line", String.valueOf(delLine));
        props.put("del_word", String.valueOf(delWord));
        props.put("del_content", buildDeleteContent(wordList, sentenceList));
        props.put("speed_content", String.valueOf(speed));
        props.put("noise_choice", keepPunctuation ? "yes" : "no");
        TrackUtils.sendHomeExposure("savebutton", props);
    }

    public static void trackLoadFailure(long loadingDuration, int failureStage, String errCode, String errMsg) {
        Map<String, String> props = new HashMap<>();
        props.put("loading_duration", String.valueOf(loadingDuration));
        props.put("failure_stage", String.valueOf(failureStage));
        // HashMap accepts null, so a null code or message is stored as given.
        props.put("failure_error_code", errCode);
        props.put("failure_error_msg", errMsg);
        TrackUtils.sendPageExposureSimple("speakingloading", "", props);
    }

    public static void trackSelectVideos(long duration, long number, String durationList, String sizeList, String resolutionList) {
        Map<String, String> props = new HashMap<>();
        props.put("video_total_duration", String.valueOf(duration));
        props.put("video_number", String.valueOf(number));
        // The three list strings are URL-encoded, while the total duration and count are sent as
        // plain numbers.
        props.put("video_durations", UrlUtils.encodeUrl(durationList));
        props.put("sizes", UrlUtils.encodeUrl(sizeList));
        props.put("resolutions", UrlUtils.encodeUrl(resolutionList));
        TrackUtils.sendHomeExposure("selectbutton", props);
    }

    public static void trackTrialImportStart() {
        // Start is sent as a click and end as an exposure under the same name, both without
        // properties.
        TrackUtils.sendHomeClick("trialVideoImport", null);
    }

    public static void trackTrialImportEnd() {
        TrackUtils.sendHomeExposure("trialVideoImport", null);
    }

    public static void trackSelectButton(Map<String, String> properties) {
        // Sends the caller's map unchanged; buildVideoInfo produces a map with matching keys for
        // this call.
        TrackUtils.sendHomeExposure("selectbutton", properties);
    }

    public static void trackLoadCancel(long loadingDuration, long duration, long number) {
        Map<String, String> props = new HashMap<>();
        props.put("leave_duration", String.valueOf(loadingDuration));
        props.put("video_total_duration", String.valueOf(duration));
        props.put("video_number", String.valueOf(number));
        TrackUtils.sendPageExposureSimple("speakingloading", "cancelbutton", props);
    }

    public static Map<String, String> buildVideoInfo(List<LocalMediaShowBean> mediaList) {
        Map<String, String> ret = new HashMap<>();
        // Returns an empty map, never null, when there is no media.
        if (mediaList == null || mediaList.isEmpty()) {
            return ret;
        }

        long duration = 0;
        List<Long> durations = new ArrayList<>();
        List<Integer> kilobytes = new ArrayList<>();
        List<String> resolutions = new ArrayList<>();
        // Worked example: two clips of 1000 and 2000 ms, sized 1,500,000 and 2048 bytes, give a
        // total of 3000, durations "[1000, 2000]" and sizes "[1464, 2]", because the division
        // truncates to whole kilobytes before the cast to int. Each resolution is written as
        // "width|height".
        for (LocalMediaShowBean bean : mediaList) {
            duration += bean.getDuration();
            durations.add(bean.getDuration());
            resolutions.add(bean.localMediaBean.width + "|" + bean.localMediaBean.height);
            kilobytes.add((int) (bean.localMediaBean.size / 1024L));
        }

        ret.put("video_total_duration", String.valueOf(duration));
        ret.put("video_number", String.valueOf(mediaList.size()));
        // List.toString produces the bracketed, comma-separated text, which is then URL-encoded.
        ret.put("video_durations", UrlUtils.encodeUrl(durations.toString()));
        ret.put("sizes", UrlUtils.encodeUrl(kilobytes.toString()));
        ret.put("resolutions", UrlUtils.encodeUrl(resolutions.toString()));
        return ret;
    }

    // 点击1次删除按钮
    public static void trackDeleteClick(List<String> wordList, List<String> sentenceList) {
        Map<String, String> props = new HashMap<>();
        props.put("del_content", buildDeleteContent(wordList, sentenceList));
        TrackUtils.sendHomeExposure("deletebutton", props);
    }

    private static String buildDeleteContent(List<String> wordList, List<String> sentenceList) {
        // Returns "" only when both lists are null or empty.
        if ((wordList == null || wordList.isEmpty())
            && (sentenceList == null || sentenceList.isEmpty())
            ) {
            return "";
        }

        // Both keys are always written, even when one list is missing; words [a, b] with no lines
        // give {"word":[a, b],"line":}, with elements written unquoted by List.toString.
        StringBuffer sb = new StringBuffer();
        sb.append("{");
        sb.append("\"word\":");
        if (wordList != null && !wordList.isEmpty()) {
            sb.append(wordList.toString());
        }

        sb.append(",");
        sb.append("\"line\":");
        if (sentenceList != null && !sentenceList.isEmpty()) {
            sb.append(sentenceList.toString());
        }

        sb.append("}");

        return sb.toString();
    }

    // 点击字幕打开关闭按钮
    public static void trackSubtitleToggle(boolean isChecked) {
        Map<String, String> properties = new HashMap<>();
        // The toggle state is reported as "yes" or "no".
        properties.put("subtitle_choice", isChecked ? "yes" : "no");
        TrackUtils.sendPageExposureSimple("subtitle", "closeopenbutton", properties);
    }

    // 点击导出按钮
    public static void trackSubtitleExport(String subtitleContent, String subtitleStyle, boolean subtitleEnabled) {
        Map<String, String> properties = new HashMap<>();
        properties.put("style_content", subtitleStyle);
        properties.put("subtitle_content", subtitleContent);
        properties.put("subtitle_choice", subtitleEnabled ? "yes" : "no");
        TrackUtils.sendPageExposureSimple("subtitle", "exportbutton", properties);
        // An export sends two events: the subtitle export with its properties, then a
        // property-less speakingpreview exposure.
        TrackUtils.sendPageExposureSimple("speakingpreview", "", null);
    }

}
