/*
 * Static entry points that build a one-off ControlTracker or CustomTracker per hit. Each hit is
 * filled from the page state UTTrackerManager keeps: current page name, current spm and the refer
 * spm. The display, click and arg1 custom-event methods first add session-wide params through
 * buildCommonParams, which writes into the caller's map. The other custom, common and tech events
 * send the caller's params as given. Control hits go out as exposure or click; custom hits use
 * 19999 or a given event id.
 */
package com.taobao.tixel.magicwand.common.ut;

import com.taobao.tixel.magicwand.common.startup.AnalyticsInit;

import android.text.TextUtils;

import com.taobao.tixel.magicwand.business.base.Session;

import java.util.HashMap;
import java.util.Map;

public class UTHelper {

    /**
     * 控件曝光统计
     * @param spmC
     * @param params
     */
    public static void statControlDisplay(String spmC, Map<String, String> params){
        // A null map is replaced so buildCommonParams has somewhere to write. A non-null map is
        // changed in place, so the caller sees the added keys.
        if(params == null){
            params = new HashMap<>();
        }
        buildCommonParams(params);

        ControlTracker tracker = ControlTracker.create();
        // Page name and spm come from whichever tracked page most recently entered or resumed;
        // both stay null before any has.
        String pageName = UTTrackerManager.getInstance().mCurPageName;
        String spmAB = UTTrackerManager.getInstance().mCurSpm;

        tracker.page(pageName).spmAB(spmAB).spmC(spmC).params(params);
        tracker.sendExposure();
    }

    /**
     * 控件点击统计 适用于当前页面控件
     * @param spmC
     * @param params
     */
    public static void statControlClick(String spmC, Map<String, String> params){
        if(params == null){
            params = new HashMap<>();
        }
        buildCommonParams(params);

        ControlTracker tracker = ControlTracker.create();
        String pageName = UTTrackerManager.getInstance().mCurPageName;
        String spmAB = UTTrackerManager.getInstance().mCurSpm;
        String refer = UTTrackerManager.getInstance().mRefer;

        // "from" is set before params are merged, so a caller's own "from" key replaces the refer.
        tracker.page(pageName).spmAB(spmAB).spmC(spmC).param("from",refer).params(params);
        tracker.sendClick();
    }

    /**
     * 控件点击统计 外部页面控件 如roundedimage库中的点击统计(module = roundedimage) 假设"roundedimage库中的点击统计" id = 1
     * @param spmC 1
     * @param module roundedimage
     * @param params
     */
    public static void statControlClick(String module, String spmC, Map<String, String> params){
        if(params == null){
            params = new HashMap<>();
        }
        buildCommonParams(params);
        ControlTracker tracker = ControlTracker.create();

        // An empty module falls back to the current page. Otherwise both values derive from the
        // module: "roundedimage" gives Page_roundedimage and a21b47.roundedimage.
        String pageName = TextUtils.isEmpty(module) ? UTTrackerManager.getInstance().mCurPageName : UTTrackerManager.getUTPageName(module);
        String spmAB = TextUtils.isEmpty(module) ? UTTrackerManager.getInstance().mCurSpm : UTTrackerManager.getUTSPMAB(module);
        String refer = UTTrackerManager.getInstance().mRefer;

        tracker.page(pageName).spmAB(spmAB).spmC(spmC).param("from",refer).params(params);
        tracker.sendClick();
    }

    /**
     * 控件曝光统计 外部页面控件, module as in statControlClick(module, spmC, params)
     */
    public static void statControlDisplay(String module, String spmC, Map<String, String> params){
        if(params == null){
            params = new HashMap<>();
        }
        buildCommonParams(params);
        ControlTracker tracker = ControlTracker.create();
        // Same module fallback as the click overload; no "from" is added for exposures.
        String pageName = TextUtils.isEmpty(module) ? UTTrackerManager.getInstance().mCurPageName : UTTrackerManager.getUTPageName(module);
        String spmAB = TextUtils.isEmpty(module) ? UTTrackerManager.getInstance().mCurSpm : UTTrackerManager.getUTSPMAB(module);
        tracker.page(pageName).spmAB(spmAB).spmC(spmC).params(params);
        tracker.sendExposure();
    }

