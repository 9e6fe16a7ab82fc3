/*
 * Render callback for UmiWeexActivity. It appends the Weex root view to the activity's container
 * once the view is created. Render errors and successes are only logged; the page is not closed
 * and nothing is reported elsewhere.
 */
package com.taobao.umipublish.biz.weex;

import android.view.View;

import com.taobao.umipublish.util.ObjectUtils;
import com.taobao.umipublish.util.UmiLog;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;

class WeexActivityRenderListener implements IWXRenderListener {

    final UmiWeexActivity activity;

    WeexActivityRenderListener(UmiWeexActivity umiWeexActivity) {
        this.activity = umiWeexActivity;
    }

    @Override
    public void onException(WXSDKInstance wXSDKInstance, String str, String str2) {
        UmiLog.error("UmiWeexActivity", "weex exception: " + ObjectUtils.defaultIfNull(str, "") + "    " + ObjectUtils.defaultIfNull(str2, ""));
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance wXSDKInstance, int i, int i2) {
        UmiLog.debug("UmiWeexActivity", "refresh success");
    }

    @Override
    public void onRenderSuccess(WXSDKInstance wXSDKInstance, int i, int i2) {
        UmiLog.debug("UmiWeexActivity", "render success");
    }

    @Override
    public void onViewCreated(WXSDKInstance wXSDKInstance, View view) {
        // A null view is skipped. The container exists because the activity builds it in onCreate
        // before rendering starts.
        if (view != null) {
            this.activity.container.addView(view);
        }
    }
}
