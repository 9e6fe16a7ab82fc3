/*
 * Prepares Weex in two stages, and init runs them in this order. First it registers a WindVane JS
 * bridge service that finds plugin classes through services declared in this app's package. Then
 * it sets up the AliWeex engine with an image loader and a config adapter backed by Orange.
 * Finally it registers the Taopai and DW player modules and the DW event adapter.
 */
package com.taobao.tixel.magicwand.common.startup;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.taobao.windvane.config.GlobalConfig;
import android.taobao.windvane.jsbridge.IJsBridgeService;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.text.TextUtils;

import com.alibaba.aliweex.AliWXSDKEngine;
import com.alibaba.aliweex.AliWeex;
import com.alibaba.aliweex.IConfigAdapter;
import com.alibaba.aliweex.adapter.adapter.WXImgLoaderAdapter;
import com.taobao.avplayer.DWAdapterRegistry;
import com.taobao.avplayer.DWEventAdapterImpl;
import com.taobao.avplayer.component.weex.module.DWInstanceModule;
import com.taobao.orange.OrangeConfig;
import com.taobao.taopai.business.weex.TaopaiWeexModule;
import com.taobao.taopai.business.weex.TaopaiWeexUploadProgressView;
import com.taobao.tixel.magicwand.base.MagicWandApplication;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;

import java.util.List;
import java.util.Map;

public class WeexInitTask {
    public void init() {
        initBridgeService();
        initWeex();
    }

    private void initWeex() {
        AliWeex.Config.Builder builder = new AliWeex.Config.Builder();
        builder.setImgLoaderAdapter(new WXImgLoaderAdapter());
        // Config lookups are forwarded to OrangeConfig on every call, so they return whatever
        // Orange holds at that moment. checkMode answers false for every switch.
        builder.setConfigAdapter(new IConfigAdapter() {
            @Override
            public Map<String, String> getConfigs(String s) {
                return OrangeConfig.getInstance().getConfigs(s);
            }

            @Override
            public String getConfig(String s, String s1, String s2) {
                return OrangeConfig.getInstance().getConfig(s, s1,s2);
            }

            @Override
            public boolean checkMode(String amsSwitch) {
                return false;
            }
        });
        AliWeex.getInstance().initWithConfig(MagicWandApplication.getApplication(), builder.build());

        // The SDK engine starts after AliWeex has its config and before any module or component is
        // registered.
        AliWXSDKEngine.initSDKEngine();
        // Taopai's weex module and component (registered as TBAVRecorderApplication does).
        try {
            WXSDKEngine.registerModule("taopaiModule", TaopaiWeexModule.class);
            WXSDKEngine.registerComponent("tpProgressComponent", TaopaiWeexUploadProgressView.class);
            // The DW player's weex module and event adapter (set up as DWWeexPlayerView does when it loads).
            WXSDKEngine.registerModule("dwinstance", DWInstanceModule.class);
            DWAdapterRegistry.eventAdapter = new DWEventAdapterImpl();
        } catch (WXException e) {
            e.printStackTrace();
        }
    }

    private void initBridgeService() {
        // The service acts as a resolver. Given an api name, it looks in this app's own package
        // for a service whose intent action equals that name and delegates to it.
        WVPluginManager.registerWVJsBridgeService(new IJsBridgeService() {
            @Override
            public Class<? extends WVApiPlugin> getBridgeClass(String apiName) {
                // resolve the bridge class through the service registered for this api name
                if (GlobalConfig.context == null || TextUtils.isEmpty(apiName)) {
                    // Without a global context or with an empty name there is nothing to query, so
                    // no class is returned.
                    return null;
                }

                Intent intent = new Intent(apiName);
                intent.setPackage(GlobalConfig.context.getPackageName());
                // Setting the package limits the lookup to services in this app. GET_SERVICES
                // makes the results carry serviceInfo.
                List<ResolveInfo> resolveInfos =  GlobalConfig.context.getPackageManager().queryIntentServices(intent, PackageManager.GET_SERVICES);

                if (resolveInfos != null && resolveInfos.size() > 0) {
                    // When several services match, only the first resolved entry is used.
                    ServiceInfo serviceInfo = resolveInfos.get(0).serviceInfo;
                    if (serviceInfo != null && serviceInfo.name != null) {
                        try {
                            // The named class is loaded with the app's class loader and built
                            // through its no-argument constructor. It must implement
                            // IJsBridgeService, or the cast throws; any such failure is caught
                            // below.
                            Class<?> bridgeServiceClass =  GlobalConfig.context.getClassLoader().loadClass(serviceInfo.name);
                            IJsBridgeService jsBridgeService = (IJsBridgeService) bridgeServiceClass.newInstance();
                            Class<? extends WVApiPlugin> result = jsBridgeService.getBridgeClass(apiName);
                            return result;
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                            return null;
                        }
                    }

                }

                // Reached when no service matches or the match carries no class name.
                return null;
        }
        });
    }
}
