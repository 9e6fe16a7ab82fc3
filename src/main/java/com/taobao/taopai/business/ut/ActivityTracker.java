/*
 * Builds the analytics payloads for one screen. On resume it names the page and attaches the
 * business fields, the user id and its own spm. On pause it passes its spm on as spm-url for the
 * page tracked next. Button hits and custom exposures are built from the same TaopaiParams fields
 * (biz_type, biz_scene, umiPubSession and missionID), laid over whatever getParameters returns.
 * Subclasses choose the page name and spm through the constructor, add page properties through
 * getPageProperties, and report clicks through onButtonHit.
 */
package com.taobao.taopai.business.ut;

import android.app.Activity;

import com.taobao.statistic.CT;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.taopai.common.TPAdapterInstance;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;

import java.util.HashMap;
import java.util.Map;

public class ActivityTracker extends PageTracker {

    public ActivityTracker(String page, String spm) {
        super(page, spm);
    }

    /**
     * Records this page's spm as spm-url in the properties for whichever page is tracked next.
     */
    public void onActivityPause(Activity activity) {
        Map<String, String> props = new HashMap<>();
        props.put("spm-url", this.spm);
        tracker.updateNextPageProperties(props);
    }

    /**
     * params may be null, in which case only userId (when a login adapter is set) and spm-cnt are
     * sent. Keys are written in this order: params' own map, the four business fields, userId,
     * spm-cnt, then getPageProperties, so the hook sees everything set before it and can overwrite
     * it.
     */
    public void onActivityResume(Activity activity, TaopaiParams params) {
        tracker.updatePageName(activity, page);
        Map<String, String> props;
        if (null != params) {
            props = params.getParameters();
            if (props == null) {
                props = new HashMap<>();
            }
            props.put("biz_type", params.bizType);
            props.put("biz_scene", params.bizScene);
            props.put("umiPubSession", params.umiMissionId);
            props.put("missionID", params.missionId);
        } else {
            props = new HashMap<>();
        }
        if (TPAdapterInstance.mLoginAdapter != null) {
            props.put("userId", TPAdapterInstance.mLoginAdapter.getUserId());
        }
        props.put("spm-cnt", this.spm);
        getPageProperties(props);
        tracker.updatePageProperties(activity, props);
    }

    /**
     * Empty hook that onActivityResume calls just before the properties are sent; subclasses add
     * or replace entries in props.
     */
    protected void getPageProperties(Map<String, String> props) {
    }

    /**
     * Sends through the UTAnalytics default tracker directly, not through the inherited tracker
     * field.
     */
    protected void onButtonHit(String control, TaopaiParams params) {
        final UTHitBuilders.UTHitBuilder builder = onControlHit(CT.Button, control, params);
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

    /**
     * Same as the other overload, except that map's entries are laid over the params-derived
     * properties; map must not be null.
     */
    protected void onButtonHit(String control, TaopaiParams params, Map<String, String> map) {
        final UTHitBuilders.UTHitBuilder builder = onControlHit(CT.Button, control, params, map);
        UTAnalytics.getInstance().getDefaultTracker().send(builder.build());
    }

    /**
     * The control name is the first argument's name(), a hyphen and control, so onButtonHit with
     * deletevideo gives CT.Button's name() followed by -deletevideo. With null params the hit
     * carries only spm-cnt.
     */
    protected UTHitBuilders.UTHitBuilder onControlHit(CT ctrlClicked, String control, TaopaiParams params) {
        Map<String, String> props;
        if (null != params) {
            props = params.getParameters();
            if (props == null) {
                props = new HashMap<>();
            }
            props.put("biz_type", params.bizType);
            props.put("biz_scene", params.bizScene);
            props.put("umiPubSession", params.umiMissionId);
            props.put("missionID", params.missionId);
            // trackParams entries are put last, so they replace any same-named key from
            // getParameters or from the four business fields.
            if(params.trackParams != null && params.trackParams.size() > 0) {
                for (int i = 0; i < params.trackParams.size(); i++) {
                    for (String key : params.trackParams.keySet()) {
                        props.put(key,params.trackParams.get(key));

                    }
                }
            }

        } else {
            props = null;
        }

        final UTHitBuilders.UTControlHitBuilder builder;
        builder = new UTHitBuilders.UTControlHitBuilder(page, ctrlClicked.name() + '-' + control);
        builder.setProperty("spm-cnt", spm);
        if (null != props) {
            builder.setProperties(props);
        }
        return builder;
    }

    /**
     * Unlike the three-argument form, null params still yields a map here, because outParams must
     * be merged in. outParams is read without a null check, and its entries win over every
     * params-derived key.
     */
    protected UTHitBuilders.UTHitBuilder onControlHit(CT ctrlClicked, String control, TaopaiParams params, Map<String, String> outParams) {
        Map<String, String> props;
        if (null != params) {
            props = params.getParameters();
            if (props == null) {
                props = new HashMap<>();
            }
            props.put("biz_type", params.bizType);
            props.put("biz_scene", params.bizScene);
            props.put("umiPubSession", params.umiMissionId);
            props.put("missionID", params.missionId);
            if(params.trackParams != null && params.trackParams.size() > 0) {
                for (int i = 0; i < params.trackParams.size(); i++) {
                    for (String key : params.trackParams.keySet()) {
                        props.put(key,params.trackParams.get(key));

                    }
                }
            }

        } else {
            props = null;
        }

        if(props == null){
            props = new HashMap<>();
        }
        for (Map.Entry<String, String> entry : outParams.entrySet())
        {
            props.put(entry.getKey(), entry.getValue());
        }

        final UTHitBuilders.UTControlHitBuilder builder;
        builder = new UTHitBuilders.UTControlHitBuilder(page, ctrlClicked.name() + '-' + control);
        builder.setProperty("spm-cnt", spm);
        if (null != props) {
            builder.setProperties(props);
        }
        return builder;
    }

    /**
     * Final, so subclasses cannot drop the page prefix: event x on page Page_VideoImportCut is
     * passed up as Page_VideoImportCut_x.
     */
    @Override
    protected final UTHitBuilders.UTHitBuilder onExposure(String event) {
        return super.onExposure(page + '_' + event);
    }

    /**
     * Builds a custom hit itself instead of using the prefixed overload. The event name is used as
     * given, the page is set as the event page, and _field_event_id is fixed. Unlike onControlHit,
     * trackParams are not copied here.
     */
    protected UTHitBuilders.UTHitBuilder onExposure(String event, TaopaiParams params) {
        Map<String, String> props;
        if (null != params) {
            props = params.getParameters();
            if (props == null) {
                props = new HashMap<>();
            }
            props.put("biz_type", params.bizType);
            props.put("biz_scene", params.bizScene);
            props.put("umiPubSession", params.umiMissionId);
            props.put("missionID", params.missionId);
        } else {
            props = null;
        }

        final UTHitBuilders.UTCustomHitBuilder builder;
        builder = new UTHitBuilders.UTCustomHitBuilder(event);
        builder.setEventPage(page);
        builder.setProperty("_field_event_id", "2201");
        if (null != props) {
            builder.setProperties(props);
        }
        return builder;
    }

}
