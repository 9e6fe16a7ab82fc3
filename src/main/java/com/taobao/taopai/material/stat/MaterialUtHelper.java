/*
 * Static helpers that report material events (unzip failures, request failures and successes,
 * resource usage, filtering, and MAI dependency downloads) to the UT analytics default tracker.
 * Each call builds one hit, fills in string properties and sends it right away, with no state
 * shared between calls. Failure, resource and filter events use control hits under
 * "TaoPaiSDK"/"Material" and are told apart by _field_arg2. Request successes use custom hits on
 * the "TaoPaiSDK" page, and the MAI download result uses a generic hit with its own page, arg1 and
 * event id.
 */
package com.taobao.taopai.material.stat;

import com.taobao.taopai.common.TpError;
import com.taobao.taopai.material.maires.MaiResDependenceList;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

public class MaterialUtHelper {

    /**
     * Shared by statFail and statSuccessFromNet, so network failures and successes carry the same
     * arg2 value.
     */
    private static final String ARG2_REQUEST = "Request";

    public static void statUnzipFail(String bizType, String unzipDetail, String error) {
        /*
         *   压缩包解压失败埋点
         */
        UTHitBuilders.UTControlHitBuilder builder = new UTHitBuilders.UTControlHitBuilder("TaoPaiSDK", "Material");
        // arg2 marks the event kind, and arg3 carries the detail of what failed to unzip.
        builder.setProperty("_field_arg2", "unzip_fail");
        builder.setProperty("_field_arg3", unzipDetail);
        builder.setProperty("error", error);
        builder.setProperty("biz_line", bizType);
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

    public static void statFail(String bizType, String instanceID, String param,
                                String errorCode, String errorMsg, long costTime) {
        // Sends a request failure with arg3 fixed to "Error"; the cost time is sent as a decimal
        // string, e.g. 350 becomes "350".
        UTHitBuilders.UTControlHitBuilder builder = new UTHitBuilders.UTControlHitBuilder("TaoPaiSDK", "Material");
        builder.setProperty("_field_arg2", ARG2_REQUEST);
        builder.setProperty("_field_arg3", "Error");
        builder.setProperty("biz_line", bizType);
        builder.setProperty("param", param);
        builder.setProperty("time", String.valueOf(costTime));
        builder.setProperty("action_event", instanceID);
        builder.setProperty("code", errorCode);
        builder.setProperty("message", errorMsg);
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

    public static void statSuccessFromCache(String bizType, String instanceID) {
        /*
         *  接口请求成功[缓存]
         */
        UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder("Material");
        // Unlike the network success, a cache success sets no _field_arg2 and no time, and "from"
        // separates the two.
        builder.setEventPage("TaoPaiSDK");
        builder.setProperty("biz_line", bizType);
        builder.setProperty("action_event", instanceID);
        builder.setProperty("from", "cache");
        builder.setProperty("action_result", "success");
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

    public static void statSuccessFromNet(String bizType, String instanceID, long costTime) {
        /*
         *  接口请求成功[网络]
         */
        UTHitBuilders.UTCustomHitBuilder utCustomHitBuilder = new UTHitBuilders.UTCustomHitBuilder("Material");
        utCustomHitBuilder.setEventPage("TaoPaiSDK");
        utCustomHitBuilder.setProperty("_field_arg2", ARG2_REQUEST);
        utCustomHitBuilder.setProperty("biz_line", bizType);
        utCustomHitBuilder.setProperty("action_event", instanceID);
        utCustomHitBuilder.setProperty("from", "net");
        utCustomHitBuilder.setProperty("action_result", "success");
        utCustomHitBuilder.setProperty("time", String.valueOf(costTime));
        UTAnalytics.getInstance().getDefaultTracker().send(utCustomHitBuilder.build());
    }

    public static void statResourceUsage(String logId, String errorCode, String errorMsg) {
        UTHitBuilders.UTControlHitBuilder utControlHitBuilder = new UTHitBuilders.UTControlHitBuilder("TaoPaiSDK", "Material");
        // The log id goes in arg3, so each resource event is keyed by that id rather than by a
        // business line.
        utControlHitBuilder.setProperty("_field_arg2", "resource");
        utControlHitBuilder.setProperty("_field_arg3", logId);
        utControlHitBuilder.setProperty("errorCode", errorCode);
        utControlHitBuilder.setProperty("errorMsg", errorMsg);
        UTAnalytics.getInstance().getDefaultTracker().send(utControlHitBuilder.build());
    }

    public static void statFilter(int errorType, int type, String identifier) {
        UTHitBuilders.UTControlHitBuilder utControlHitBuilder = new UTHitBuilders.UTControlHitBuilder("TaoPaiSDK", "Material");
        utControlHitBuilder.setProperty("_field_arg2", "Filter");
        // Numeric inputs are sent as strings; for example, errorType 2 and type 5 become "2" and
        // "5", while filter_type is always the fixed value "cloudgame".
        utControlHitBuilder.setProperty("_field_arg3", String.valueOf(errorType));
        utControlHitBuilder.setProperty("material_type", String.valueOf(type));
        utControlHitBuilder.setProperty("filter_type", "cloudgame");
        utControlHitBuilder.setProperty("filter_info", identifier);
        UTAnalytics.getInstance().getDefaultTracker().send(utControlHitBuilder.build());
    }

    /**
     * MAI素材资源依赖下载结果埋点，item 为空时不上报素材标识、分组和类型
     */
    public static void statMAIDependenceResult(MaiResDependenceList.MaiResDependenceItem item, TpError error, long totalCostTime, long downloadCostTime) {
        // A plain UTHitBuilder sets page, arg1 and event id explicitly here, whereas the other
        // methods get them from the specialised builder constructors.
        UTHitBuilders.UTHitBuilder builder = new UTHitBuilders.UTHitBuilder();
        builder.setProperty("_field_page", "TixelMAIDependenceDownload");
        builder.setProperty("_field_arg1", "DownloadComplete");
        builder.setProperty("_field_event_id", "19999");
        // The three material properties are omitted entirely, not sent as "null", when there is no
        // item.
        if (item != null) {
            builder.setProperty("materialIdentifier", String.valueOf(item.id));
            builder.setProperty("materialGroup", String.valueOf(item.materialGroup));
            builder.setProperty("materialType", String.valueOf(item.materialType));
        }
        // error is read without a null check, so callers must always pass a TpError.
        builder.setProperty("errorType", String.valueOf(error.errorType));
        builder.setProperty("errorCode", error.errorCode);
        builder.setProperty("errorMsg", error.errorMsg);
        // The total cost and the download cost are reported separately, both in whatever unit the
        // caller measured.
        builder.setProperty("totalCost", String.valueOf(totalCostTime));
        builder.setProperty("downloadCost", String.valueOf(downloadCostTime));
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }
}
