/*
 * Static entry points for sending analytics events. Each sender copies the caller's params, adds
 * common session fields through addCommonParams, fills a ClickHit or CustomEventHit with the page
 * name and spm segments, and sends it. Where a caller gives no page or spm root, the defaults
 * PageSpmTracker recorded for the last resumed page are used; several senders also add its
 * defaultFrom as "from". Spm roots are the configured spm base, a dot, and the caller's key.
 * getUgcScene and mapFromType are shared helpers.
 */
package com.taobao.tixel.pibusiness.common.track;

import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.taobao.tixel.pibusiness.common.config.RemoteConfig2;
import com.taobao.tixel.pibusiness.common.utils.ProjectParams;
import com.taobao.tixel.pifoundation.arch.QPSession;
import com.taobao.tixel.pifoundation.ui.ConfigRegistry;

import java.util.HashMap;
import java.util.Map;

public class TrackUtils
{
    /**
     * Read by getUgcScene only when the session holds no "ugcScene".
     */
    public static SceneProvider sceneProvider;

    /**
     * The event id passed in overrides the one CustomEventHit's decorate sets. The root is always
     * prefixed with the base, so an empty topSpmRoot gives base + ".".
     */
    public static void sendCustomEvent(int eventId, String pageName, String topSpmRoot,
                                       String topSpmSub, String topSpmLeaf, Map<String, String> params)
    {
        // A copy: callers often pass an unmodifiable map (Kotlin's mapOf), and the common params are added to it.
        params = params == null ? new HashMap<>() : new HashMap<>(params);
        addCommonParams(params);

        CustomEventHit customEventHit = CustomEventHit.create();
        customEventHit.setPageName(pageName)
                .setSpmRoot(getSpmBase() + "." + topSpmRoot)
                .setSpmSub(topSpmSub)
                .setSpmLeaf(topSpmLeaf)
                .addProperties(params);
        customEventHit.sendWithEventId(eventId);
    }


    public static void sendClickEvent(String arg1, String pageName, String topSpmRoot,
                                      String topSpmSub, String topSpmLeaf, Map<String, String> params)
    {
        // A copy: callers often pass an unmodifiable map (Kotlin's mapOf), and the common params are added to it.
        params = params == null ? new HashMap<>() : new HashMap<>(params);
        addCommonParams(params);

        ClickHit clickHit = ClickHit.create();
        // An empty topSpmRoot falls back to the spm of the last resumed page. Otherwise, for
        // example, "edit" becomes base + ".edit".
        String spmRoot = PageSpmTracker.getInstance().defaultSpm;
        if (!TextUtils.isEmpty(topSpmRoot))
        {
            spmRoot = getSpmBase() + "." + topSpmRoot;
        }
        String from = PageSpmTracker.getInstance().defaultFrom;
        // "from" is added before params, so a "from" key in params, including one copied from
        // session params, replaces it.
        clickHit.setPageName(pageName)
                .setArg1(arg1)
                .setSpmRoot(spmRoot)
                .setSpmSub(topSpmSub)
                .setSpmLeaf(topSpmLeaf)
                .addProperty("from", from)
                .addProperties(params);

        clickHit.sendClickEvent();
    }

    public static void addCommonParams(@NonNull Map<String, String> params)
    {
        // add tag params.
        params.put("session_id", QPSession.getId());

        try
        {
            // 有通道优先使用通道，最后使用整个入口的数据
            int from;
            // A session "from_type" extra takes priority over the project's origin template. Any
            // exception in this block, such as a failed cast, skips all fields after it, but
            // template_id and category_id are still added below.
            if (QPSession.contains("from_type"))
            {
                from = (int) QPSession.getExtra("from_type");
            }
            else
            {
                from = ProjectParams.getOriginTemplate();
            }

            // For example, from 4 is stored as "1", and an unmapped value as "-1".
            params.put("from_type", String.valueOf(mapFromType(from)));
            // A null step is stored as the string "null".
            params.put("step", String.valueOf(QPSession.getStep()));
            params.put("fingerprint", Build.FINGERPRINT);
            final Map<String, String> extras = QPSession.getParams();
            // Session params and then global params are merged last, so their keys overwrite the
            // fields set above, with global params taking priority.
            params.putAll(extras);
            final Map<String, String> globalParams = QPSession.getGlobalParams();
            params.putAll(globalParams);
            params.put("intelligent_text_plan_name", RemoteConfig2.getIntelligentTextPlanName());
        }
        catch (Exception e)
        {

        }
        // Added only when the caller's params and the session did not already supply the key, and
        // only for positive ids.
        if (!params.containsKey("template_id") && ProjectParams.getTemplateId() > 0)
        {
            params.put("template_id", String.valueOf(ProjectParams.getTemplateId()));
        }
        if (!params.containsKey("category_id") && ProjectParams.getCategoryId() > 0)
        {
            params.put("category_id", String.valueOf(ProjectParams.getCategoryId()));
        }
    }


