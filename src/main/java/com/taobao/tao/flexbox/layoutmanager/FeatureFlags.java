/*
 * Lazily reads feature switches, A/B values and tuning numbers from the config, A/B test and
 * render adapters reached through AdapterHub, and from the ShortVideo namespace via UrlUtils. Each
 * answer is memoised in a static field or in one of two key-based maps. Every getter follows the
 * same shape: while its cache slot is empty it fetches, converts the raw value to a boolean,
 * string, int or JSON object, stores it and returns it. After that, the stored value wins and the
 * source is not asked again. Some getters first check DeviceLevel's low-end test or a ShortVideo
 * switch, and read an A/B value only if that gate passes.
 */
package com.taobao.tao.flexbox.layoutmanager;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.adapter.AdapterHub;
import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.ValueProvider;
import com.taobao.tao.flexbox.layoutmanager.log.Logger;
import com.taobao.tao.flexbox.layoutmanager.util.DeviceLevel;
import com.taobao.tao.flexbox.layoutmanager.util.UrlUtils;

import java.util.HashMap;

public class FeatureFlags {
    /**
     * These are Boolean objects, so null can mean not yet read; the getters only ever store true
     * or false in them.
     */
    private static Boolean sharePlayerEnabled;
    private static Boolean sharePlayerViewEnabled;
    private static Boolean sharePlayerNoPlayingEnabled;
    /**
     * Holds the mask-layer mode string: "all", "fullscreen", "no" or whatever text the A/B adapter
     * returns. It stays null until shouldDisableMaskLayerTouch reads it without throwing.
     */
    private static String maskLayerTouchMode;
    private static Boolean shortPageEnabled;
    private static Boolean disallowTouchEnabled;
    /**
     * Parsed from the first or second number of the velocityThresholds A/B string. A stored value
     * of zero or less makes the getters fall back to the caller's own value.
     */
    private static Integer minFlingVelocity;
    private static Integer maxFlingVelocity;
    /**
     * These stay null on non-low-end devices and after a failed parse, because those paths return
     * 0 without storing anything.
     */
    private static Integer listPreloadCount;
    private static Integer cardLazyLoadCount;
    private static Boolean batchLayoutEnabled;
    private static Boolean legacyRenderDisabled;
    /**
     * Only a successfully parsed object is stored here; null means the next call fetches again.
     */
    private static JSONObject preTextMeasureConfig;//预测量text的开关配置

    /**
     * Keyed by config key, this holds the Boolean computed on the first read. The default passed
     * on that first read therefore decides what every later caller of the same key sees, even if
     * they pass a different default.
     */
    private static HashMap<String, Object> boolConfigCache = new HashMap<String, Object>();
    /**
     * Shared by getStringConfig and getStringABConfig, so a key first read through one is answered
     * from here by the other without asking the second adapter.
     */
    private static HashMap<String, Object> stringConfigCache = new HashMap<String, Object>();


    /**
     * Converts any fetched value to a boolean by its text. String.valueOf(...).equals("true")
     * makes both Boolean.TRUE and the string "true" true, and everything else false, including
     * "TRUE" and null. The stored Boolean is never null, so every later call hits the cache.
     * Example: if fetch hands back the default true, the text is "true" and true is cached.
     */
    private static boolean getBoolOrangeConfig(String key, boolean defaultValue){
        Object value = boolConfigCache.get(key);
        if(value == null){
            value = String.valueOf(AdapterHub.getInstance().getConfigAdapter().fetch(key, defaultValue)).equals("true");
            boolConfigCache.put(key, value);
            Logger.i("getBoolOrangeConfig: " + key + ":" + value);
        }
        return LayoutUtils.toBoolean(value, defaultValue);
    }