    /**
     * 自定义事件 arg1 传入
     * @param arg1
     * @param params
     */
    public static void statCustomEvent(String arg1, Map<String, String> params){
        if(params == null){
            params = new HashMap<>();
        }
        buildCommonParams(params);

        CustomTracker tracker = CustomTracker.create();
        String pageName = UTTrackerManager.getInstance().mCurPageName;
        // No spmAB or spmC is set, so getBuilder takes its else branch with a null spmAB.
        tracker.page(pageName).arg1(arg1).params(params);
        // send applies CustomTracker's 19999 through configBuilder.
        tracker.send();
    }

    /**
     * 自定义事件 自定义eventId
     * @param eventId
     * @param spmAB
     * @param params
     */
    public static void statCustomEvent(int eventId, String spmAB, Map<String, String> params){
        // Unlike the methods above, no common params are added, and a null map is simply skipped
        // by params().
        CustomTracker tracker = CustomTracker.create();
        String pageName = UTTrackerManager.getInstance().mCurPageName;
        tracker.page(pageName).spmAB(spmAB).params(params);
        // The given id replaces 19999; UTTrackerManager calls this with 2001 when a tracked
        // activity resumes.
        tracker.sendWithEventId(eventId);
    }

    /**
     * An event a web page sends: its id, its name (arg1), the page it belongs to (spm b, as a module
     * name) and the control (spm c). No common params are added.
     */
    public static void statCommonEvent(int eventId, String event, String spmB, String spmC, Map<String, String> params){
        CustomTracker tracker = CustomTracker.create();
        // spmB serves as the module for both page name and spm: "detail" gives Page_detail and
        // a21b47.detail.
        tracker.page(UTTrackerManager.getUTPageName(spmB)).arg1(event).spmAB(UTTrackerManager.getUTSPMAB(spmB)).spmC(spmC).params(params);
        tracker.sendWithEventId(eventId);
    }

    /**
     * 技术上报
     * @param module
     * @param spmC
     * @param params
     */
    public static void statTechEvent(String module, String spmC, Map<String, String> params){
        CustomTracker tracker = CustomTracker.create();
        // Unlike the display and click overloads, an empty module is not swapped for the current
        // page.
        String pageName = UTTrackerManager.getUTPageName(module);
        String spmAB = UTTrackerManager.getUTSPMAB(module);
        tracker.page(pageName).spmAB(spmAB).spmC(spmC).params(params);
        tracker.sendWithEventId(19999);
    }


    /*公共参数添加*/
    public static void buildCommonParams(Map<String, String> params){
        // session_id and template_id are always written. from_type and media_from are written only
        // while reading them throws nothing, and any exception is swallowed.
        params.put("session_id",Session.getId());
        try{
            // A from_type extra in the Session wins over the session's template type. A non-int or
            // null extra makes the cast throw, which skips both from_type and media_from.
            int templatetype = Session.contains("from_type")
                    ?  (int)Session.getExtra("from_type") : Session.templateType();
            params.put("from_type", String.valueOf(getStatCompatType(templatetype)));
            params.put("media_from", String.valueOf(Session.mediaFrom()));
        }catch (Exception e){

        }
        //未传入template_id时使用Session中的模版id
        if(!params.containsKey("template_id")){
            params.put("template_id", String.valueOf(Session.templateId()));
        }
    }

    /**
     * The UGC scene reported with publishing, the same source tag the analytics scene provider
     * gives.
     */
    public static String getUgcScene() {
        return AnalyticsInit.getSourceTag();
    }

    public static int getStatCompatType(int templateType){
        // Template types 4 and 5 map to 1, 3 to 2, 2 to 3 and 6 to 4; anything else, including 1,
        // maps to 0.
        switch (templateType){
            case 5:
                return 1;
            case 4:
                return 1;
            case 3:
                return 2;
            case 2:
                return 3;
            case 6:
                return 4;
            default:
                return 0;
        }
    }
}
