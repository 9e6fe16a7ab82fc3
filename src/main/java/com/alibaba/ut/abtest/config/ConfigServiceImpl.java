/*
 * Holds the A/B SDK's runtime switches and fills them from a JSON config string. syncConfig picks
 * the string from the database, then preferences, then the context, and handleConfig parses it.
 * handleConfig samples the device by hashing its utdid into buckets 0..9999 and copies the flags
 * into fields that the getters read. Each accepted config is cached in preferences under its MD5
 * version. startIntervalSyncConfig runs syncConfig repeatedly on a background executor, re-reading
 * the refresh duration after each run, and stopIntervalSyncConfig cancels the pending run.
 */
package com.alibaba.ut.abtest.config;

import android.database.sqlite.SQLiteException;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.ut.abtest.UTABMethod;
import com.alibaba.ut.abtest.bucketing.decision.DataUpdateService;
import com.alibaba.ut.abtest.internal.ABConstants;
import com.alibaba.ut.abtest.internal.ABContext;
import com.alibaba.ut.abtest.internal.config.UTSystemConfigDO;
import com.alibaba.ut.abtest.internal.config.UTSystemConfigDao;
import com.alibaba.ut.abtest.internal.database.WhereCondition;
import com.alibaba.ut.abtest.internal.util.Analytics;
import com.alibaba.ut.abtest.internal.util.LogUtils;
import com.alibaba.ut.abtest.internal.util.Md5;
import com.alibaba.ut.abtest.internal.util.Preferences;
import com.alibaba.ut.abtest.internal.util.SystemInformation;
import com.alibaba.ut.abtest.internal.util.TaskExecutor;
import com.alibaba.ut.abtest.internal.util.hash.HashFunction;
import com.alibaba.ut.abtest.internal.util.hash.Hashing;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

public class ConfigServiceImpl implements ConfigService {

    /**
     * 配置版本
     */
    private String configVersion;

    private boolean sdkDowngrade = false;

    /**
     * 配置是否开启SDK
     */
    private boolean sdkEnabled = true;

    /**
     * API调用方式
     */
    private UTABMethod method = UTABMethod.Pull;

    /**
     * 是否开启自动曝光
     */
    private boolean autoTrackEnabled = true;

    /**
     * 是否开启数据库读取
     */
    private boolean dbReadEnabled = true;

    /**
     * 是否开启数据库写入
     */
    private boolean dbWriteEnabled = true;

    /**
     * 是否开启缓存
     */
    private boolean cacheEnabled = true;

    /**
     * 是否开启触发
     */
    private boolean triggerEnabled = true;

    /**
     * 是否开启导航
     */
    private boolean navEnabled = true;

    /**
     * 是否开启CDN下载分桶数据
     */
    public boolean cdnEnabled = false;

    /**
     * 需要忽略导航跳转的URL列表
     */
    private Set<String> navIgnores = buildNavIgnores();

    /**
     * 配置刷新间隔时间，单位毫秒
     */
    private long configRefreshDuration = 5 * 60 * 1000;

    /**
     * Guards navIgnores so that isNavIgnored never sees the set partway through the clear and
     * addAll in handleConfig.
     */
    private final Object navIgnoredLock = new Object();

    /**
     * Receives the triggerEnabled flag at the end of each config that passes sampling and method
     * selection.
     */
    private DataUpdateService dataUpdateService = new DataUpdateService();

    /**
     * The CDN sample hashes utdid plus the week of the year, so a device's group can change each
     * week. For example, a hash of -123456 gives 123456 % 10000 = 3456, which is below 6000, so
     * CDN is on; 6000 of the 10000 buckets are on. Any exception leaves cdnEnabled at its default
     * false, and a later accepted config overwrites this value.
     */
    public ConfigServiceImpl() {
        try {
            String utdid = SystemInformation.getInstance().getUtdid();

            HashFunction hashFunction = Hashing.getMurmur3_32();
            int hash = hashFunction.hashString(utdid + Calendar.getInstance().get(Calendar.WEEK_OF_YEAR), ABConstants.BasicConstants.DEFAULT_CHARSET).asInt();

            int sdkSample = Math.abs(hash) % 10000;

            cdnEnabled = sdkSample < 6000 ? true : false;
        } catch (Exception e) {
        }

    }

    /**
     * Default ignore set, used until a config supplies a non-empty navIgnores list.
     */
    private Set<String> buildNavIgnores() {
        Set<String> navIgnores = new HashSet<String>();
        navIgnores.add("http://m.taobao.com/channel/act/other/taobao_android");
        navIgnores.add("http://m.taobao.com/index.htm");
        navIgnores.add("taobao://message/root");
        navIgnores.add("http://h5.m.taobao.com/we/index.htm");
        navIgnores.add("http://h5.m.taobao.com/awp/base/newcart.htm");
        navIgnores.add("http://h5.m.taobao.com/awp/mtb/mtb.htm");
        return navIgnores;
    }

