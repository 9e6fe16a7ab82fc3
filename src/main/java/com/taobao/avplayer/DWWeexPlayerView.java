package com.taobao.avplayer;

import android.app.Activity;

import com.taobao.avplayer.component.weex.module.DWInstanceModule;
import com.taobao.avplayer.utils.AppHolder;
import com.taobao.media.MediaAppHolder;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;

/**
 * Builds the most basic Weex player view. The static block initializes the player library,
 * registers only the dwinstance module when Weex is supported, and sets only the registry event
 * adapter. initAdapters fills a smaller set of defaults for adapters the caller left null. The
 * builder stores the Application before the view is constructed.
 */
public class DWWeexPlayerView extends PublishInfoBuilder2 {
    static {
        DWInitializer.init();
        AppHolder.sWeexSupported = WXEnvironment.isSupport();
        if (AppHolder.sWeexSupported) {
            try {
                WXSDKEngine.registerModule("dwinstance", DWInstanceModule.class);
            } catch (WXException e) {
                // The exception is printed and the static block continues, so a registration
                // failure does not stop the class from loading.
                e.printStackTrace();
            }
        }
        DWAdapterRegistry.eventAdapter = new DWEventAdapterImpl();
    }

    DWWeexPlayerView(PublishInfoBuilder2.Params params) {
        super(params);
    }

    @Override
    protected void initAdapters(PublishInfoBuilder2.Params params) {
        if (params == null) {
            return;
        }
        if (params.mConfigAdapter == null) {
            // Unlike the other variants, each view gets its own new StrategyConfig instead of the
            // shared registry instance.
            mDWContext.mConfigAdapter = new StrategyConfig();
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

        if (params.mDWAlarmAdapter == null) {
            mDWContext.mDWAlarmAdapter = new DWAlarmAdapter();
        }
        // The image adapter is set on every call, with no check against params.
        mDWContext.mDWImageAdapter = new ShootOptions(mDWContext.getActivity());
    }


    public static class DWWeexPlayerBuilder extends PublishInfoBuilder2.Builder {

        public DWWeexPlayerBuilder(Activity activity) {
            super(activity);
            // The Application holders are filled only while still unset.
            if (AppHolder.sApplication == null) {
                AppHolder.sApplication = activity.getApplication();
                MediaAppHolder.sApplication = activity.getApplication();
            }
        }

        public DWWeexPlayerView build() {
            return new DWWeexPlayerView(mParams);
        }

    }
}
