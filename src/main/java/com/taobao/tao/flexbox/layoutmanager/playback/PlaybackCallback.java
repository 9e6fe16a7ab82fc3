/*
 * Reports the outcome of a playback action, passing the action object back.
 */
package com.taobao.tao.flexbox.layoutmanager.playback;

public interface PlaybackCallback {
    public abstract void onSuccess(Object action);
    public abstract void onError(Object action);
}