    @Override
    public void syncConfig() {
        LogUtils.logD("ConfigServiceImpl", "syncConfig");

        try {
            // A non-empty database value wins, then the cached preferences value; the context's
            // config is used only when both are empty, and nothing is handled if all three are
            // empty.
            String configValue = ABContext.getInstance().getConfig();
            LogUtils.logD("ConfigServiceImpl", "user.configValue=" + configValue);

            String storedValue = this.getABConfigFromDatabase();
            LogUtils.logD("ConfigServiceImpl", "utdb.configValue=" + storedValue);

            //数据库中没有配置时使用缓存中的
            if (TextUtils.isEmpty(storedValue)) {
                storedValue = this.getConfigDataFromCache();
                LogUtils.logD("ConfigServiceImpl", "cache.configValue=" + storedValue);
            }

            if (!TextUtils.isEmpty(storedValue)) {
                configValue = storedValue;
            }

            if (!TextUtils.isEmpty(configValue)) {
                handleConfig(configValue);
            }

        } catch (Throwable e) {
            // Any failure is reported through Analytics and logged instead of propagating to the
            // caller.
            Analytics.commitFail("ConfigService", "syncConfig", e.getMessage(), Log.getStackTraceString(e));
            LogUtils.logE("ConfigServiceImpl", e.getMessage(), e);
        }
    }

    /**
     * 根据配置生成版本
     */
    private String generateConfigVersion(String configValue) {
        // The MD5 of the raw string is the version, so any textual change, even whitespace, counts
        // as a new config.
        return Md5.md5Hex(configValue);
    }

    /**
     * SDK是否降级
     */
    public boolean isSdkDowngrade() {
        return sdkDowngrade;
    }

    /**
     * SDK是否开启
     */
    @Override
    public boolean isSdkEnabled() {
        // The SDK counts as enabled only when it is not downgraded and the last sampling kept it
        // on.
        return !isSdkDowngrade() && sdkEnabled;
    }

    /**
     * 导航是否开启
     */
    @Override
    public boolean isNavEnabled() {
        return navEnabled;
    }

    @Override
    public boolean isCdnEnabled() {
        return cdnEnabled;
    }

    /**
     * 判断导航URL是否要被忽略
     */
    @Override
    public boolean isNavIgnored(String url) {
        synchronized (navIgnoredLock) {
            return navIgnores.contains(url);
        }
    }

    /**
     * Synchronized so that concurrent syncs handle one config at a time and the version check sees
     * the last accepted version.
     */
    private synchronized void handleConfig(String config) {
        if (LogUtils.isLogDebugEnable()) {
            LogUtils.logD("ConfigServiceImpl", "handleConfig.");
        }

        // Identical content is skipped early, so repeated timer syncs with an unchanged config
        // cost only a hash.
        String version = generateConfigVersion(config);
        //版本号未发生变化
        if (TextUtils.equals(version, configVersion)) {
            LogUtils.logD("ConfigServiceImpl", "配置未发生变化");
            return;
        }

        //与缓存中的版本不同时更新缓存
        String cacheVersion = getConfigVersionFromCache();
        // Preferences are written before parsing, so even a string that fails to parse becomes the
        // cached fallback.
        if (!TextUtils.equals(version, cacheVersion)) {
            saveConfigToCache(version, config);
        }

        //debug模式下输出完整配置
        if (ABContext.getInstance().isDebugMode()) {
            LogUtils.logConfigAndReport("ConfigServiceImpl", "SDK配置发生变化。\n" + config);
        }

        //解析配置
        Config configData = JSONObject.parseObject(config, Config.class);
        if (configData == null) {
            return;
        }

        // The version is recorded before the sampling checks, so a config that disables the SDK is
        // not processed again until its content changes.
        configVersion = version;

        UTABMethod method = null;

        String utdid = SystemInformation.getInstance().getUtdid();

        HashFunction hashFunction = Hashing.getMurmur3_32();
        // The "SDK" suffix makes this sample differ from the CDN sample taken in the constructor.
        int hash = hashFunction.hashString(utdid + Calendar.getInstance().get(Calendar.WEEK_OF_YEAR) + "SDK", ABConstants.BasicConstants.DEFAULT_CHARSET).asInt();

        int sdkSample = Math.abs(hash) % 10000;
        LogUtils.logD("ConfigServiceImpl", "enabled sample=" + sdkSample);
        // For example, enabled 2000 keeps samples 0..1999, a fifth of the buckets; enabled 0 turns
        // every device off, and 10000 or more turns every device on.
        sdkEnabled = sdkSample < configData.enabled;
        if (!sdkEnabled) {
            LogUtils.logEAndReport("ConfigServiceImpl", "ABTEST已关闭。" + "sample=" + sdkSample + ", enabled=" + configData.enabled);
            // Returning here leaves method, the other flags and navIgnores at their previous
            // values.
            return;
        }

        // The method sample hashes the utdid alone, so unlike the enabled sample it stays fixed
        // across weeks.
        hash = hashFunction.hashString(utdid, ABConstants.BasicConstants.DEFAULT_CHARSET).asInt();

        int methodSample = Math.abs(hash) % 10000;
        LogUtils.logD("ConfigServiceImpl", "method sample=" + methodSample);

        // Both range ends are inclusive, and Pull is tried first, so a sample inside an overlap of
        // the two ranges gets Pull; with pullRange [0, 4999], a methodSample of 5000 falls through
        // to the push check.
        if (configData.pullRange != null && configData.pullRange.length == 2 && (methodSample >= configData.pullRange[0] && methodSample <= configData.pullRange[1])) {
            method = UTABMethod.Pull;
        }

        if (method == null && configData.pushRange != null && configData.pushRange.length == 2 && (methodSample >= configData.pushRange[0] && methodSample <= configData.pushRange[1])) {
            method = UTABMethod.Push;
        }

        // A sample outside both ranges, or ranges that are missing or not exactly two values,
        // disables the SDK and unbinds the push service.
        if (method == null) {
            sdkEnabled = false;
            ABContext.getInstance().getPushService().unbindService();
            LogUtils.logEAndReport("ConfigServiceImpl", "ABTEST已关闭，API请求方式为空");
            return;
        }

        LogUtils.logDAndReport("ConfigServiceImpl", "API请求方式：" + method);

        this.autoTrackEnabled = configData.autoTrackEnabled;
        this.dbReadEnabled = configData.dbReadEnabled;
        this.dbWriteEnabled = configData.dbWriteEnabled;
        this.cacheEnabled = configData.cacheEnabled;
        this.triggerEnabled = configData.triggerEnabled;
        this.navEnabled = configData.navEnabled;

        //更新需要忽略的URL集合
        if (configData.navIgnores != null && !configData.navIgnores.isEmpty()) {
            // A null or empty list keeps the current set, so the defaults survive configs without
            // navIgnores.
            synchronized (navIgnoredLock) {
                navIgnores.clear();
                navIgnores.addAll(configData.navIgnores);
            }
        }

        this.cdnEnabled = configData.cdnEnabled;
        // A value of zero or less stops the refresh loop after its current run.
        this.configRefreshDuration = configData.configRefreshDuration;
        this.method = method;

        // The chosen method is also published to the shared context.
        ABContext.getInstance().setCurrentApiMethod(method);

        dataUpdateService.setEnabled(triggerEnabled);
    }

