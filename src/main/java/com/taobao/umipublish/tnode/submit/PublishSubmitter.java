/*
 * Drives a publish from a TNode dispatch event to the mtop submit call. submit validates the event
 * arguments and merges string-valued extraParams into the extra map. It then takes one of three
 * routes: hand the work to the background publish service and wait on an AsyncSubmitReceiver,
 * submit image posts directly, or check the referenced files and upload them first, with
 * UploadListener calling submitRequest once the batch succeeds. submitRequest shapes the request
 * body for two known API names, falls back to the extra map otherwise, and posts through
 * UmiMtopSubmit. The tracker field is shared with the receiver and listener, which report through
 * it.
 */
package com.taobao.umipublish.tnode.submit;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.ac.EngineHost;
import com.taobao.tao.log.TLog;
import com.taobao.tixel.gear.core.GearManager;
import com.taobao.umipublish.ayscpublish.UmiPublishService;
import com.taobao.umipublish.biz.params.BizParams;
import com.taobao.umipublish.tnode.module.ContextActivityHelper;
import com.taobao.umipublish.tnode.submit.upload.UploadBatch;
import com.taobao.umipublish.util.ReportUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import mtopsdk.mtop.domain.MtopResponse;

public class PublishSubmitter {

    /**
     * Walks inputInfo and registers its media files into an UploadBatch; it is used both for the
     * existence check and for the real upload.
     */
    private MediaPlaceholderResolver fileTaskBuilder = new MediaPlaceholderResolver();
    private UmiMtopSubmit mtopSubmit = new UmiMtopSubmit();


    /**
     * Minimum gap in milliseconds between two accepted submit calls.
     */
    private static final int MAX_DELAY = 3000;
    /**
     * Static, so the fast-click window is shared by every PublishSubmitter instance in the
     * process.
     */
    private static long lastClickTime = 0;
    PublishTracker2 tracker;

    private boolean allFilesExist(JSONObject inputInfo) {
        // This batch is only walked and queried, never started, so nothing is uploaded here.
        UploadBatch batch = new UploadBatch();

        fileTaskBuilder.walkJson(batch, inputInfo);

        return batch.allFilesExist();
    }

    private void startUpload(JSONObject inputInfo, UploadBatch.BatchListener listener){
        // A fresh batch is walked again instead of reusing the one from allFilesExist, and the
        // listener is attached before start is called.
        UploadBatch batch = new UploadBatch();

        fileTaskBuilder.walkJson(batch, inputInfo);
        batch.setListener(listener);
        batch.start();
    }