    /**
     * Caches the text form of a non-null fetch. A null fetch is not cached, so the adapter is
     * asked again on the next call.
     */
    private static String getStringConfig(String key, String defaultValue) {
        Object value = stringConfigCache.get(key);
        if (value == null) {
            value = AdapterHub.getInstance().getConfigAdapter().fetch(key, defaultValue);
            if (value != null) {
                stringConfigCache.put(key, String.valueOf(value));
            }
        }
        return LayoutUtils.getString(value, defaultValue);
    }
    /**
     * Unlike getStringConfig, this always caches, because toString() on the A/B value gives a
     * string. The defaultValue therefore only matters on the first call for a key.
     */
    private static String getStringABConfig(String key, String defaultValue) {
        Object value = stringConfigCache.get(key);
        if (value == null) {
            value = AdapterHub.getInstance().getAbTestAdapter().getValue(key, defaultValue).toString();
            stringConfigCache.put(key, value);
            Logger.i("getStringABConfig: " + key + ":" + value);
        }
        return LayoutUtils.getString(value, defaultValue);
    }

    /**
     * 控制batch layout在布局中的使用，默认为关闭状态
     */
    public static void initBatchLayoutOutputs() {
        if (batchLayoutEnabled == null) {
            ValueProvider valueProvider = AdapterHub.getInstance().getConfigAdapter();
            // Runs only while the field is null. A missing config adapter keeps batching off.
            batchLayoutEnabled = valueProvider != null
                    && ((String)valueProvider.fetch("tnode_enable_batchlayout", "false")).equals("true");
        }
    }

    /**
     * Inverts the render adapter's legacy-render answer and keeps it; later calls do not ask the
     * adapter again.
     */
    public static boolean isLegacyRenderDisabled() {
        if (legacyRenderDisabled == null) {
            legacyRenderDisabled = !AdapterHub.getInstance().getRenderAdapter().isLegacyRenderEnabled();
        }
        return legacyRenderDisabled;
    }

    /**
     * 始终关闭
     */
    public static boolean isUnusedFlagEnabled() {
        return false;
    }

    /**
     * 是否开启apm上报，默认为开启
     */
    private static Boolean apmEnabled;
    public static boolean isApmEnabled() {
        if (apmEnabled == null) {
            ValueProvider valueProvider = AdapterHub.getInstance().getConfigAdapter();
            // A missing config adapter counts as enabled here, the opposite of the bottom-sheet
            // and async-image switches below. Only the exact text "true" enables APM once an
            // adapter exists.
            apmEnabled = valueProvider == null || "true".equals((String) valueProvider.fetch("tnode_enable_apm", "true"));
        }
        return apmEnabled;
    }

    /**
     * 是否开启bottom sheet appear
     */
    private static Boolean bottomSheetAppearEnabled;
    public static boolean isBottomSheetAppearEnabled() {
        if (bottomSheetAppearEnabled == null) {
            ValueProvider valueProvider = AdapterHub.getInstance().getConfigAdapter();
            // Off unless a config adapter exists and returns exactly "true".
            bottomSheetAppearEnabled = valueProvider != null
                    && "true".equals((String) valueProvider.fetch("tnode_enable_bottomsheet_appear", "false"));
        }
        return bottomSheetAppearEnabled;
    }

    /**
     * 是否异步加载图片
     */
    private static Boolean asyncImageLoadEnabled;
    public static boolean isAsyncImageLoadEnabled() {
        if (asyncImageLoadEnabled == null) {
            ValueProvider valueProvider = AdapterHub.getInstance().getConfigAdapter();
            asyncImageLoadEnabled = valueProvider != null
                    && "true".equals((String) valueProvider.fetch("tnode_enable_asyncimageload", "false"));
        }
        return asyncImageLoadEnabled;
    }

    private static Boolean scaleShareBitmapEnabled;
    public static boolean isScaleShareBitmapEnabled() {
        if (scaleShareBitmapEnabled == null) {
            ValueProvider valueProvider = AdapterHub.getInstance().getConfigAdapter();
            // Defaults on: enabled when there is no adapter or when the value is "true".
            scaleShareBitmapEnabled = valueProvider == null
                    || "true".equals((String) valueProvider.fetch("tnode_enable_scale_share_bitmap", "true"));
        }
        return scaleShareBitmapEnabled;
    }

