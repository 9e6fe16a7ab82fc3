// Stand-in for the video SDK's network result listener interface.
package com.taobao.avplayer.common;

import com.taobao.avplayer.core.model.DWResponse;

/** The outcome of one request sent through the network adapter. */
public interface IDWNetworkListener {
    void onError(DWResponse response);

    void onSuccess(DWResponse response);
}