    /**
     * Returns silently, with no error callback, when no activity can be found for the event or
     * BizParams reports destroy.
     */
    void submitRequest(EngineHost.DispatchEvent context, String api, String apiVersion, String triggerName, String formName, JSONObject inputInfo, JSONObject session, Map<String, String> extra) {
        Activity activity = ContextActivityHelper.getActivity(context);
        if (null == activity) {
            TLog.loge("umipublish","submit1", "activity null return");
            return;
        }

        if (BizParams.getInstance().isDestroy()) {
            GearManager.INSTANCE.getCallback().reportStat("UmiPublish", "PublishSubmitCancel", "destroy", null);
            return;
        }

        //上报发布开始
        long start = System.currentTimeMillis();
        GearManager.INSTANCE.getCallback().reportStat("UmiPublish", "PublishSubmitRequest", "start", null);

        JSONObject requestJson = null;
        // For this API the media list is rebuilt and sent inside inputInfo itself, while
        // requestJson carries only the session, the scene and any _publishParams.
        if (TextUtils.equals(api, "mtop.taobao.media.guang.publish")) {
            // 钱牛的接口调用
            TLog.loge("umipublish","submit1", "qianniu interface");
            try {
                JSONObject data = (JSONObject) context.args;
                JSONObject requestBody = data.getJSONObject("requestBody");
                JSONArray body = new JSONArray();
                // When a standard cover exists it is always the first entry of the media array.
                if (inputInfo.containsKey("standardCover")) {
                    JSONObject cover  = inputInfo.getJSONObject("standardCover");
                    JSONObject coverItem = new JSONObject();
                    coverItem.put("mediaType", "cover");
                    coverItem.put("url", cover.getString("origin"));
                    // Width is used only when cover_width in extra is all digits, so "720" becomes
                    // 720 and "720px" is skipped. A digit string too large for an int makes
                    // parseInt throw into the catch below.
                    if (extra.containsKey("cover_width") && !TextUtils.isEmpty(extra.get("cover_width")) && TextUtils.isDigitsOnly(extra.get("cover_width"))) {
                        coverItem.put("width", Integer.parseInt(extra.get("cover_width")));
                    }
                    if (extra.containsKey("cover_height") && !TextUtils.isEmpty(extra.get("cover_height")) && TextUtils.isDigitsOnly(extra.get("cover_height"))) {
                        coverItem.put("height", Integer.parseInt(extra.get("cover_height")));
                    }
                    body.add(coverItem);
                }
                if (inputInfo.containsKey("body")) {
                    JSONArray jsonArray =  inputInfo.getJSONArray("body");
                    // Only the first body element is used, copied through a JSON round trip so
                    // that the media entry is a separate object from inputInfo's body.
                    JSONObject video = jsonArray.getJSONObject(0);
                    body.add(JSON.parseObject(video.toJSONString()));

                }else if (inputInfo.containsKey("images")) {
                    inputInfo.put("publishType", "article");
                    JSONArray images = inputInfo.getJSONArray("images");
                    for (int i = 0; i < images.size(); i++) {
                        JSONObject img = (JSONObject) images.get(i);
                        JSONObject image1 = new JSONObject();
                        image1.put("mediaType", "photo");
                        image1.put("source",  img.get("source"));
                        image1.put("url",  img.get("origin"));
                        image1.put("width", img.get("width"));
                        image1.put("height", img.get("height"));
                        body.add(image1);
                    }
                }

                inputInfo.put("media", body);
                // Keys from requestBody overwrite same-named keys already in inputInfo, including
                // media if requestBody has one.
                inputInfo.putAll(requestBody);
                requestJson = new JSONObject();
                // Uses the caller's session id when extra has a non-empty one, otherwise a random
                // UUID; the id is not written back into extra.
                requestJson.put("umi_pub_session", !TextUtils.isEmpty(extra.get("umi_pub_session"))? extra.get("umi_pub_session"):UUID.randomUUID().toString());
                requestJson.put("ugc_scene", requestBody.getString("ugcScene"));
                JSONObject params = requestBody.getJSONObject("_publishParams");
                if (params != null) {
                    // _publishParams entries are merged last, so they override the two keys set
                    // above.
                    requestJson.putAll(params);
                }
            } catch (Exception e) {
                // 已创建的 requestJson 保留，仍继续提交
                HashMap<String, String> params = new HashMap<>();
                params.put("param_error", e.getMessage());
                ReportUtils.reportStat("UmiPublish", "PublishSubmitRequest", "param_error", params);
            }

        } else  if (TextUtils.equals(api, "mtop.alibaba.tspeditor.app.guang.publish")) {
            // 通用的发布
            TLog.loge("umipublish","submit1", "guang interface");
            try {
                JSONObject data = (JSONObject) context.args;
                // Here the event's requestBody becomes the request itself, and the cover and video
                // are added to it.
                requestJson = data.getJSONObject("requestBody");
                if (inputInfo.containsKey("standardCover")) {
                    JSONObject cover  = inputInfo.getJSONObject("standardCover");
                    JSONObject coverItem = new JSONObject();
                    coverItem.put("mediaType", "cover");
                    coverItem.put("url", cover.getString("origin"));
                    if (extra.containsKey("cover_width") && !TextUtils.isEmpty(extra.get("cover_width")) && TextUtils.isDigitsOnly(extra.get("cover_width"))) {
                        coverItem.put("width", Integer.parseInt(extra.get("cover_width")));
                    }
                    if (extra.containsKey("cover_height") && !TextUtils.isEmpty(extra.get("cover_height")) && TextUtils.isDigitsOnly(extra.get("cover_height"))) {
                        coverItem.put("height", Integer.parseInt(extra.get("cover_height")));
                    }
                    JSONArray cover_type = new JSONArray();
                    cover_type.add(coverItem);
                    requestJson.put("cover", cover_type);
                }

                if (inputInfo.containsKey("body")) {
                    JSONArray jsonArray =  inputInfo.getJSONArray("body");
                    // Only the fileId of the first body element is sent, wrapped as a video item.
                    JSONObject video = jsonArray.getJSONObject(0);
                    JSONObject video_type1 = new JSONObject();
                    video_type1.put("mediaType", "video");
                    video_type1.put("fileId", video.getString("fileId") );
                    requestJson.put("video", video_type1);
                }
            } catch (Exception e) {
                HashMap<String, String> params = new HashMap<>();
                params.put("param_error", e.getMessage());
                ReportUtils.reportStat("UmiPublish", "PublishSubmitRequest", "param_error", params);
                // Unlike the branch above, any failure here discards the partial request, so the
                // extra-map fallback below is used.
                requestJson = null;
            }
        }

        //如果请求参数为空，直接用 extra 构造
        if (null == requestJson) {
            TLog.loge("umipublish","submit1", "guess interface");
            // Also reached for any API name other than the two above; extra is round-tripped
            // through JSON to become the request body.
            requestJson = JSON.parseObject(JSON.toJSONString(extra));
        }

        TLog.loge("umipublish","submit1", "json:" + (requestJson == null ? "param error": requestJson.toJSONString()));
        // postSubmit returns without any request when requestJson is null, and in that case the
        // response listener never runs.
        mtopSubmit.postSubmit(api, apiVersion, triggerName, formName, inputInfo, session, requestJson, new SubmitResponseListener(this, extra, context, inputInfo, start));

    }

