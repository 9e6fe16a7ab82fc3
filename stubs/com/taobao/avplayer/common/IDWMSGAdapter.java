// Stand-in for the video SDK's host live message adapter interface.
package com.taobao.avplayer.common;

/** The host's live message channel of a video. */
public interface IDWMSGAdapter {
    void unsubscribe(String subscribeKey, IDWUnsubscribeMSGListener listener);
}
