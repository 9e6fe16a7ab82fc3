// Stand-in for the video SDK's web layer client.
package com.taobao.avplayer.component.h5;

import android.content.Context;
import android.taobao.windvane.extra.uc.WVUCWebViewClient;

/** The web layer's client: pages load in the layer the way the WindVane client loads them. */
public class WebViewClientImpl extends WVUCWebViewClient {
    public WebViewClientImpl(Context context) {
        super(context);
    }
}
