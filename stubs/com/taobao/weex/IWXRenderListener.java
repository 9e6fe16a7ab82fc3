// Stand-in for outside code: the weex runtime (no JS engine in this build), written from its callers.
package com.taobao.weex;

import android.view.View;

/** Told how rendering a page goes. */
public interface IWXRenderListener {
    void onViewCreated(WXSDKInstance instance, View view);

    void onRenderSuccess(WXSDKInstance instance, int width, int height);

    void onRefreshSuccess(WXSDKInstance instance, int width, int height);

    void onException(WXSDKInstance instance, String errCode, String msg);
}