    /**
     * 是否开启保证消息传递顺序的fix
     */
    private static Boolean messageOrderFixEnabled;
    public static boolean isMessageOrderFixEnabled() {
        if (messageOrderFixEnabled == null) {
            String value = (String)AdapterHub.getInstance().getConfigAdapter().fetch("tnode_enable_message_order_fix", "true");
            // A null from the adapter counts as off, even though "true" was passed as the default.
            messageOrderFixEnabled = value != null && value.equals("true");
        }
        return messageOrderFixEnabled;
    }

    /**
     * 是否开启TabBar tracker fix
     */
    private static Boolean tabBarTrackerFixEnabled;

    public static boolean isTabBarTrackerFixEnabled() {
        if (tabBarTrackerFixEnabled == null) {
            String value = (String)AdapterHub.getInstance().getConfigAdapter().fetch("tnode_enable_tabbarcontroller_tracker_fix", "true");
            tabBarTrackerFixEnabled = value != null && value.equals("true");
        }
        return tabBarTrackerFixEnabled;
    }

    /**
     * 是否开启输入修复fix
     */
    private static Boolean inputFixEnabled;
    public static boolean isInputFixEnabled() {
        if (inputFixEnabled == null) {
            String value = (String)AdapterHub.getInstance().getConfigAdapter().fetch("tnode_enable_input_fix", "true");
            inputFixEnabled = value != null && value.equals("true");
        }
        return inputFixEnabled;
    }

    /**
     * 是否开启新的tabbar
     */
    public static boolean isNewTabBarEnabled() {
       // Goes through getBoolOrangeConfig, so the answer is cached per key in boolConfigCache
       // rather than in a dedicated field.
       return getBoolOrangeConfig("tnode_enable_newTabBar", false);
    }

    private static Boolean doubleWriteStorageEnabled;
    public static boolean isDoubleWriteStorageEnabled(){
        if(doubleWriteStorageEnabled == null){
            // "true".equals(...) tolerates a null value and simply yields false.
            doubleWriteStorageEnabled = "true".equals((String) AdapterHub.getInstance().getConfigAdapter().fetch("tnode_enable_double_write_storage", "false"));
        }
        return doubleWriteStorageEnabled;
    }

    private static Boolean textPreMeasureEnabled;
    public static boolean isTextPreMeasureEnabled() {
        if (textPreMeasureEnabled == null) {
            // 开关未开启时才读取AB配置
            if ("true".equals((String) AdapterHub.getInstance().getConfigAdapter().fetch("tnode_enable_textPreMeasure", "true"))) {
                textPreMeasureEnabled = true;
            } else {
                // toString() turns whatever the A/B adapter returns into text. For example, "true"
                // enables the feature, but "1" or "TRUE" does not.
                String preAbTest = AdapterHub.getInstance().getAbTestAdapter().getValue("AB_TNode.202111optimize.textPreMeasure", "false").toString();
                textPreMeasureEnabled = "true".equals(preAbTest);
            }
        }
        return textPreMeasureEnabled;
    }

    /**
     * Two gates, checked in order: the ShortVideo enableSharePlayerView switch, then the view A/B
     * key. The A/B adapter is never consulted while the switch is off, and either answer is cached
     * in sharePlayerViewEnabled.
     */
    public static boolean isSharePlayerViewEnabled() {
        if (sharePlayerViewEnabled == null) {
            String orangeSharePlayer = UrlUtils.getInstance().getConfig("ShortVideo", "enableSharePlayerView", "false");
            // Boolean.parseBoolean ignores case, so "TRUE" counts here, unlike the "true".equals
            // checks elsewhere in this class.
            boolean flag1 = Boolean.parseBoolean(orangeSharePlayer);
            Logger.e("sharePlayer", "view 复用orange续播开关：" + flag1);

            if(!flag1) {
                sharePlayerViewEnabled = false;
                return false;
            }
            String sharePlayerViewABTest = AdapterHub.getInstance().getAbTestAdapter().getValue("AB_fullscreenpage_shareplayerview.shareplayer.shareplayer", "false").toString();
            boolean flag2 = Boolean.parseBoolean(sharePlayerViewABTest);
            sharePlayerViewEnabled = flag2;
            Logger.e("sharePlayer", "view续播AB：" + flag2);
        }

        return sharePlayerViewEnabled != null ? sharePlayerViewEnabled : false;
    }

