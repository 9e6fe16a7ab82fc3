// Stand-in for the video SDK's host event adapter interface (DWEventAdapterImpl is the default).
package com.taobao.avplayer.common;

import com.taobao.avplayer.DWContext;
import com.taobao.avplayer.playercontrol.goodslist.DWGoodsListManager;
import com.taobao.weex.WXSDKInstance;

import java.util.Map;

/** What the host does when the video's overlays ask to add to cart, open a URL or a web layer. */
public interface IDWEventAdapter {
    void addCart(WXSDKInstance instance, Map<String, String> params);

    void addCart(DWContext dwContext, DWGoodsListManager item, Map<String, String> params);

    void openUrl(String url);

    void openWebViewLayer(WXSDKInstance instance, String params);

    void closeWebViewLayer(WXSDKInstance instance);
}
