/*
 * Static helpers that turn speech-editor events into string property maps and report them through
 * UTHelper. Most methods build one map and send it straight away; the two video info methods
 * compute their properties on a background Task and send nothing when the result is empty. Deleted
 * words and lines are serialized by one shared formatter used by both delete and save events.
 * Nothing is stored between calls.
 */
package com.taobao.tixel.magicwand.business.speecheditor;

import com.taobao.tixel.magicwand.business.export.progress.VideoExportStatHelper;
import com.taobao.tixel.magicwand.common.ut.UTHelper;
import com.taobao.tixel.util.thread.task.Task;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpeechStatHelper {

    /**
     * @param totalDuration        所有视频的时长总和
     * @param videoNumber          选择的视频数量
     * @param videoDurationsString 按照视频点选的顺序组成数组
     */
    public static void statChooseMedias(long totalDuration, long videoNumber, String videoDurationsString) {
        Map<String, String> params = new HashMap<>();
        params.put("video_total_duration", String.valueOf(totalDuration));
        params.put("video_number", String.valueOf(videoNumber));
        params.put("video_durations", videoDurationsString);
        UTHelper.statControlClick("selectbutton", params);
    }

    /**
     * Unlike statChooseMedias, this uses the two-name UTHelper overload, with "speakingloading" as
     * the first name and "cancelbutton" as the second.
     */
    public static void statChooseCancel(long leaveDuration, long totalDuration, long videoNumber) {
        Map<String, String> properties = new HashMap<>();
        properties.put("leave_duration", String.valueOf(leaveDuration));
        properties.put("video_total_duration", String.valueOf(totalDuration));
        properties.put("video_number", String.valueOf(videoNumber));
        UTHelper.statControlClick("speakingloading", "cancelbutton", properties);
    }

    /**
     * Error code and message are put into the map as given; HashMap accepts null values.
     */
    public static void statChooseResult(long loadingDuration, int failureStage,
                                        String errorCode, String errorMsg) {
        Map<String, String> properties = new HashMap<>();
        properties.put("loading_duration", String.valueOf(loadingDuration));
        properties.put("failure_stage", String.valueOf(failureStage));
        properties.put("failure_error_code", errorCode);
        properties.put("failure_error_msg", errorMsg);
        UTHelper.statControlClick("speakingloading", "", properties);
    }

    /**
     * @param allWords 删除的全部文字内容组成的数组
     * @param allLines 删除的全部语句内容组成的数组
     */
    public static void statDelete(List<String> allWords, List<String> allLines) {
        // del_content is an empty string when both lists are null or empty.
        Map<String, String> params = new HashMap<>();
        params.put("del_content", buildDelContent(allWords, allLines));
        UTHelper.statControlClick("deletebutton", params);
    }

    /**
     * @param delLine 删除的总语句数
     * @param delWord 删除的总文字数
     * @param allWords 最终删除的全部文字内容组成的数组
     * @param allLines 最终删除的全部语句内容组成的数组
     */
    public static void statSave(int delLine, int delWord,
                                List<String> allWords, List<String> allLines) {
        Map<String, String> params = new HashMap<>();
        params.put("del_line", String.valueOf(delLine));
        params.put("del_word", String.valueOf(delWord));
        params.put("del_content", buildDelContent(allWords, allLines));
        // speed_content and noise_choice are fixed values and do not depend on any argument.
        params.put("speed_content", String.valueOf(1));
        params.put("noise_choice", "no");
        UTHelper.statControlClick("savebutton", params);
    }

    /**
     * Null and empty lists are treated the same; a missing side leaves its key with no value after
     * the colon, and elements come from List.toString, which does not quote them: words ["a", "b"]
     * with no lines gives {"word":[a, b],"line":}.
     */
    private static String buildDelContent(List<String> allWords, List<String> allLines) {
        boolean hasWords = allWords != null && !allWords.isEmpty();
        boolean hasLines = allLines != null && !allLines.isEmpty();
        if (!hasWords && !hasLines) {
            return "";
        }
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("{");
        stringBuffer.append("\"word\":");
        if (hasWords) {
            stringBuffer.append(allWords.toString());
        }
        stringBuffer.append(",");
        stringBuffer.append("\"line\":");
        if (hasLines) {
            stringBuffer.append(allLines.toString());
        }
        stringBuffer.append("}");
        return stringBuffer.toString();
    }

    /**
     * @param styleName      导出时字幕所选样式名称
     * @param notDeletedText 最终导出时字幕内容（未被删除）
     * @param hasExportSrt   是否导出字幕
     */
    public static void statExport(String notDeletedText, String styleName, boolean hasExportSrt) {
        // The arguments are text first and style second, which is not the order of the javadoc
        // tags above, so callers must match the signature.
        Map<String, String> params = new HashMap<>();
        params.put("style_content", styleName);
        params.put("subtitle_content", notDeletedText);
        params.put("subtitle_choice", hasExportSrt ? "yes" : "no");
        UTHelper.statControlClick("subtitle", "exportbutton", params);
    }

    /**
     * @param hasExportSrt 是否导出字幕
     */
    public static void statSubtitleBtnClick(boolean hasExportSrt) {
        Map<String, String> params = new HashMap<>();
        params.put("subtitle_choice", hasExportSrt ? "yes" : "no");
        UTHelper.statControlClick("subtitle", "closeopenbutton", params);
    }

    /**
     * @param styleName 选中的字幕样式名称
     */
    public static void statSubtitleStyleClick(String styleName) {
        Map<String, String> params = new HashMap<>();
        params.put("style_content", styleName);
        UTHelper.statControlClick("subtitle", "stylebutton", params);
    }

    /**
     * createVideoInfoParam runs on a Task, not on the calling thread; the event is sent under the
     * "origin" tag only if it returns at least one entry.
     */
    public static void statVideoOrigin(String videoPath) {
        Task.fromRunnable(() -> {
            Map<String, String> result = VideoExportStatHelper.createVideoInfoParam(videoPath, "origin");
            if (!result.isEmpty()) {
                UTHelper.statTechEvent("speakingtech",
                        "videoinfo",
                        result);
            }
        }).start();
    }

    /**
     * Same as statVideoOrigin but tagged "transcode", so the event describes the transcoded file.
     */
    public static void statVideoTranscode(String videoPath) {
        Task.fromRunnable(() -> {
            Map<String, String> result = VideoExportStatHelper.createVideoInfoParam(videoPath, "transcode");
            if (!result.isEmpty()) {
                UTHelper.statTechEvent("speakingtech",
                        "videoinfo",
                        result);
            }
        }).start();
    }
}
