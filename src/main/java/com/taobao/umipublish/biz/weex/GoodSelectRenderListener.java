/*
 * Render callback for the goods selection activity. It places the Weex root view into the
 * activity's container and reports render errors to both the log and the publish monitor. Refresh
 * and render successes are only logged at debug level.
 */
package com.taobao.umipublish.biz.weex;

import android.view.View;

import com.taobao.umipublish.ayscpublish.monitor.PublishMonitor;
import com.taobao.umipublish.util.ObjectUtils;
import com.taobao.umipublish.util.UmiLog;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;

class GoodSelectRenderListener implements IWXRenderListener {

    final UmiGoodSelectWeexActivity activity;

    GoodSelectRenderListener(UmiGoodSelectWeexActivity umiGoodSelectWeexActivity) {
        this.activity = umiGoodSelectWeexActivity;
    }

    @Override
    public void onException(WXSDKInstance wXSDKInstance, String str, String str2) {
        // The same message goes to the error log and to PublishMonitor, so render failures on this
        // page are reported as publish errors. The generic Weex activity's listener only logs
        // them.
        String str3 = "weex exception: " + ObjectUtils.defaultIfNull(str, "") + "    " + ObjectUtils.defaultIfNull(str2, "");
        UmiLog.error("UmiGoodSelectWeexActivity", str3);
        PublishMonitor.getInstance().reportError(str3);
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance wXSDKInstance, int i, int i2) {
        UmiLog.debug("UmiGoodSelectWeexActivity", "refresh success");
    }

    @Override
    public void onRenderSuccess(WXSDKInstance wXSDKInstance, int i, int i2) {
        UmiLog.debug("UmiGoodSelectWeexActivity", "render success");
    }

    @Override
    public void onViewCreated(WXSDKInstance wXSDKInstance, View view) {
        // The activity builds its container in onCreate before rendering starts, so the container
        // exists when Weex hands back its view.
        if (view != null) {
            this.activity.container.addView(view);
        }
    }
}
