package com.alibaba.android.umbrella.weex;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.umbrella.core.UmbrellaProvider;
import com.alibaba.android.umbrella.link.LinkLogLevel;
import com.alibaba.android.umbrella.link.UMLinkLogInterface;
import com.alibaba.android.umbrella.link.export.ExtInfoConverter;
import com.alibaba.android.umbrella.link.export.UMDimKey;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

import java.util.Map;

/**
 * Weex module that passes link-log calls from JS straight to the shared umbrella log interface.
 * All three methods are marked to run off the UI thread.
 */
public class UmbrellaWeexModule extends WXModule {

    /**
     * Fetched once, when the module instance is created, and reused by every call.
     */
    private final UMLinkLogInterface umbrella = UmbrellaProvider.getLinkLog();

    /**
     * H2/H5页面或外部数据打点（失败）
     *
     * @param module       采集模块
     * @param pointId      采集点ID
     * @param aggregation  是否聚合
     * @param businessName 关联业务名
     * @param data         采集日志
     * @param dimensions   保留参数
     * @param errorCode    错误码
     * @param errorMsg     错误信息
     */
    @JSMethod(uiThread = false)
    public void commitFailure(String module, String pointId, String aggregation, String businessName, String data, Map<String, String> dimensions
            , String errorCode, String errorMsg) {
        // Arguments are forwarded unchecked and in the same order.
        umbrella.commitFailure(module, pointId, aggregation, businessName, data, dimensions, errorCode, errorMsg);
    }

    /**
     * H2/H5页面或外部数据打点（成功）
     *
     * @param module       采集模块
     * @param pointId      采集点ID
     * @param aggregation  是否聚合
     * @param businessName 关联业务名
     * @param data         采集日志
     * @param dimensions   保留参数
     */
    @JSMethod(uiThread = false)
    public void commitSuccess(String module, String pointId, String aggregation, String businessName, String data, Map<String, String> dimensions) {
        umbrella.commitSuccess(module, pointId, aggregation, businessName, data, dimensions);
    }

    /**
     * H2/H5页面或外部数据打点
     *
     * @param businessTag 日志业务归属
     * @param key         日志requestId或者其他
     * @param content     日志内容
     * @param level       日志类型打点
     */
    @JSMethod(uiThread = false)
    public void logInfo(@NonNull String businessTag, @NonNull final String key, @NonNull String content, @Nullable LinkLogLevel level,
                        @Nullable Map<UMDimKey, Object> dimensions, @Nullable Map<String, Object> extInfo) {
        // Only extInfo is converted before forwarding. A null level or null dimensions are passed
        // through unchanged.
        umbrella.logInfo(businessTag, key, content, level, dimensions, ExtInfoConverter.convert(extInfo));
    }

}