    /**
     * Resolves the scene in this order: a value stored in the session, then the provider, then a
     * default chosen by business line. The provider's answer is stored in the session, so later
     * calls return it without asking again.
     */
    public static String getUgcScene()
    {
        final String ugcScene;
        // from session.
        if (QPSession.contains("ugcScene"))
        {
            ugcScene = QPSession.getStringOrDefault("ugcScene", "qn_wireless_center");
        }
        else if (sceneProvider != null)
        {
            ugcScene = sceneProvider.getUgcScene();
            QPSession.putExtra("ugcScene", ugcScene);
        }
        else
        {
            ugcScene = QPSession.isQinpaiBizLine()
                       ? "QinPai_Publish"
                       : "qn_wireless_center";
        }
        return ugcScene;
    }

    public static String getSpmBase()
    {
        return ConfigRegistry.INSTANCE.getConfig().getSpmBase();
    }

    /**
     * Same spm and "from" handling as sendClickEvent, but ClickHit sends it with its exposure
     * event id.
     */
    public static void sendExposureEvent(String arg1, String pageName, String topSpmRoot,
                                         String topSpmSub, String topSpmLeaf, Map<String, String> params)
    {
        // A copy: callers often pass an unmodifiable map (Kotlin's mapOf), and the common params are added to it.
        params = params == null ? new HashMap<>() : new HashMap<>(params);
        addCommonParams(params);

        ClickHit clickHit = ClickHit.create();
        String spmRoot = PageSpmTracker.getInstance().defaultSpm;
        if (!TextUtils.isEmpty(topSpmRoot))
        {
            spmRoot = getSpmBase() + "." + topSpmRoot;
        }
        String from = PageSpmTracker.getInstance().defaultFrom;
        clickHit.setPageName(pageName)
                .setArg1(arg1)
                .setSpmRoot(spmRoot)
                .setSpmSub(topSpmSub)
                .setSpmLeaf(topSpmLeaf)
                .addProperty("from", from)
                .addProperties(params);
        clickHit.sendExposureEvent();
    }

    /**
     * A non-empty pageName such as "Edit" gives page "Page_Edit" and root base + ".Edit". An empty
     * one falls back to the last resumed page's name and spm. No "from" is added here.
     */
    public static void sendPageClick(String pageName, String topSpmSub,
                                     String topSpmLeaf, Map<String, String> params)
    {
        // A copy: callers often pass an unmodifiable map (Kotlin's mapOf), and the common params are added to it.
        params = params == null ? new HashMap<>() : new HashMap<>(params);
        addCommonParams(params);
        ClickHit clickHit = ClickHit.create();
        String fullPageName = TextUtils.isEmpty(pageName)
                              ? PageSpmTracker.getInstance().defaultPageName
                              : "Page_" + pageName;
        String spmRoot = TextUtils.isEmpty(pageName)
                         ? PageSpmTracker.getInstance().defaultSpm
                         : getSpmBase() + "." + pageName;
        clickHit.setPageName(fullPageName).setSpmRoot(spmRoot)
                .setSpmSub(topSpmSub)
                .setSpmLeaf(topSpmLeaf)
                .addProperties(params);
        clickHit.sendClickEvent();
    }

    public static void sendPageExposure(String pageName, String topSpmSub,
                                        String topSpmLeaf, Map<String, String> params)
    {
        // A copy: callers often pass an unmodifiable map (Kotlin's mapOf), and the common params are added to it.
        params = params == null ? new HashMap<>() : new HashMap<>(params);
        addCommonParams(params);
        ClickHit clickHit = ClickHit.create();
        // Resolves page and root the same way as sendPageClick, and also adds "from".
        String fullPageName = TextUtils.isEmpty(pageName)
                              ? PageSpmTracker.getInstance().defaultPageName
                              : "Page_" + pageName;
        String spmRoot = TextUtils.isEmpty(pageName)
                         ? PageSpmTracker.getInstance().defaultSpm
                         : getSpmBase() + "." + pageName;
        String from = PageSpmTracker.getInstance().defaultFrom;
        clickHit.setPageName(fullPageName).setSpmRoot(spmRoot)
                .setSpmSub(topSpmSub)
                .setSpmLeaf(topSpmLeaf)
                .addProperty("from", from)
                .addProperties(params);
        clickHit.sendExposureEvent();
    }

