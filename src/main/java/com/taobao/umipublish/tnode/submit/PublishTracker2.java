/*
 * Collects telemetry for one publish: submit start, upload start, upload or submit failure, and
 * success. Each event is reported as a stat through ReportUtils and logged through UmiLog.
 * startTime is set only by onSubmitStart, and buildParams measures pub_time from it, so durations
 * are meaningful only after that call; before it they are counted from zero. Every report except
 * onSubmitStart's own builds on one base map from buildParams, so the caller's extra map shapes
 * almost every event.
 */
package com.taobao.umipublish.tnode.submit;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.umipublish.biz.params.BizParams;
import com.taobao.umipublish.tnode.submit.upload.UploadItem;
import com.taobao.umipublish.util.ReportUtils;
import com.taobao.umipublish.util.UmiLog;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PublishTracker2 {
    private long startTime;

    /**
     * Fixed keys are filled first with empty-string defaults, then every extraParams entry is
     * copied over them. A key present in extraParams therefore wins, even with a null value, and
     * an inputValue stored by onSubmitStart replaces the inputInfo argument.
     */
    private HashMap<String, String> buildParams(String inputInfo, Map<String, String> extraParams, String code, String msg, String bizcode) {
        HashMap<String, String> params = new HashMap<>();
        String value = extraParams.get("biztype");
        String value1 = extraParams.get("biz_scene");
        String value2 = extraParams.get("bizcode");
        String ugcScene = extraParams.get("ugc_scene");
        params.put("biztype", TextUtils.isEmpty(value) ? "" : value);
        params.put("biz_scene", TextUtils.isEmpty(value1) ? "" : value1);
        params.put("bizcode", TextUtils.isEmpty(value2) ? "" : value2);
        params.put("pub_time", String.valueOf(System.currentTimeMillis() - this.startTime));
        params.put("ugc_scene", TextUtils.isEmpty(ugcScene) ? "" : ugcScene);
        String umiPubSession = extraParams.get("umi_pub_session");
        // Stored under the camel-case key; the umi_pub_session entry itself also arrives through
        // the copy loop below.
        params.put("umiPubSession", umiPubSession);
        params.put("inputValue", inputInfo);
        if (extraParams != null && !extraParams.isEmpty()) {
            for (Map.Entry<String, String> entry : extraParams.entrySet()) {
                params.put(entry.getKey(), entry.getValue());
            }
        }

        if (!TextUtils.isEmpty(msg)) {
            // The message is URL-encoded, so for example a space becomes +.
            params.put("error_msg", URLEncoder.encode(msg));
        }
        if (!TextUtils.isEmpty(code)) {
            params.put("error_code", code);
        }
        // The bizcode argument is reported as error_mapping_code.
        if (!TextUtils.isEmpty(bizcode)) {
            params.put("error_mapping_code", bizcode);
        }
        return params;
    }

    private void reportContentSuccess(Map<String, String> params) {
        HashMap<String, String> contentSuccess = new HashMap<>();
        // Reads session_id, ugcScene, content_id and content_type from the caller's map; the
        // scene, line and biz codes are constants.
        contentSuccess.put("umi_pub_session", params.get("session_id"));
        contentSuccess.put("ugc_scene", params.get("ugcScene"));
        contentSuccess.put("biz_scene", "guangguang");
        contentSuccess.put("biz_line", "qncontent_wireless");
        contentSuccess.put("video_biz_code", "qn_wireless_video_publish");
        contentSuccess.put("photo_biz_code", "qn_wireless_article_publish");
        contentSuccess.put("content_id", params.get("content_id"));
        contentSuccess.put("content_type", params.get("content_type"));
        ReportUtils.reportEvent("Page_UmiPublish_ContentPubSuccess", "Page_UmiPublish", "UmiPublish",
                "", "", contentSuccess);
    }

    /**
     * Writes inputValue into the caller's map, so later reports built from the same map carry it.
     * The timer starts only after this report is sent.
     */
    void onSubmitStart(String inputInfo, Map<String, String> extraParam) {
        if (null != extraParam && (!TextUtils.isEmpty(inputInfo))) {
            extraParam.put("inputValue", inputInfo);
        }
        ReportUtils.reportStat("UmiPublish", "PublishStart", "", extraParam);
        UmiLog.debug("publish", new String[]{"onSubmitStart " + (extraParam != null ? extraParam.toString() : "")});
        this.startTime = System.currentTimeMillis();
    }

    public void onUploadFail(String inputInfo, Map<String, String> params, String uploadCode, String uploadopMessage) {
        HashMap<String, String> uploadFailMap = buildParams(inputInfo, (Map)params, uploadCode, uploadopMessage, "");
        uploadFailMap.put("result", "fail");
        uploadFailMap.put("stage", "upload");
        ReportUtils.reportStat("UmiPublish", "PublishFail", "", uploadFailMap);
        UmiLog.error("publish", new String[]{"onUploadFail " + uploadFailMap.toString()});
    }

    void onSubmitFail(String inputInfo, Map<String, String> extraParam, String code, String message, String bizCode) {
        HashMap<String, String> failMap = buildParams(inputInfo, (Map)extraParam, code, message, bizCode);
        failMap.put("result", "fail");
        failMap.put("stage", "submit");
        // totalTime repeats the pub_time measurement, taken moments later.
        failMap.put("totalTime", String.valueOf(System.currentTimeMillis() - this.startTime));
        ReportUtils.reportStat("UmiPublish", "PublishFail", "",failMap);
        UmiLog.error("publish", new String[]{"onSubmitFail " + failMap.toString()});
    }

    public void onUploadStart(List<UploadItem> uploadItems) {
        // Uses the global BizParams map instead of the submit extras and passes null inputInfo, so
        // no error keys are added and inputValue comes only from that map.
        HashMap<String, String> uploadSucessMap = buildParams(null, BizParams.getInstance().getParams(), null, null, null);
        if (uploadItems != null && !uploadItems.isEmpty()) {
            JSONArray jsonArray = new JSONArray();
            for (UploadItem upload : uploadItems) {
                JSONObject file = new JSONObject();
                file.put("filePath", upload.getFilePath());
                file.put("fileType", upload.getFileType());
                file.put("fileSize", upload.getFileSize());
                jsonArray.add(file);
            }
            uploadSucessMap.put("fileInfo", jsonArray.toString());
        }
        ReportUtils.reportStat("UmiPublish", "UploadStart", "", uploadSucessMap);
        UmiLog.debug("publish", new String[]{"onUploadStart " + uploadSucessMap.toString()});
    }

    void onSubmitSuccess(String submitCode, String inputInfoJson, Map<String, String> params) {
        HashMap<String, String> map = buildParams(inputInfoJson, (Map)params, null, null, null);
        map.put("result", "success");
        map.put("submitResult", submitCode);
        // Success is reported under the module "publish" rather than "UmiPublish", followed by a
        // separate content-success event.
        ReportUtils.reportStat("publish", "", "", map);
        this.reportContentSuccess(params);
        UmiLog.debug("publish", new String[]{"onSubmitSuccess " + map.toString()});
    }
}