    /**
     * Three gates, each of which caches false and returns early: the general enableSharePlayer
     * switch, the enableSharePlayerNoPlaying switch, then the same A/B key that
     * isSharePlayerEnabled reads for non-list pages. The two methods cache that key's result in
     * separate fields.
     */
    public static boolean isSharePlayerNoPlayingEnabled() {
        if (sharePlayerNoPlayingEnabled == null) {
            String orangeSharePlayer = UrlUtils.getInstance().getConfig("ShortVideo", "enableSharePlayer", "false");
            boolean flag1 = Boolean.parseBoolean(orangeSharePlayer);
            Logger.e("sharePlayer", "orange续播开关：" + flag1);

            if(!flag1) {
                sharePlayerNoPlayingEnabled = false;
                return false;
            }

            String orangeSharePlayerNoPlaying = UrlUtils.getInstance().getConfig("ShortVideo", "enableSharePlayerNoPlaying", "false");
            boolean flag4 = Boolean.parseBoolean(orangeSharePlayerNoPlaying);
            if(!flag4){
                sharePlayerNoPlayingEnabled = false;
                return false;
            }

            String sharePlayerABTest = AdapterHub.getInstance().getAbTestAdapter().getValue("AB_fullscreenpage_shareplayer.shareplayer.shareplayer", "false").toString();
            boolean flag2 = Boolean.parseBoolean(sharePlayerABTest);
            sharePlayerNoPlayingEnabled = flag2;
            Logger.e("sharePlayer", "未播视频续播AB：" + flag2);
        }

        return sharePlayerNoPlayingEnabled != null ? sharePlayerNoPlayingEnabled : false;
    }

    /**
     * 是否开启编辑态输入修复
     */
    private static Boolean fixInputOnEdittingEnabled;
    public static boolean isFixInputOnEdittingEnabled() {
        if (fixInputOnEdittingEnabled == null) {
            fixInputOnEdittingEnabled = "true".equals((String) AdapterHub.getInstance().getConfigAdapter().fetch("tnode_enable_fix_input_oneditting", "true"));
        }
        return fixInputOnEdittingEnabled;
    }

    private static Boolean scrollPullOffsetYEnabled;
    public static boolean isScrollPullOffsetYEnabled() {
        if (scrollPullOffsetYEnabled == null) {
            String value = (String)AdapterHub.getInstance().getConfigAdapter().fetch("tnode_enable_scroll_pull_offset_y", "false");
            scrollPullOffsetYEnabled = value != null && value.equals("true");
        }
        return scrollPullOffsetYEnabled;
    }

