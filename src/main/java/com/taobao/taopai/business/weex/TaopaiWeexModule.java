/*
 * Exposes three methods to Weex JavaScript. back and finished forward to the jsCallback of the
 * hosting ShareBaseActivity, and openUrl navigates through NavSupport. The module reaches its host
 * through the Weex instance's context, so back and finished depend on that context being a
 * ShareBaseActivity.
 */
package com.taobao.taopai.business.weex;

import android.content.Context;
import android.text.TextUtils;

import com.android.alibaba.ip.runtime.InstantReloadException;
import com.android.alibaba.ip.runtime.IpChange;
import com.taobao.taopai.business.ShareBaseActivity;
import com.taobao.taopai.embed.NavSupport;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

import java.util.Map;

public class TaopaiWeexModule extends WXModule {
    public static transient volatile IpChange $ipChange;

    public static final String K_PAGE_TYPE = "pageType";

    public static final String V_QNA_TYPE = "qnaType";
    public static final String V_GOHI_LINK_ITEM = "GHLinkItem";

    /**
     * Always throws InstantReloadException with the method name and its hash, so no superclass
     * method can be reached through this hook.
     */
    public static Object ipc$super(TaopaiWeexModule module, String methodName, Object... args) throws InstantReloadException {
        methodName.hashCode();
        throw new InstantReloadException(String.format("String switch could not find '%s' with hashcode %s in %s", methodName,
                Integer.valueOf(methodName.hashCode()), "com/taobao/taopai/business/weex/TaopaiWeexModule"));
    }

    /**
     * Runs off the UI thread. The params argument is not read, and nothing happens when the
     * activity has no jsCallback.
     */
    @JSMethod(uiThread = false)
    public void back(String params) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // This cast throws ClassCastException if the Weex page is hosted by any other kind of
            // context.
            ShareBaseActivity context = (ShareBaseActivity) mWXSDKInstance.getContext();
            if (context.jsCallback != null) {
                context.jsCallback.jsBack();
                return;
            }
            return;
        }
        ipChange.ipc$dispatch("19af8838", new Object[]{this, params});
    }

    @JSMethod(uiThread = false)
    public void finished(Map<String, String> map) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            // A null or empty map is ignored, so jsFinished only receives maps with at least one
            // entry.
            if (map != null && map.size() != 0) {
                ShareBaseActivity context = (ShareBaseActivity) mWXSDKInstance.getContext();
                if (context.jsCallback != null) {
                    context.jsCallback.jsFinished(map);
                    return;
                }
                return;
            }
            return;
        }
        ipChange.ipc$dispatch("c5f08e6c", new Object[]{this, map});
    }

    /**
     * Declared to run on the UI thread. An empty or null URL, or a missing context, does nothing.
     */
    @JSMethod(uiThread = true)
    public void openUrl(String url) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            if (!TextUtils.isEmpty(url)) {
                Context context = mWXSDKInstance.getContext();
                if (context != null) {
                    NavSupport.openPage(context, url);
                    return;
                }
                return;
            }
            return;
        }
        ipChange.ipc$dispatch("edf7b396", new Object[]{this, url});
    }

}
