package com.taobao.avplayer;

import android.content.Context;

/** Where the player reports the traffic a page used (bytes sent and received). */
public interface IDWNetworkFlowAdapter {
    void commitFlow(Context context, String page, String arg, long reqFlow, long rspFlow);
}