    /**
     * 从数据库获取AB的配置
     */
    private String getABConfigFromDatabase() {
        try {
            // Reads the single row whose key is utABTest; SQLite errors are swallowed silently,
            // other exceptions are logged, and both fall through to null.
            WhereCondition whereCondition = new WhereCondition("key=?", "utABTest");

            UTSystemConfigDO systemConfigDO = new UTSystemConfigDao().uniqueResult(null, whereCondition.getText(), whereCondition.getValues());
            if (systemConfigDO != null) {
                return systemConfigDO.getValue();
            }
        } catch (SQLiteException e) {
        } catch (Exception e) {
            LogUtils.logE("ConfigServiceImpl", e.getMessage(), e);
        }

        return null;
    }

    /**
     * 读取缓存中的配置版本
     */
    private String getConfigVersionFromCache() {
        return Preferences.getInstance().getString("configVersion", null);
    }

    /**
     * 读取缓存中的配置
     */
    private String getConfigDataFromCache() {
        return Preferences.getInstance().getString("configData", null);
    }

    /**
     * 保存版本信息和配置信息到缓存
     */
    private void saveConfigToCache(String version, String configData) {
        // Version and data are stored under separate keys: handleConfig compares against the
        // first, and syncConfig falls back to the second.
        Preferences.getInstance().putStringAsync("configVersion", version);
        Preferences.getInstance().putStringAsync("configData", configData);
    }

    @Override
    public void startIntervalSyncConfig() {
        // The same 1000 is used for removal and scheduling, so any earlier pending run under it is
        // cleared and repeated starts do not stack timers.
        TaskExecutor.removeBackgroundCallbacks(1000);

        // The first sync runs only after one full duration, 300000 ms (5 minutes) by default; a
        // non-positive duration schedules nothing.
        if (configRefreshDuration <= 0) {
            return;
        }

        TaskExecutor.executeBackgroundDelayed(1000, new Runnable() {
            @Override
            public void run() {
                ConfigServiceImpl.this.syncConfig();

                // The duration is re-read after syncConfig, so a new configRefreshDuration from
                // the config takes effect on the next cycle.
                if (ConfigServiceImpl.this.configRefreshDuration > 0) {
                    TaskExecutor.removeBackgroundCallbacks(1000);
                    TaskExecutor.executeBackgroundDelayed(1000, this, ConfigServiceImpl.this.configRefreshDuration);
                }
            }
        }, configRefreshDuration);
    }

    @Override
    public void stopIntervalSyncConfig() {
        // Removes any pending run queued under 1000; a run already executing can still reschedule
        // itself when it finishes.
        TaskExecutor.removeBackgroundCallbacks(1000);
    }
}