    private void uploadThenSubmit(EngineHost.DispatchEvent context, Map<String, String> extra, String api,String apiVersion, String triggerName, String formName, JSONObject session, JSONObject inputInfo) {
        // On whole-batch success UploadListener calls submitRequest with these same arguments; a
        // failed item is reported as an upload error instead.
        startUpload(inputInfo, new UploadListener(this, context, api, apiVersion, triggerName, formName, inputInfo, session, extra));
    }

    /**
     * Adds the response text under mt_rsp to the given map, which is changed in place, or to a new
     * map when null. It then reports the map under the given arg and code.
     */
    final void logMtopResponse(String arg, String errorCode, MtopResponse mtpRsp, Map<String, String> params) {
        if (params == null) {
            params = new HashMap<>();
        }

        String msg = mtpRsp == null ? "null" : mtpRsp.toString();
        params.put("mt_rsp", msg);
        ReportUtils.reportStat("UmiPublish", arg, errorCode, params);
    }

    /**
     * Example: after a call accepted at 10000 ms, a call at 12500 is rejected (2500 < 3000) and
     * does not move the window, while a call at 13000 is accepted. The timestamp is updated only
     * on acceptance.
     */
    private boolean isFastClick() {
        long currentTime = System.currentTimeMillis();
        if ((currentTime - lastClickTime) < MAX_DELAY) {
            return true;
        } else {
            lastClickTime = currentTime;
            return false;
        }
    }

    private void initTracker(EngineHost.DispatchEvent context) {
        Activity activity = (Activity) context.getContext();
        tracker = new PublishTracker2();
    }