    public static void sendPageClickSimple(String pageName, String topSpmSub,
                                           Map<String, String> params)
    {
        // An empty leaf is skipped by buildHitBuilder, so the spm has only root and sub.
        sendPageClick(pageName, topSpmSub, "", params);
    }

    public static void sendPageExposureSimple(String pageName, String topSpmSub,
                                              Map<String, String> params)
    {
        // A null leaf is skipped just as an empty one is.
        sendPageExposure(pageName, topSpmSub, null, params);
    }

    /**
     * Always builds the page and root from pageName, with no fallback to defaults. It sends the
     * same id that CustomEventHit's decorate sets.
     */
    public static void sendCustomPageEvent(String pageName, String topSpmSub,
                                           Map<String, String> params)
    {
        // A copy: callers often pass an unmodifiable map (Kotlin's mapOf), and the common params are added to it.
        params = params == null ? new HashMap<>() : new HashMap<>(params);
        addCommonParams(params);
        CustomEventHit customEventHit = CustomEventHit.create();
        customEventHit.setPageName("Page_" + pageName)
                .setSpmRoot(TrackUtils.getSpmBase() + "." + pageName)
                .setSpmSub(topSpmSub)
                .addProperties(params);
        customEventHit.sendWithEventId(19999);
    }

    /**
     * For example, 3 maps to 2 and 9 to 6. Values not listed, such as 2, 5 or 7, return -1.
     */
    public static int mapFromType(int from)
    {
        switch (from)
        {
            case 1:
                return 0;
            case 3:
                return 2;
            case 4:
                return 1;
            case 6:
                return 4;
            case 8:
                return 5;
            case 9:
                return 6;
            default:
                return -1;
        }
    }

    /**
     * Always uses the last resumed page's name and spm, with no leaf and no "from".
     */
    public static void sendHomeClick(String topSpmSub, Map<String, String> params)
    {
        // A copy: callers often pass an unmodifiable map (Kotlin's mapOf), and the common params are added to it.
        params = params == null ? new HashMap<>() : new HashMap<>(params);
        addCommonParams(params);
        ClickHit clickHit = ClickHit.create();
        String pageName = PageSpmTracker.getInstance().defaultPageName;
        String spmRoot = PageSpmTracker.getInstance().defaultSpm;
        clickHit.setPageName(pageName).setSpmRoot(spmRoot)
                .setSpmSub(topSpmSub)
                .addProperties(params);
        clickHit.sendClickEvent();
    }

    /**
     * Same as sendHomeClick plus "from", sent with the exposure event id.
     */
    public static void sendHomeExposure(String topSpmSub, Map<String, String> params)
    {
        // A copy: callers often pass an unmodifiable map (Kotlin's mapOf), and the common params are added to it.
        params = params == null ? new HashMap<>() : new HashMap<>(params);
        addCommonParams(params);
        ClickHit clickHit = ClickHit.create();
        String pageName = PageSpmTracker.getInstance().defaultPageName;
        String spmRoot = PageSpmTracker.getInstance().defaultSpm;
        String from = PageSpmTracker.getInstance().defaultFrom;
        clickHit.setPageName(pageName).setSpmRoot(spmRoot)
                .setSpmSub(topSpmSub)
                .addProperty("from", from)
                .addProperties(params);
        clickHit.sendExposureEvent();
    }

    /**
     * Sets only the page name, arg1 and params, with no spm segments. send keeps the event id that
     * decorate stamps.
     */
    public static void sendHomeCustom(String arg1, Map<String, String> params)
    {
        // A copy: callers often pass an unmodifiable map (Kotlin's mapOf), and the common params are added to it.
        params = params == null ? new HashMap<>() : new HashMap<>(params);
        addCommonParams(params);
        CustomEventHit customEventHit = CustomEventHit.create();
        customEventHit.setPageName(PageSpmTracker.getInstance().defaultPageName).setArg1(arg1).addProperties(params);
        customEventHit.send();
    }
}
