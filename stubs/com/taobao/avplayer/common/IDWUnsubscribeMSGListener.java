// Stand-in for the video SDK's message unsubscribe listener interface.
package com.taobao.avplayer.common;

/** The outcome of leaving a video's live message channel. */
public interface IDWUnsubscribeMSGListener {
    void onSuccess();

    void onError(String error);
}
