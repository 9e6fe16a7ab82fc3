/*
 * Static handlers that the layout engine calls with a DispatchEvent; most read their input from
 * event.args as a JSONObject. One group reads and writes the process-wide BizParams store, which
 * the two submit handlers then hand to PublishSubmitter. Another group builds Gear TaskRequests,
 * schedules them on GearManager with a listener wrapping the event, and records the returned task
 * id under the calling context in GEAR_TASK_MAP. The rest set the activity's result, delete drafts
 * through a located PublishActionHandler, or send tracking hits.
 */
package com.taobao.umipublish.tnode.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.Keep;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.ac.EngineHost;
import com.taobao.tixel.gear.core.GearManager;
import com.taobao.tixel.gear.core.TaskBuilder;
import com.taobao.tixel.gear.core.TaskRequest;
import com.taobao.tixel.gear.extern.download.DownloadFileTask;
import com.taobao.tixel.gear.extern.smartcover.IntelligentCoverTask;
import com.taobao.tixel.gear.extern.upload.UploadTask2;
import com.taobao.tixel.gear.log.Logger;
import com.taobao.umipublish.biz.params.BizParams;
import com.taobao.umipublish.extension.PublishActionHandler;
import com.taobao.umipublish.extension.ServiceLocator;
import com.taobao.umipublish.tnode.UmiTNodePublishActivity;
import com.taobao.umipublish.tnode.submit.PublishSubmitter;
import com.taobao.umipublish.tnode.submit.UmiMtopSubmit;
import com.taobao.umipublish.util.ReportUtils;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.PatternSyntaxException;

/**
 * 发布器tnode 事件响应器
 */
