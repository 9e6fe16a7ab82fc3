/*
 * Holds the process-wide Mtop switches as one singleton. Most getters read fields of the shared
 * RemoteConfig object live on each call, and a few turn on only when LocalConfig and RemoteConfig
 * both agree. Other flags are cached from an A/B feature class that the static block finds by
 * reflection, together with its isFeatureOpened(Context, String) method. Those flags stay false
 * until init(Context) runs, and some getters also AND them with a remote switch. The public set
 * and map fields are not written anywhere in this class.
 */
package mtopsdk.mtop.global;

import android.content.Context;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import mtopsdk.common.init.SwitchInitDelegate;
import mtopsdk.common.util.LocalConfig;
import mtopsdk.common.util.RemoteConfig;
import mtopsdk.common.util.StringUtils;
import mtopsdk.common.util.TBSdkLog;

/**
 * Mtop全局开关配置管理类
 */
public class SwitchConfig {

    /**
     * Created first during static initialization, before remoteConfig, localConfig and the static
     * block are set; this works only because the empty constructor reads no static state, and a
     * constructor that used remoteConfig would see null.
     */
    private static final SwitchConfig INSTANCE = new SwitchConfig();
    private static final RemoteConfig remoteConfig;
    private static final LocalConfig localConfig;
    private static SwitchInitDelegate initDelegate = null;

    /**
     * Both stay null when the A/B class or its method can't be found. Every later invoke then
     * throws NullPointerException, which the callers catch, so A/B flags read as false.
     */
    private static Class abGlobalClass = null;
    private static Method featureOpenedMethod = null;

    /**
     * 单接口API_LOCK interval. {key: apiKey, value: interval}
     */
    private static volatile Map<String, String> apiLockIntervals = new ConcurrentHashMap<>(8);
    public static final Map<String, String> errorMappings;
    public static final HashSet<String> sessionErrorCodes;
    /**
     * These flags, together with statCommitAsyncEnabled, streamCallbackOptEnabled and
     * vThreadEnabled below, start false, and initAbGlobalSwitches is the only code here that
     * writes them.
     */
    private boolean jsBridgeTimeoutEnabled = false;
    /**
     * cancel connect and read timeout
     */
    private boolean cancelConnReadTimeoutEnabled = false;
    /**
     * Optimize thread alive time
     */
    private boolean optThreadAliveTimeEnabled = false;
    /**
     * optimize stream data parse
     */
    private boolean optStreamParseEnabled = false;
    /**
     * Use StreamJson for JSON parsing
     */
    private boolean streamJsonEnabled = false;
    /**
     * Use StreamJsonParseObject for JSON parsing
     */
    private boolean streamJsonParseObjectEnabled = false;
    /**
     * Use fastjson 2 for JSON parsing
     */
    private boolean fastJson2Enabled = false;
    /**
     * Use fastjson 1 for JSON parsing
     */
    private boolean fastJson1Enabled = false;
    private boolean unitSwitch = true;
    private boolean defaultEnabled = true;
    /**
     * These public sets start null and nothing in this class assigns them, so readers must handle
     * null, as isBlockedApi does.
     */
    public volatile Set<String> pendingApis = null;
    public volatile Set<String> pendingRules = null;
    public volatile Set<String> tempApis = null;
    public volatile Set<String> blockedApis = null;

    public volatile boolean defaultOn = true;

    public volatile Set<String> apiWhiteList = null;
    public volatile Set<String> apiBlackList = null;
    public volatile Set<String> unitApis = null;
    public volatile Set<String> pageApis = null;
    public volatile Set<String> limitApis = null;
    /**
     * Unlike the sets above, these two maps start empty rather than null.
     */
    public volatile Map<String, Set<String>> unitApiGroups = new ConcurrentHashMap<>();
    public volatile Map<String, Set<String>> unitRuleGroups = new ConcurrentHashMap<>();
    public volatile Set<String> retryApis = null;
    public volatile Set<String> cacheApis = null;
    public volatile Set<Object> extraSwitches = null;
    /**
     * 统计提交异步优化开关 & 流式回调耗时调优 所属功能号
     */
    private boolean statCommitAsyncEnabled = false;
    private boolean streamCallbackOptEnabled = false;
    private boolean vThreadEnabled = false;
    /**
     * Volatile, so a value written by setOptLevel on one thread is seen by later getOptLevel calls
     * on other threads.
     */
    private volatile int optLevel = 0;

    private SwitchConfig() {
    }

    public static SwitchConfig getInstance() {
        return INSTANCE;
    }