    @RequiresApi(
            api = 17
    )
    public void submit(EngineHost.DispatchEvent context, Map<String, String> extra) {
        // The check runs before argument validation, so even a call that fails validation opens a
        // new 3-second window.
        if (isFastClick()) {
            TLog.loge("umipublish","submit", "submit fastclick return");
            return;
        }

        JSONObject data = (JSONObject) context.args;

        // Replaces any earlier tracker, so a submit that is still in flight reports through the
        // new instance.
        initTracker(context);
        if (data == null || data.isEmpty()) {
            TLog.loge("umipublish","submit", "submit args empty return");
            return;
        }

        String api = data.getString("api");
        String apiVersion = data.getString("apiVersion");
        String triggerName = data.getString("triggerName");
        String formName = data.getString("formName");
        JSONObject session = data.getJSONObject("session");
        JSONObject inputInfo = data.getJSONObject("inputInfo");
        JSONObject requestBody = data.getJSONObject("extraParams");

        // 补充额外的数据
        if (requestBody != null && requestBody.size() > 0) {
            Set<Map.Entry<String, Object>> entries = requestBody.entrySet();
            for (Map.Entry<String, Object> entry : entries) {
                Object valueObject = entry.getValue();
                if (!(valueObject instanceof String)) {
                    continue;
                }
                String value = (String) valueObject;
                extra.put(entry.getKey(), value);
            }
        }

        // apiVersion and session are not checked and may be null from here on.
        if (TextUtils.isEmpty(api) || TextUtils.isEmpty(formName) || TextUtils.isEmpty(triggerName) || null == extra || null == inputInfo) {
            TLog.loge("umipublish","submit", "args:" + data.toJSONString());
            context.callback.onError(context, FailureFactory.uploadFailure(inputInfo));
            return;
        }

        Activity activity = (Activity) context.getContext();


        // The receiver is registered before the service starts, so the service's result broadcast
        // has a listener. The whole event args travel to the service as one JSON string.
        if(BizParams.getInstance().isAsyncMergeVideo()){
            LocalBroadcastManager.getInstance(activity).registerReceiver(new AsyncSubmitReceiver(this, extra, context, api, apiVersion, triggerName, session, inputInfo), new IntentFilter("com.taobao.umipublish.ayscpublish.asyncPublishFormSubmit") );
            Intent intent = new Intent(activity, UmiPublishService.class);
            intent.putExtra("action_command","asyncPublishFormSubmit");
            intent.putExtra("submit_info",data.toJSONString());
            activity.startService(intent);
            return;
        }

        // Records the start for the two synchronous routes; the async route records it in
        // AsyncSubmitReceiver.
        tracker.onSubmitStart(inputInfo.toString(), extra);
        // Posts with images skip the file check and the upload and are submitted at once.
        if(inputInfo.containsKey("images")){
            submitRequest(context, api, apiVersion, triggerName, formName, inputInfo, session, extra);
        } else {
            // Missing local files abort the publish. A toast is shown and the activity is finished
            // unless it is already finishing or destroyed, and no error callback is sent.
            if (!allFilesExist(inputInfo)) {
                Toast.makeText(activity.getApplicationContext(), "上传文件丢失，请退出重试！", Toast.LENGTH_SHORT).show();
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    activity.finish();
                }
                TLog.loge("umipublish", "submit", "file not exist");
                return;
            }
            uploadThenSubmit(context, extra, api, apiVersion, triggerName, formName, session, inputInfo);
        }
    }

    /**
     * Builds CallbackError objects whose payload carries the inputs back under backInputInfo,
     * together with the stage that failed.
     */
    static class FailureFactory {
        static EngineHost.CallbackError uploadFailure(JSONObject inputInfo){
            JSONObject error = new JSONObject();
            error.put("backInputInfo", inputInfo);
            error.put("stage", "upload");
            // Upload failures use the fixed code 1000 and a fixed message, which is also set as
            // originalMessage.
            EngineHost.CallbackError callbackError = new EngineHost.CallbackError("1000", "上传失败", error);
            callbackError.originalMessage = "上传失败";
            return callbackError;
        }

        static EngineHost.CallbackError mtopFailure(MtopResponse mtopResponse, JSONObject inputInfo){
            // The code and message come straight from the mtop response, which must be non-null.
            String errorCode = mtopResponse.getRetCode();
            String errorMsg = mtopResponse.getRetMsg();

            return buildFailure(errorCode, errorMsg, inputInfo);
        }

        static EngineHost.CallbackError buildFailure(String errorCode, String errorMsg, JSONObject inputInfo){
            JSONObject error = new JSONObject();
            error.put("backInputInfo", inputInfo);
            error.put("stage", "mtop");
            // The visible message joins message and code. For example, retMsg "busy" and retCode
            // "FAIL_SYS" give "busy_FAIL_SYS", while originalMessage keeps just "busy".
            EngineHost.CallbackError callbackError = new EngineHost.CallbackError(errorCode, errorMsg+"_"+errorCode, error);
            callbackError.originalMessage = errorMsg;
            return callbackError;
        }

    }
}