@Keep
public class UmiPublisherModule {
    /**
     * Public static handlers that each take a EngineHost.DispatchEvent event. Where they answer, they answer through
     * event.callback.
     */
    public static final String TAG = "UmiPublisherModule";
    /**
     * Ids of Gear tasks scheduled from this class, grouped by the hashCode of the Context that
     * scheduled them. This class only adds to it, and SparseArray has no locking of its own.
     */
    public static SparseArray<List<Integer>> GEAR_TASK_MAP = new SparseArray<>();


    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Keep
    public static void submit(EngineHost.DispatchEvent event) {
        Map<String, String> bizParams = BizParams.getInstance().getParams();
        // The submitter receives the BizParams map as it stands when the handler runs.
        new PublishSubmitter().submit(event, bizParams);
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    @Keep
    public static void guangguangSubmit(EngineHost.DispatchEvent event) {
        Map<String, String> bizParams = BizParams.getInstance().getParams();
        // The only difference from submit is this extra publish_type entry.
        bizParams.put("publish_type", "guang");
        new PublishSubmitter().submit(event, bizParams);
    }

    @Keep
    public static void setParam(EngineHost.DispatchEvent event){
        JSONObject params = (JSONObject) event.args;
        // A missing or empty name makes the call a silent no-op. A missing value is passed to
        // putParam as null.
        if(params == null || TextUtils.isEmpty(params.getString("name"))){
            return;
        }
        String name = params.getString("name");
        String value = params.getString("value");
        BizParams.getInstance().putParam(name, value);
    }

    @Keep
    public static void getParam(EngineHost.DispatchEvent event){
        JSONObject params = (JSONObject) event.args;
        // Unlike setParam, a bad name is answered with an invalid_params error, so the caller is
        // not left waiting.
        if(params == null || TextUtils.isEmpty(params.getString("name"))){
            event.callback.respond(event, new EngineHost.CallbackError("invalid_params", "参数错误", "{}"));
            return;
        }
        String name = params.getString("name");
        // Whatever BizParams returns for the name is sent back unchanged.
        Object result = BizParams.getInstance().getParam(name);
        event.callback.respond(event, result);
    }


    /**
     * 参数是json对象
     * */
    @Keep
    public static void setParams(EngineHost.DispatchEvent event){
        JSONObject params = (JSONObject) event.args;
        if(params == null || TextUtils.isEmpty(params.getString("sets"))){
            return;
        }
        JSONObject object = params.getJSONObject("sets");
        Set<Map.Entry<String, Object>> entrySet = object.entrySet();
        Iterator<Map.Entry<String, Object>> entryIterator = entrySet.iterator();
        while (entryIterator.hasNext()) {
            Map.Entry<String, Object> entry = entryIterator.next();
            // Every value is stored as text: null becomes an empty string and any other value goes
            // through toString. For example, {"sets":{"a":1,"b":null}} stores a="1" and b="".
            BizParams.getInstance().putParam(entry.getKey(), entry.getValue() == null ? "" : entry.getValue().toString());
        }
    }

    /**
     * 参数是json数组
     * */
    @Keep
    public static void getParams(EngineHost.DispatchEvent event){
        JSONObject params = (JSONObject) event.args;
        // The array is checked through its string form, so an empty array still passes because its
        // text is "[]". The loop then runs zero times and the answer is {}.
        if(params == null || TextUtils.isEmpty(params.getString("names"))){
            event.callback.respond(event, new EngineHost.CallbackError("invalid_params", "参数错误", "{}"));
            return;
        }
        JSONArray array = params.getJSONArray("names");
        // Answers with one entry per requested name, so ["x","y"] yields an object with keys x and
        // y. A duplicate name just overwrites its own entry.
        JSONObject object = new JSONObject();
        for(int i = 0; i < array.size(); i++) {
            String name = array.getString(i);
            Object value = BizParams.getInstance().getParam(name);
            object.put(name, value);
        }
        event.callback.respond(event, object);
    }

    static void callbackOnError(EngineHost.DispatchEvent event, String code, String msg) {
        // The error is built empty and its fields are filled afterwards; its data part stays null.
        EngineHost.CallbackError error = new EngineHost.CallbackError("", "", null);
        error.code = code;
        error.message = msg;
        event.callback.respond(event, error);
    }

    @Keep
    public static void requestIntelligentCover(EngineHost.DispatchEvent event) {
        // Any missing piece is reported as a system error instead of being dropped.
        if (event == null || event.engine == null || event.args == null) {
            callbackOnError(event, "-1", "system error");
            return;
        }
        JSONObject params = (JSONObject) event.args;
        // The whole args object becomes the task parameters. The result goes to the listener
        // wrapped around the event.
        TaskRequest request = new TaskBuilder().setName("intelligentPicsTask")
                .putParams(params).build();
        int taskId = GearManager.INSTANCE.schedule(request, new JsonResultListener(event));
        recordGearTask(taskId, event.getContext());
    }

    @SuppressWarnings({"ConstantConditions"})
    @Keep
    public static void mtopRequest(EngineHost.DispatchEvent event) {
        // If the event, its callback or its args is missing, the call ends without any response.
        if (event != null && event.callback != null && event.args != null) {
            boolean paramsInvalid = true;

            JSONObject params = (JSONObject) event.args;
            if (params != null) {
                String api = params.getString("api");
                // The request parameters are the full args text, so the api field itself is sent
                // along with the rest. The version is fixed at 1.0.
                String requestParams = params.toJSONString();
                if (!TextUtils.isEmpty(api) && !TextUtils.isEmpty(requestParams)) {
                    paramsInvalid = false;
                    UmiMtopSubmit.requestGet(api, "1.0", requestParams, new RemoteCallbackListener(event));
                }
            }

            // Only reached when no request was sent, which means api was empty.
            if (paramsInvalid) {
                event.callback.respond(event, new EngineHost.CallbackError("-1", "Params Invalid", null));
                return;
            }
        }
    }

    @SuppressWarnings({"ConstantConditions"})
    @Keep
    public static void requestMamaProductPic(EngineHost.DispatchEvent event) {
        if (event == null || event.engine == null || event.args == null) {
            callbackOnError(event, "-1", "system error");
            return;
        }
        JSONObject params = (JSONObject) event.args;
        // Schedules the same task name with the same parameters as requestIntelligentCover; only
        // the listener that receives the result differs.
        TaskRequest request = new TaskBuilder().setName("intelligentPicsTask")
                .putParams(params).build();
        int taskId = GearManager.INSTANCE.schedule(request, new DataResultListener(event));
        recordGearTask(taskId, event.getContext());
    }

    @Keep
    public static void downloadFile(EngineHost.DispatchEvent event) {
        if (event == null || event.engine == null || event.args == null) {
            callbackOnError(event, "-1", "system error");
            return;
        }
        JSONObject params = (JSONObject) event.args;
        // Only fileUrl is checked, but the whole args object is passed to the download task.
        String fileUrl = params.getString("fileUrl");
        if (TextUtils.isEmpty(fileUrl)) {
            callbackOnError(event, "-1", "param error");
            return;
        }
        TaskRequest request = DownloadFileTask.Companion.createTask(false).putParams(params).build();
        int taskId = GearManager.INSTANCE.schedule(request, new UploadPathListener(event));
        recordGearTask(taskId, event.getContext());
    }

    /**
     * 文件上传
     * */
    @SuppressWarnings({"ConstantConditions", "UnusedReturnValue"})
    @Keep
    public static void uploadFile(EngineHost.DispatchEvent event) {
        Logger.logd(TAG, "uploadFile begin");
        if (event == null || event.engine == null || event.args == null) {
            Logger.logd(TAG, "uploadFile fail context invalid");
            callbackOnError(event, "-1", "system error");
            return;
        }
        JSONObject params = (JSONObject) event.args;
        String filePath = params.getString("filePath");
        String bizCode = params.getString("bizCode");
        // The path must name a file that exists on this device, and a bizCode must be present.
        // Otherwise a param error is returned before any task is built.
        if (TextUtils.isEmpty(filePath) || !new File(filePath).exists() || TextUtils.isEmpty(bizCode)) {
            Logger.logd(TAG, "uploadFile fail file invalid");
            callbackOnError(event, "-1", "param error");
            return;
        }
        // Only these two values are forwarded, with bizCode sent under the key bizType, and the
        // task is built with its cache disabled.
        TaskRequest request = UploadTask2.Companion.newTask(false).disableCache()
                .putParam("bizType", bizCode).putParam("filePath", filePath).build();
        int taskId = GearManager.INSTANCE.schedule(request, new UploadFileListener(event));
        recordGearTask(taskId, event.getContext());
    }

    /**
     * Does nothing without a context, so such tasks still run but are not recorded.
     */
    private static void recordGearTask(int taskId, Context context) {
        if (context == null) {
            return;
        }
        // The key is the context's hashCode. The first task for a context creates its list and
        // later ones append, so three uploads from one activity leave three ids under that key.
        int key = context.hashCode();
        List<Integer> list = GEAR_TASK_MAP.get(key);
        if (list == null) {
            list = new ArrayList<>();
            GEAR_TASK_MAP.put(key, list);
        }
        list.add(taskId);
    }

    @Keep
    public static void requestSmartCover(EngineHost.DispatchEvent event) {
        if (event == null || event.engine == null || event.args == null) {
            callbackOnError(event, "-1", "system error");
            return;
        }
        JSONObject params = (JSONObject) event.args;

        String fileId = params.getString("fileId");
        if (TextUtils.isEmpty(fileId)) {
            callbackOnError(event, "-1", "param error");
            return;
        }
        // Only fileId is taken from args; the business line and the count of 8 are fixed here.
        TaskRequest request = IntelligentCoverTask.Companion.buildCoverFunction(false)
                .putParam("bizLine", "guangguang")
                .putParam("fileId", fileId).putParam("num", 8).build();
        int taskId = GearManager.INSTANCE.schedule(request, new UploadResultListener(event));
        recordGearTask(taskId, event.getContext());
    }

    @Keep
    public static void setCallbackResult(EngineHost.DispatchEvent event) {
        // If no activity is found for the event, or there are no args, nothing is set.
        FragmentActivity activity = ContextActivityHelper.getActivity(event);
        if (activity == null) {
            return;
        }
        JSONObject params = (JSONObject) event.args;
        if (params == null) {
            return;
        }
        // success is read as text, so only a case-insensitive "true" or a boolean true counts, and
        // a missing value is false.
        boolean isSuccess = Boolean.parseBoolean(params.getString("success"));
        int result = -1;
        String successData = null;
        // A success without data is handled as a failure, so {"success":true} cancels.
        if (isSuccess && params.get("data") != null) {
            successData = params.get("data").toString();
            Intent intent = new Intent();
            intent.putExtra("umi_publish_result_data", successData);
            activity.setResult(Activity.RESULT_OK, intent);
        } else {
            // result stays -1 on success and becomes 0 otherwise. The intent extra written below
            // uses this value.
            result = 0;
            activity.setResult(Activity.RESULT_CANCELED, null);
        }
        // For the publish activity the outcome is also kept on its own launch intent, and
        // successData is null on failure.
        if (activity instanceof UmiTNodePublishActivity) {
            activity.getIntent().putExtra("umi_publish_result", result);
            activity.getIntent().putExtra("umi_publish_success_data", successData);
        }
    }

    @Keep
    public static void deleteNativeCache(EngineHost.DispatchEvent event) {
        JSONObject params = (JSONObject) event.args;
        if (params == null) {
            return;
        }
        // If no PublishActionHandler is registered, the request is dropped silently.
        PublishActionHandler handler = ServiceLocator.getService(PublishActionHandler.class);
        if (handler != null) {
            handler.deleteDrafts(event.getContext(), params);
        }
    }

    @Keep
    public static void qinpaiUTCommit(EngineHost.DispatchEvent event) {
        if (event == null || event.args == null) {
            return;
        }
        JSONObject params = (JSONObject) event.args;
        Map<String, String> properties = new HashMap<>();
        // Entries of the nested args object become string properties for the hit, with null values
        // stored as empty strings.
        JSONObject args = params.getJSONObject("args");
        if (args != null && args.size() > 0) {
            for (Map.Entry<String, Object> item : args.entrySet()) {
                properties.put(item.getKey().toString(), item.getValue() == null ? "" : item.getValue().toString());
            }
        }
        // An spm-cnt inside args takes precedence over a top-level spm-cnt.
        String spmStr = properties.get("spm-cnt");
        if (TextUtils.isEmpty(spmStr)) {
            spmStr = params.getString("spm-cnt");
        }
        String spma = "";
        String spmb = "";
        String spmc = "";
        if (!TextUtils.isEmpty(spmStr)) {
            // One fixed text is replaced before splitting, and the rewritten value is also what
            // goes out in the properties.
            spmStr = spmStr.replace("a21b47","qncontent_wireless");
            properties.put("spm-cnt",spmStr);
            String[] spmcnts = tryGetSpmcnts(spmStr);
            // Segments are taken from index 1 on. For "p0.p1.p2.p3", spma is p1, spmb is p2 and
            // spmc is p3. "p0.p1" sets only spma, and segments past index 3 are ignored. A value
            // with no dot leaves spma empty.
            if (spmcnts != null && spmcnts.length > 1) {
                if (spmcnts.length == 2) {
                    spma = spmcnts[1];
                } else if (spmcnts.length == 3) {
                    spma = spmcnts[1];
                    spmb = spmcnts[2];
                } else {
                    spma = spmcnts[1];
                    spmb = spmcnts[2];
                    spmc = spmcnts[3];
                }
            }
        }
        // A missing eventId reads as 0.
        int eventId = params.getIntValue("eventId");
        // With spma present, the hit goes through ReportUtils: as a stat for event id 2101 and as
        // a counter for any other id. Without spma, a plain hit is built from pageName, eventId
        // and arg1 to arg3.
        if (!TextUtils.isEmpty(spma)) {
            if (eventId == 2101) {
                ReportUtils.reportStat(spma, spmb, spmc, properties);
            } else {
                ReportUtils.reportCounter(spma, spmb, spmc, properties);
            }
        } else {
            String p1 = params.getString("arg1");
            String p2 = params.getString("arg2");
            String p3 = params.getString("arg3");
            UTHitBuilders.UTHitBuilder builder = new UTHitBuilders.UTHitBuilder();
            builder.setProperty("_field_page", params.getString("pageName"));
            builder.setProperty("_field_event_id", String.valueOf(eventId));
            builder.setProperty("_field_arg1", p1);
            builder.setProperty("_field_arg2", p2);
            builder.setProperty("_field_arg3", p3);
            // The args properties are added last, and only when there are any.
            if (!properties.isEmpty()) {
                builder.setProperties(properties);
            }
            UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
        }
    }

    private static String[] tryGetSpmcnts(String spmStr) {
        String[] spmcnts = null;
        try {
            // split drops trailing empty strings, so "p0.p1." gives two segments. If split throws,
            // null is returned and the caller treats it as no segments.
            spmcnts = spmStr.split("\\.");
        } catch (PatternSyntaxException pe) {
            pe.printStackTrace();
        }
        return spmcnts;
    }

    @Keep
    public static void startPreAudit(EngineHost.DispatchEvent event) {
        if (event == null || event.engine == null || event.args == null) {
            callbackOnError(event, "-1", "context or args is empty");
            return;
        }
        JSONObject params = (JSONObject) event.args;
        String videoFileId = params.getString("videoFileId");
        String coverFileUrl =  params.getString("coverFileUrl");
        // At least one of the two identifiers is required; either one alone is enough.
        if (TextUtils.isEmpty(videoFileId) && TextUtils.isEmpty(coverFileUrl)) {
            callbackOnError(event, "-1", "params is empty");
            return;
        }
        // This taskId is a caller-supplied string passed to the task. It is separate from the
        // scheduler id taskId2 recorded below.
        String taskId = params.getString("taskId");
        if (taskId == null) {
            taskId = "";
        }
        String videoPath = params.getString("videoPath");
        if (videoPath == null) {
            videoPath = "";
        }
        // Every parameter is sent as a string, with null replaced by an empty one.
        TaskRequest request = new TaskBuilder().setName("preCheckDoTask")
                .putParam("taskId", taskId).putParam("coverUrl", coverFileUrl == null ? "" : coverFileUrl)
                .putParam("videoFileId", videoFileId == null ? "" : videoFileId).putParam("videoPath", videoPath == null ? "" : videoPath)
                .build();
        int taskId2 = GearManager.INSTANCE.schedule(request, new PreAuditListener(event));
        recordGearTask(taskId2, event.getContext());
    }
}
