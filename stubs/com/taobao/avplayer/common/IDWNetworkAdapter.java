// Stand-in for the video SDK's host network adapter interface.
package com.taobao.avplayer.common;

import com.taobao.avplayer.core.model.DWRequest;

/** Sends an API request for the video SDK and reports the answer to the listener. */
public interface IDWNetworkAdapter {
    void sendRequest(IDWNetworkListener listener, DWRequest request);
}