    /**
     * Reads each A/B flag in turn, in a fixed order, through the reflected method. If any call
     * throws, the rest keep their current values (false on a first run) and no log line is
     * written.
     */
    private void initAbGlobalSwitches(Context context) {
        try {
            // Each result is cast to Boolean and auto-unboxed. A null return, a missing method or
            // a failing invoke throws, and the catch below stops the sequence at that flag.
            jsBridgeTimeoutEnabled = (Boolean) featureOpenedMethod.invoke(abGlobalClass, context, "mtop_js_bridge_timeout");
            cancelConnReadTimeoutEnabled = (Boolean) featureOpenedMethod.invoke(abGlobalClass, context, "mtop_cancel_conn_read_timeout");
            optThreadAliveTimeEnabled = (Boolean) featureOpenedMethod.invoke(abGlobalClass, context, "mtop_opt_thread");
            optStreamParseEnabled = (Boolean) featureOpenedMethod.invoke(abGlobalClass, context, "mtop_opt_stream_parse_v2");
            streamJsonEnabled = (Boolean) featureOpenedMethod.invoke(abGlobalClass, context, "mtop_stream_json");
            streamJsonParseObjectEnabled = (Boolean) featureOpenedMethod.invoke(abGlobalClass, context, "mtop_stream_json_parse_object");
            fastJson2Enabled = (Boolean) featureOpenedMethod.invoke(abGlobalClass, context, "mtop_fast_json_2");
            fastJson1Enabled = (Boolean) featureOpenedMethod.invoke(abGlobalClass, context, "mtop_fast_json_1");
            statCommitAsyncEnabled = (Boolean) featureOpenedMethod.invoke(abGlobalClass, context, "mtop_stat_commit_opt");
            streamCallbackOptEnabled = (Boolean) featureOpenedMethod.invoke(abGlobalClass, context, "mtop_stream_callback_v2");
            vThreadEnabled = (Boolean) featureOpenedMethod.invoke(abGlobalClass, context, "mtop_virtual_thread");
            // Reached only when every read above succeeds.
            TBSdkLog.e("mtopsdk.SwitchConfig", "[initABGlobal] enableJsBridgeTimeout = " + jsBridgeTimeoutEnabled + ", cancelDefaultConnTimeout = " + cancelConnReadTimeoutEnabled + ", optThreadAliveTime = " + optThreadAliveTimeEnabled + ", optStreamParse = " + optStreamParseEnabled + ", streamJsonEnable = " + streamJsonEnabled + ", streamJsonParseObjectEnable = " + streamJsonParseObjectEnabled + ", statCommitAsyncABEnable = " + statCommitAsyncEnabled + ", streamCallbackOptABEnable = " + streamCallbackOptEnabled + ", vThreadABEnable = " + vThreadEnabled);
        } catch (Throwable ignored) {
        }
    }

    /**
     * 根据ApiKey获取单接口API_LOCK interval
     */
    public long getIndividualApiLockInterval(String apiKey) {
        // Returns 0 for a blank key, a key with no entry, or a value that won't parse.
        long ret = 0;
        if (StringUtils.isBlank(apiKey)) {
            return ret;
        }
        // Values are stored as strings and parsed on every call, e.g. an entry "500" gives 500.
        String value = apiLockIntervals.get(apiKey);
        if (StringUtils.isBlank(value)) {
            return ret;
        }
        try {
            // A non-numeric value such as "abc" throws NumberFormatException, which is logged, and
            // ret stays 0.
            ret = Long.parseLong(value);
        } catch (Exception e) {
            TBSdkLog.e("mtopsdk.SwitchConfig", "[getIndividualApiLockInterval]parse individual apiLock interval error."
                    + "apiKey=" + apiKey + " ---" + e.toString());
        }
        return ret;
    }


    public boolean isBlockedApi(String apiKey) {
        // getInstance() is this same singleton. A null set means no API is blocked, and the match
        // is on the exact key string.
        return getInstance().blockedApis != null && getInstance().blockedApis.contains(apiKey);
    }

    /**
     * 是否开启返回码映射开关【本地配置 + remote配置】
     *
     * @return true：开启，false：关闭
     */
    public boolean isBizErrorCodeMappingEnabled() {
        if (localConfig.enableBizErrorCodeMapping && remoteConfig.enableBizErrorCodeMapping) {
            // 如果两个配置都为true才开启
            return true;
        } else {
            // 如果有一个配置为false，就不开启
            return false;
        }
    }