    /**
     * No field caches this answer; each call splits the cached config string again. Example:
     * "28,29" on an API 29 device matches the second entry and returns true. An empty string
     * returns false at once.
     */
    public static boolean isPullRightExitDisabledForVersion() {
        String str = getStringConfig("tnode_disable_pullrightexit_version", "");
        if (!TextUtils.isEmpty(str)) {
            String[] ss = str.split(",");
            for (String s : ss) {
                if (LayoutUtils.toInt(s, 0) == Build.VERSION.SDK_INT) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isSharedAnimationOnRenderNextEnabled() {
        return getBoolOrangeConfig("enabledSharedAnimationOnRenderNext", true);
    }

    public static boolean isFixUpdatePageNameEnabled() {
        return getBoolOrangeConfig("tnode_enable_fix_update_pageName", true);
    }

    public static boolean isRecyclerViewDispatchEventEnabled() {
        return getBoolOrangeConfig("tnode_enable_recyclerview_dispatchevent", true);
    }

    public static boolean isFixKeypathEnabled() {
        return getBoolOrangeConfig("tnode_enable_fix_keypath", false);
    }

    public static boolean isDiffOnceEnabled() {
        return getBoolOrangeConfig("enabledDiffOnce", false);
    }

    public static boolean isFixNotifySerializeEnabled() {
        return getBoolOrangeConfig("tnode_enable_fix_notify_serialize", false);
    }

    public static boolean isTNodeViewSyncLayoutEnabled() {
        return getBoolOrangeConfig("tnode_enable_tnodeview_sync_layout", true);
    }

    public static boolean isAsyncOptimizeEnabled() {
        return getBoolOrangeConfig("tnode_enable_async_optimize", true);
    }

    public static boolean isIgnoreLowDeviceAnimationEnabled() {
        // Non-low-end devices get false without reading or caching the key.
        if (DeviceLevel.isLowEndDevice()) {
            return getBoolOrangeConfig("tnode_enable_ignore_low_device_animation", true);
        }
        return false;
    }

    /**
     * Only low-end devices read the A/B value; all others get 0. On a low-end device the string is
     * parsed once and the int kept. If parsing fails, for example on "abc", 0 is returned and the
     * field stays null. The next call then parses the same cached string again without re-fetching
     * it.
     */
    public static int getListPreloadCount(){
        if(!DeviceLevel.isLowEndDevice()){
            return 0;
        }
        if(listPreloadCount != null){
            return listPreloadCount;
        }
        String countString = getStringABConfig("TNodeListFPS.performance.listPreloadConfig", "0");
        try {
            listPreloadCount = Integer.parseInt(countString);
            return listPreloadCount;
        } catch (Throwable t){
        }
        return 0;
    }

    /**
     * Same scheme as getListPreloadCount, using the cardLazyLoadConfig key.
     */
    public static int getCardLazyLoadCount(){
        if(!DeviceLevel.isLowEndDevice()){
            return 0;
        }
        if(cardLazyLoadCount != null){
            return cardLazyLoadCount;
        }
        String countString = getStringABConfig("TNodeListFPS.performance.cardLazyLoadConfig", "0");
        try {
            cardLazyLoadCount = Integer.parseInt(countString);
            return cardLazyLoadCount;
        } catch (Throwable t){
        }
        return 0;
    }


    private static Boolean monitorCardSelectEnabled;
    /**
     * 是否开开启tracker 监听被选中卡片能力
     */
    public static boolean isMonitorCardSelectEnabled() {
        if (monitorCardSelectEnabled == null){
            String value = (String)AdapterHub.getInstance().getConfigAdapter().fetch("tnode_enable_monitor_card_select", "true");
            monitorCardSelectEnabled = value != null && value.equals("true");
        }
        return monitorCardSelectEnabled;
    }

    /**
     * 是否开启short page
     */
    public static boolean isShortPageEnabled() {
        if (shortPageEnabled == null){
            String value = (String)AdapterHub.getInstance().getConfigAdapter().fetch("disabledShortPage", "false");
            // The key is a disable switch, so the result is inverted. Short pages stay enabled for
            // null, "false" or any text other than exactly "true".
            shortPageEnabled = !"true".equals(value);
        }
        return shortPageEnabled;
    }

    private static Boolean preloadNodeEnabled;

    /**
     * 是否开开启preloadNode属性
     */
    public static boolean isPreloadNodeEnabled() {
        if (preloadNodeEnabled == null){
            String value = (String)AdapterHub.getInstance().getConfigAdapter().fetch("tnode_enable_preload_node", "true");
            preloadNodeEnabled = value != null && value.equals("true");
        }
        return preloadNodeEnabled;
    }

    private static Boolean dslOrangeKeyEnabled;

    public static boolean isDslOrangeKeyEnabled() {
        if (dslOrangeKeyEnabled == null) {
            String value = (String)AdapterHub.getInstance().getConfigAdapter().fetch("ab_dsl_orangekey_enable", "true");
            dslOrangeKeyEnabled = value != null && value.equals("true");
        }
        return dslOrangeKeyEnabled;
    }

    public static boolean isSendDisappearOnDetachEnabled() {
        return getBoolOrangeConfig("tnode_enable_send_disappear_ondetach", true);
    }

    public static boolean isImageRetryEnabled() {
        return getBoolOrangeConfig("tnode_enable_image_retry", true);
    }

    public static boolean isOpacityRemoveClickEnabled() {
        return getBoolOrangeConfig("tnode_enable_opacity_remove_click", true);
    }

    public static boolean isMtopPrefetchArgsInOptionsEnabled() {
        return getBoolOrangeConfig("tnode_enable_mtop_prefetch_args_in_options", true);
    }

    public static boolean isTrackerScrollStateEnabled() {
        return getBoolOrangeConfig("tnode_enable_tracker_scroll_state", true);
    }

    public static boolean isFixTextEllipsizeEnabled() {
        return getBoolOrangeConfig("tnode_enable_fix_text_ellipsize", true);
    }

    public static boolean isNewRenderChildEnabled() {
        return getBoolOrangeConfig("tnode_enable_new_render_child", true);
    }

    public static boolean isOnScrollForGridEnabled() {
        return getBoolOrangeConfig("tnode_enable_onscroll_for_grid", true);
    }

    /**
     * 是否开启预加载切换
     */
    public static boolean isChangePreloadEnabled() {
        // Cached through stringConfigCache. If the A/B adapter hands back the "true" default,
        // preload switching stays on.
        String renderCfg = getStringABConfig("AB_TNode.20220216preload.enableChangePreload", "true");
        return "true".equals(renderCfg);
    }

    public static boolean isAllPreloadEnabled() {
        return getBoolOrangeConfig("tnode_enable_allpreload", true);
    }

    public static boolean isNewDiff2Enabled() {
        return getBoolOrangeConfig("enabledNewDiff2", false);
    }

    public static boolean isFixTrackPageEnabled() {
        return getBoolOrangeConfig("tnode_enable_fix_trackpage", true);
    }

    public static boolean isSendRefreshStateIdleMsgEnabled() {
        return getBoolOrangeConfig("tnode_enable_send_refresh_state_idle_msg", true);
    }

    private static Boolean listVideoBufferExtended;
    public static boolean isListVideoBufferExtended() {
        // Defaults on. If reading the ShortVideo switch throws, the field stays null, this call
        // returns false, and the next call retries.
        if(listVideoBufferExtended == null){
            try {
                String orangeSharePlayer = UrlUtils.getInstance().getConfig("ShortVideo", "enableListVideoBufferExt", "true");
                boolean flag1 = Boolean.parseBoolean(orangeSharePlayer);
                listVideoBufferExtended = flag1;
                Logger.e("TestConfig","双列流buffer加长：" + listVideoBufferExtended);
            } catch (Exception e){
                Logger.e("TestConfig","e:" + e.getMessage());
            }
        }
        return listVideoBufferExtended != null ? listVideoBufferExtended : false;
    }

    private static Boolean mtopPrefetchFixEnabled;
    public static boolean isMtopPrefetchFixEnabled() {
        if (mtopPrefetchFixEnabled == null) {
            String value = (String)AdapterHub.getInstance().getConfigAdapter().fetch("tnode_enable_mtop_prefetch_fix", "true");
            mtopPrefetchFixEnabled = value != null && value.equals("true");
        }
        return mtopPrefetchFixEnabled;
    }


    /**
     * 是否修复卡片重复触发appear
     */
    private static Boolean fixDuplicateAppearEnabled;
    public static boolean isFixDuplicateAppearEnabled() {
        if (fixDuplicateAppearEnabled == null) {
            String value = (String)AdapterHub.getInstance().getConfigAdapter().fetch("tnode_enable_fix_duplicate_appear", "true");
            fixDuplicateAppearEnabled = value != null && value.equals("true");
        }
        return fixDuplicateAppearEnabled;
    }

    /**
     * 是否开启走disallow touch逻辑
     */
    public static boolean isDisallowTouchEnabled() {
        if (disallowTouchEnabled == null) {
            String value = (String)AdapterHub.getInstance().getConfigAdapter().fetch("tnode_enable_disallow_touch", "true");
            disallowTouchEnabled = value != null && value.equals("true");
        }
        return disallowTouchEnabled;
    }

    private static Boolean optNodeComponentEnabled;
    /**
     * 节点组件优化开关
     */
    public static boolean isOptNodeComponentEnabled() {
        if (optNodeComponentEnabled == null) {
            String value = (String)AdapterHub.getInstance().getConfigAdapter().fetch("tnode_enable_opt_node_component", "true");
            optNodeComponentEnabled = value != null && value.equals("true");
        }
        return optNodeComponentEnabled;
    }

    private static Boolean mtopHeadersEnabled;
    /**
     * 是否开启mtop headers
     */
    public static boolean isMtopHeadersEnabled() {
        if (mtopHeadersEnabled == null) {
            String value = (String)AdapterHub.getInstance().getConfigAdapter().fetch("tnode_enable_mtop_headers", "false");
            mtopHeadersEnabled = value != null && value.equals("true");
        }
        return mtopHeadersEnabled;
    }

    /**
     * 是否开开启根据attribute差异diff
     */
    public static boolean isDiffAttrEnabled() {
        return getBoolOrangeConfig("tnode_enable_diff_attr", false);
    }

    /**
     * 是否开启双列grid策略
     */
    public static boolean isDoubleGridStrategyEnabled() {
        return getBoolOrangeConfig("tnode_enable_double_grid_strategy", true);
    }


    /**
     * 获取mtop请求参数类型
     */
    public static String getMtopRequestType(String defaultValue){
        // The A/B string is cached on first read, so a different defaultValue on a later call has
        // no effect.
        return getStringABConfig("AB_TNode.mtoprequest.type", defaultValue);
    }

    /**
     * Generic boolean lookup with default false. It shares boolConfigCache with the named
     * switches, so a key already read with a true default returns that earlier result.
     */
    public static boolean getBoolConfig(String key) {
        return getBoolOrangeConfig(key, false);
    }


    @NonNull
    public static JSONObject getPreTextMeasureConfig(String defaultValue) {
        if(preTextMeasureConfig == null){
            String defaultCfg = (String)AdapterHub.getInstance().getConfigAdapter().fetch("tnode_pre_text_measure_config", defaultValue);
            if(!TextUtils.isEmpty(defaultCfg)){
                JSONObject jsonObject = JSON.parseObject(defaultCfg);
                if(jsonObject != null){
                    preTextMeasureConfig = jsonObject;
                }
            }
        }
        return preTextMeasureConfig != null ? preTextMeasureConfig : new JSONObject();
    }

    /**
     * 判断是否开启平滑刷新
     *
     * @param currentPageName 当前展示的pageName
     * @return 是否开启
     */
    public static boolean isSmoothRefreshEnabled(String currentPageName) {
        // Each page name gets its own cache entry; for example, page "home" reads
        // tnode_enable_smooth_refresh_home. A null name becomes the suffix "null" through string
        // concatenation.
        return getBoolOrangeConfig("tnode_enable_smooth_refresh_" + currentPageName, true);
    }

    /**
     * Resolves a mode string once, then maps it. "all" disables touch for every context,
     * "fullscreen" only for the two named video activities, and anything else, including "no" or
     * null, leaves touch enabled.
     */
    public static boolean shouldDisableMaskLayerTouch(@NonNull Context context) {
        if (maskLayerTouchMode == null) {
            try {
                String orangeDisableMasklayerDispatchTouch = UrlUtils.getInstance().getConfig("ShortVideo", "disableMasklayerDispatchTouch", "true");
                boolean disableMasklayerDispatchTouch = Boolean.parseBoolean(orangeDisableMasklayerDispatchTouch);
                Logger.e("TestConfig", "禁用masklayer的DispatchTouch：" + disableMasklayerDispatchTouch);
                if (disableMasklayerDispatchTouch) {
                    // The ShortVideo switch defaults to "true", so the A/B mode is read unless
                    // that switch is turned off.
                    maskLayerTouchMode = AdapterHub.getInstance().getAbTestAdapter().getValue("AB_fullscreenpage_masklayer.masklayer.disabletouch", "no").toString();
                } else {
                    maskLayerTouchMode = "no";
                }
                Logger.e("TestConfig", "禁用masklayer的DispatchTouch：" + "ab: " + maskLayerTouchMode);
            } catch (Exception e) {
                Logger.e("TestConfig", "e:" + e.getMessage());
            }
        }

        boolean result = false;

        if ("all".equals(maskLayerTouchMode)) {
            result = true;
            return result;
        }

        if ("fullscreen".equals(maskLayerTouchMode)) {
            // Compares the simple class name of the Context object itself, so it must be the
            // activity instance; a wrapper context's class name would not match.
            String simpleName = context.getClass().getSimpleName();
            result = "TransparentVideoListActivity".equals(simpleName) || "VideoListActivity2".equals(simpleName);
        }

        return result;
    }

    /**
     * List pages delegate to the stricter no-playing check. Other pages use the switch and A/B key
     * without the enableSharePlayerNoPlaying gate, and cache the result in their own field.
     */
    public static boolean isSharePlayerEnabled(boolean isListPage) {
        if (isListPage){
            return isSharePlayerNoPlayingEnabled();
        }else {
            if (sharePlayerEnabled == null) {
                String orangeSharePlayer = UrlUtils.getInstance().getConfig("ShortVideo", "enableSharePlayer", "false");
                boolean flag1 = Boolean.parseBoolean(orangeSharePlayer);
                Logger.e("sharePlayer", "orange续播开关：" + flag1);

                if (!flag1) {
                    sharePlayerEnabled = false;
                    return false;
                }
                String sharePlayerABTest = AdapterHub.getInstance().getAbTestAdapter().getValue("AB_fullscreenpage_shareplayer.shareplayer.shareplayer", "false").toString();
                boolean flag2 = Boolean.parseBoolean(sharePlayerABTest);
                sharePlayerEnabled = flag2;
                Logger.e("sharePlayer", "续播AB：" + flag2);
            }

            return sharePlayerEnabled != null ? sharePlayerEnabled : false;
        }
    }

    /**
     * 获取minFling速度
     */
    public static int getMinFlingVelocity(int originValue) {
        // Non-low-end devices keep the caller's value and never read the A/B key.
        if (!DeviceLevel.isLowEndDevice()) {
            return originValue;
        }
        if (minFlingVelocity != null) {
            return minFlingVelocity > 0 ? minFlingVelocity : originValue;
        }

        // Expects "min,max" text; for example, "1000,8000" gives 1000 here. The "0,0" default
        // yields 0, which is cached but mapped to originValue. A non-number throws, the exception
        // is swallowed, and the field stays null so the next call retries.
        String countString = getStringABConfig("TNodeListFPS.performance.velocityThresholds", "0,0");
        try {
            String[] strings = countString.split(",");
            minFlingVelocity = Integer.parseInt(strings[0]);
            return minFlingVelocity > 0 ? minFlingVelocity : originValue;
        } catch (Throwable t) {
        }

        return originValue;
    }

    /**
     * 获取maxFling速度
     */
    public static int getMaxFlingVelocity(int originValue) {
        if (!DeviceLevel.isLowEndDevice()) {
            return originValue;
        }
        if (maxFlingVelocity != null) {
            return maxFlingVelocity > 0 ? maxFlingVelocity : originValue;
        }

        // Reads the second entry of the same A/B string. A value such as "1000" with no comma
        // throws an index error, which is caught, so originValue is returned and the field stays
        // null.
        String countString = getStringABConfig("TNodeListFPS.performance.velocityThresholds", "0,0");
        try {
            String[] strings = countString.split(",");
            maxFlingVelocity = Integer.parseInt(strings[1]);
            return maxFlingVelocity > 0 ? maxFlingVelocity : originValue;
        } catch (Throwable t) {
        }

        return originValue;
    }
}
