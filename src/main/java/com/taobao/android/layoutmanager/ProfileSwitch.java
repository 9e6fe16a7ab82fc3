/*
 * Static switches read from the weitao_switch Orange configuration namespace, plus a check for
 * whether pages run outside the tab host. Each getter reads the configuration again on every call
 * instead of storing a result.
 */
package com.taobao.android.layoutmanager;

import android.content.Context;

import com.taobao.orange.OrangeConfig;
import com.taobao.tao.flexbox.layoutmanager.FeatureFlags;
import com.taobao.tao.flexbox.layoutmanager.LayoutUtils;
import com.taobao.tao.flexbox.layoutmanager.core.RenderManager;
import com.taobao.tao.navigation.Navigation;

public class ProfileSwitch {

    public static boolean isTNodeProfileEnabled() {
        // A missing key defaults to "true", so the profile stays on unless the remote value is
        // anything other than exactly "true".
        return OrangeConfig.getInstance().getConfig("weitao_switch", "enableTNodeProfile", "true").equals("true");
    }

    public static boolean isNewProfileForSecondPageEnabled() {
        // Both the second-page and video switches also require the TNode profile switch, so
        // turning that off disables both.
        return OrangeConfig.getInstance().getConfig("weitao_switch", "enableNewProfileForSecondPage", "true")
                .equals("true") && isTNodeProfileEnabled();
    }

    public static boolean isNewProfileForVideoEnabled() {
        return OrangeConfig.getInstance().getConfig("weitao_switch", "enableNewProfileForVideo", "true").equals("true")
                && isTNodeProfileEnabled();
    }

    public static boolean isStandaloneMode() {
        Context context = RenderManager.getAppContext();
        Context fragmentHostCtx = Navigation.getFragmentTabHost() != null ? Navigation.getFragmentTabHost()
                .getContext() : context;
        // Standalone means the tab host's context, or the app context when there is no tab host,
        // is not a tab-host context, and pull-right exit is not disabled for this version.
        return !LayoutUtils.isTabHostContext(fragmentHostCtx)
                && !FeatureFlags.isPullRightExitDisabledForVersion();
    }

}
