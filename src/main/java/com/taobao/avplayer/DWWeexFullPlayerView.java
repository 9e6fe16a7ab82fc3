/*
 * Builds a full-featured Weex player view. The static block runs once, when the class loads. It
 * initializes the player library, records whether Weex is supported and, only if it is, registers
 * the dwinstance and SplayerModule Weex modules. It then installs event, hive-event and
 * video-measure adapters in the shared DWAdapterRegistry. The builder stores the Application in
 * both holders before creating the view. initAdapters fills each adapter the caller left null in
 * params with a default on mDWContext, and sets a fixed group of adapters with no params check.
 */
package com.taobao.avplayer;

import android.app.Activity;

import com.taobao.avplayer.component.DWNetworkUtilsAdapter;
import com.taobao.avplayer.component.weex.WXSplayerModule;
import com.taobao.avplayer.component.weex.module.DWInstanceModule;
import com.taobao.avplayer.utils.AppHolder;
import com.taobao.avplayer.hivevent.HivEventAdapter;
import com.taobao.media.MediaAppHolder;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;

public class DWWeexFullPlayerView extends PublishInfoBuilder2 {
    static {
        DWInitializer.init();
        AppHolder.sWeexSupported = WXEnvironment.isSupport();
        if (AppHolder.sWeexSupported) {
            try {
                WXSDKEngine.registerModule("dwinstance", DWInstanceModule.class);
                WXSDKEngine.registerModule("SplayerModule", WXSplayerModule.class);
            } catch (WXException e) {
                // A failed registration is only printed, so class loading goes on and the registry
                // adapters below are still installed.
                e.printStackTrace();
            }
        }
        // Registry fields are static and shared, so whichever player-view class loads last decides
        // the event adapter.
        DWAdapterRegistry.eventAdapter = new DWEventAdapterImpl();
        DWAdapterRegistry.hiveEventAdapter = new HivEventAdapter();
        DWAdapterRegistry.videoMeasureAdapter = new DWVideoMeasureAdapterImp();
        // The config adapter is created only if none exists, so one StrategyConfig can be shared
        // by several player-view classes.
        if (DWAdapterRegistry.configAdapter == null) {
            DWAdapterRegistry.configAdapter = new StrategyConfig();
        }
    }

    DWWeexFullPlayerView(PublishInfoBuilder2.Params params) {
        super(params);
    }

    @Override
    protected void initAdapters(PublishInfoBuilder2.Params params) {
        // With null params the method returns before touching mDWContext, leaving every adapter as
        // it was.
        if (params == null) {
            return;
        }
        if (params.mConfigAdapter == null) {
            // The default is the shared registry instance rather than a new object, so every view
            // of this type using the default shares one config adapter.
            mDWContext.mConfigAdapter = DWAdapterRegistry.configAdapter;
        }

        if (params.mConfigParamsAdapter == null) {
            mDWContext.mConfigParamsAdapter = new UtdidConfigParamsAdapter();
        }
        if (params.mNetworkAdapter == null) {
            mDWContext.mNetworkAdapter = new DWNetworkAdapter();
        }

        if (params.mUTAdapter == null) {
            mDWContext.mUTAdapter = new DWUTAdapter();
        }

        if (params.mFileUploadAdapter == null) {
            mDWContext.mFileUploadAdapter = new FileUploadAdapterImpl();
        }
        if (params.mFlowAdapter == null) {
            mDWContext.mFlowAdapter = new FlowCenterFlowAdapter();
        }
        if (params.mDWAlarmAdapter == null) {
            mDWContext.mDWAlarmAdapter = new DWAlarmAdapter();
        }

        if (params.mShareAdapter == null) {
            mDWContext.mSharedapter = new DWShareAdapter();
        }
        if (params.mTlogAdapter == null) {
            mDWContext.mTlogAdapter = new DWTlogAdapter();
            // The TLog adapter is copied into the play context only when it is created here; a
            // caller-supplied one is not propagated by this method.
            mDWContext.mPlayContext.mTLogAdapter = mDWContext.mTlogAdapter;
        }
        if (params.mTelecomAdapter == null) {
            mDWContext.mTelecomAdapter = new DWTelecomAdapter();
        }
        // The adapters from here down are assigned on every call with no check against params.
        mDWContext.mNetworkUtilsAdapter = new DWNetworkUtilsAdapter();
        mDWContext.mDWImageAdapter = new ShootOptions(mDWContext.getActivity());
        mDWContext.mDWImageLoaderAdapter = new DWImageLoaderAdapter();
        mDWContext.setDanmaEditAdapter(new DanmaEditAdapter());
        mDWContext.setDanmaOpAdapter(new DWDanmaOpAdapter());
        mDWContext.setStabilityAdapter(new DWStabilityAdapter());
    }


    public static class DWWeexFullPlayerBuilder extends PublishInfoBuilder2.Builder {

        public DWWeexFullPlayerBuilder(Activity activity) {
            super(activity);
            // Only the first builder fills the holders; later activities do not replace the stored
            // Application.
            if (AppHolder.sApplication == null) {
                AppHolder.sApplication = activity.getApplication();
                MediaAppHolder.sApplication = activity.getApplication();
            }
        }

        /**
         * Each call creates a new view from the builder's current mParams object.
         */
        public DWWeexFullPlayerView build() {
            return new DWWeexFullPlayerView(mParams);
        }

    }
}