    public boolean isSpdyEnabled() {
        // Same rule as the error-mapping switch: if either the local or the remote side is false,
        // the switch is off.
        if (localConfig.enableSpdy && remoteConfig.enableSpdy) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isSslEnabled() {
        // Spdy and SSL each require both the local and the remote flag to be true.
        if (localConfig.enableSsl && remoteConfig.enableSsl) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取异常加锁请求加锁时间
     *
     * @return remote远程配置锁时间
     */
    public long getApiLockInterval() {
        return remoteConfig.apiLockInterval;
    }

    /**
     * 获取异常反爬接口等待时间
     *
     * @return remote远程配置等待时间
     */
    public long getAntiAttackWaitInterval() {
        return remoteConfig.antiAttackWaitInterval;
    }

    /**
     * 是否开启Property配置【本地配置 + remote配置】
     *
     * @return true：开启，false：关闭
     */
    public boolean isPropertyEnabled() {
        if (localConfig.enableProperty && remoteConfig.enableProperty) {
            // 如果两个配置都为true才开启
            return true;
        } else {
            // 如果有一个配置为false，就不开启
            return false;
        }
    }

    public int getUseSecurityAdapter() {
        return remoteConfig.useSecurityAdapter;
    }

    /**
     * 是否开启新的后台处理方法
     *
     * @return true：开启, false：关闭
     */
    public boolean isProcessBgMethodNew() {
        return remoteConfig.processBgMethodNew;
    }

    /**
     * 是否开启Channel懒加载
     *
     * @return true：开启, false：关闭
     */
    public boolean isChannelLazyEnabled() {
        return remoteConfig.enableChannelLazy;
    }

    /**
     * 是否开启长参数优化
     *
     * @return true：开启, false：关闭
     */
    public boolean isLongParamOptimizeEnabled() {
        return remoteConfig.enableLongParamOptimize;
    }

    /**
     * 获取GET转POST阈值
     */
    public long getSwitchToPostThreshold() {
        return remoteConfig.switchToPostThreshold;
    }

    /**
     * 获取Header裁剪阈值
     */
    public int getHeaderCutThreshold() {
        return remoteConfig.headerCutThreshold;
    }

    /**
     * 是否动态注入mtop实例
     *
     * @return true:开启，false：不开启
     */
    public boolean isDynamicInjectMtopInstance() {
        return remoteConfig.dynamicInjectMtopInstance;
    }

    /**
     * 是否获取远程mtop实例
     *
     * @return true：开启，false：关闭
     */
    public boolean isFetchRemoteMtopInstance() {
        return remoteConfig.fetchRemoteMtopInstance;
    }

    /**
     * 是否移除登录前置限制
     */
    public boolean isRemovePreLimitOfLogin() {
        return remoteConfig.removePreLimitOfLogin;
    }

    /**
     * 是否检测登录态
     */
    public boolean isCheckLoginStatus() {
        return remoteConfig.checkLoginStatus;
    }

    /**
     * 请求增加Referer字段
     */
    public boolean isAddRefererField() {
        return remoteConfig.addRefererField;
    }

    /**
     * 是否开启JS Bridge超时优化
     */
    public boolean isJsBridgeTimeoutEnabled() {
        return jsBridgeTimeoutEnabled;
    }

    /**
     * 是否取消默认连接和读取超时
     */
    public boolean isCancelConnReadTimeoutEnabled() {
        return cancelConnReadTimeoutEnabled;
    }

    /**
     * 是否开启线程存活时间优化
     */
    public boolean isOptThreadAliveTimeEnabled() {
        return optThreadAliveTimeEnabled;
    }

    /**
     * 是否开启流式数据解析优化
     */
    public boolean isOptStreamParseEnabled() {
        return optStreamParseEnabled;
    }

    /**
     * 是否开启StreamJson JSON解析
     */
    public boolean isStreamJsonEnabled() {
        return streamJsonEnabled;
    }

    public boolean isStreamJsonParseObjectEnabled() {
        return streamJsonParseObjectEnabled;
    }

    /**
     * 是否开启Fastjson2 JSON解析
     */
    public boolean isFastJson2Enabled() {
        return fastJson2Enabled;
    }

    /**
     * 是否开启Fastjson JSON解析
     */
    public boolean isFastJson1Enabled() {
        return fastJson1Enabled;
    }

    /**
     * 是否开启H5登录超时优化
     */
    public boolean isOptH5LoginTimeout() {
        return remoteConfig.optH5LoginTimeout;
    }

    /**
     * 是否开启xstate优化
     */
    public boolean isXstateOptEnable() {
        return remoteConfig.xstateOptEnable;
    }

    /**
     * longhead精简优化
     */
    public boolean isLongHeadSlimOptEnable() {
        return remoteConfig.longHeadSlimOptEnable;
    }

    public boolean isStreamBodyTimeoutOptEnable() {
        return remoteConfig.streamBodyTimeoutOptEnable;
    }

    public boolean isLowBuyerMockEnable() {
        return remoteConfig.lowBuyerMockEnable;
    }

    public boolean isCallbackThreadOptEnable() {
        return remoteConfig.callbackThreadOptEnable;
    }

    /**
     * 是否开启单元化保护
     */
    public boolean isUnitProtectEnable() {
        return remoteConfig.unitProtectEnable;
    }

    public boolean isUnitCalibrationEnable() {
        return remoteConfig.unitCalibrationEnable;
    }

    public long getUnitCalibrationTTL() {
        return remoteConfig.unitCalibrationTTL;
    }


    public boolean isDefaultEnabled() {
        // Starts true and is not changed anywhere in this class.
        return defaultEnabled;

    }

    public int getOptLevel() {
        return optLevel;
    }

    /**
     * 是否开启AB-实验异步提交统计埋点数据
     */
    public boolean isStatCommitAsyncEnabled() {
        // The A/B flag alone is not enough. For example, with the A/B flag true and the remote
        // rspProcessOptEnable false, this returns false.
        return statCommitAsyncEnabled && isRspProcessOptEnabled();
    }

    /**
     * 是否开启AB-实验优化流回调时机耗时
     */
    public boolean isStreamCallbackOptEnabled() {
        // Gated by the same remote switch as statCommitAsync, so turning that switch off disables
        // both.
        return streamCallbackOptEnabled && isRspProcessOptEnabled();
    }

    public boolean isRspProcessOptActive() {
        // Returns exactly what isRspProcessOptEnabled returns.
        return isRspProcessOptEnabled();
    }

    /**
     * 是否开启应答处理优化开关，包括流回调优化和异步统计提交
     */
    public boolean isRspProcessOptEnabled() {
        return remoteConfig.rspProcessOptEnable;
    }

    public boolean isFilterTrace() {
        return remoteConfig.filterTrace;
    }

    /**
     * 流式请求结束回调修复开关
     */
    public boolean isStreamFinishCallbackFix() {
        return remoteConfig.streamFinishCallbackFix;
    }

    /**
     * 是否开启登录event事件联动扩展信息
     */
    public boolean isLoginEventExtInfoEnabled() {
        return remoteConfig.loginEventExtInfoEnable;
    }

    public boolean isVThreadEnabled() {
        // Needs both the remote vThreadEnable and the A/B flag cached by init; before init runs,
        // the A/B side is false.
        return remoteConfig.vThreadEnable && vThreadEnabled;
    }

    public boolean isABGlobalFeatureOpened(Context context, String featureName) {
        // Returns false when reflection lookup failed, when the invoke throws, or when it returns
        // null, because the unboxing NullPointerException is caught too.
        boolean abGlobalFeatureOpened = false;
        try {
            // Queried on every call and not cached, unlike the flags read during init.
            abGlobalFeatureOpened = (Boolean) featureOpenedMethod.invoke(abGlobalClass, context, featureName);
            TBSdkLog.e("mtopsdk.SwitchConfig", "[isABGlobalFeatureOpened] key = " + featureName + ", opened = " + abGlobalFeatureOpened);
        } catch (Throwable e) {
            TBSdkLog.e("mtopsdk.SwitchConfig", "[isABGlobalFeatureOpened] error key = " + featureName + ", opened = " + abGlobalFeatureOpened);
        }
        return abGlobalFeatureOpened;
    }

    public void init(Context context) {
        // An optional delegate runs first.
        if (initDelegate != null) {
            initDelegate.init(context);
        }
        // Calling init again re-reads every A/B flag from the feature class.
        initAbGlobalSwitches(context);
    }

    public void setOptLevel(int optLevel) {
        this.optLevel = optLevel;
    }

    static {
        // The config singletons are bound before any getter can run, since getters need an
        // instance and class initialization finishes first.
        remoteConfig = RemoteConfig.getInstance();
        localConfig = LocalConfig.getInstance();

        // Keys name a mapping type and values are user-facing messages. ConcurrentHashMap lets
        // entries be added or replaced while other threads read.
        errorMappings = new ConcurrentHashMap<>(8);
        errorMappings.put("NETWORK_ERROR_MAPPING", "网络竟然崩溃了");
        errorMappings.put("FLOW_LIMIT_ERROR_MAPPING", "前方拥挤，亲稍等再试试");
        errorMappings.put("SERVICE_ERROR_MAPPING", "服务竟然出错了");

        // Seeded with two access-token error codes. A plain HashSet, unlike errorMappings.
        sessionErrorCodes = new HashSet<>(8);
        sessionErrorCodes.add("FAIL_SYS_ACCESS_TOKEN_EXPIRED");
        sessionErrorCodes.add("FAIL_SYS_ILLEGAL_ACCESS_TOKEN");

        try {
            // Any Throwable is swallowed, including a missing class or a linkage error. If the
            // class loads but the method does not, abGlobalClass is set and featureOpenedMethod
            // stays null, which gives the same all-false outcome.
            abGlobalClass = Class.forName("com.taobao.android.ab.api.ABGlobal");
            featureOpenedMethod = abGlobalClass.getMethod("isFeatureOpened", Context.class, String.class);
        } catch (Throwable ignored) {

        }

    }
}
