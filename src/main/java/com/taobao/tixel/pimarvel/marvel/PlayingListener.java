/*
 * Callback that receives the new playing flag whenever the play state changes.
 */
package com.taobao.tixel.pimarvel.marvel;

@kotlin.Metadata
public interface PlayingListener {
	public abstract void onPlayingChanged(boolean isPlaying);
}
