/*
 * Relays a playing-state change to every PlayingListener in the registry, passing the same flag to
 * each in list order.
 */
package com.taobao.tixel.pimarvel.marvel;

import java.util.List;

@kotlin.Metadata
public final class PlayingDispatcher implements PlayingListener {
	final ListenerRegistry hub;

	@Override
	public void onPlayingChanged(boolean isPlaying) {

		for (PlayingListener pl : ListenerRegistry.getPlayingListeners(this.hub)) {
			pl.onPlayingChanged(isPlaying);
		}
	}

	PlayingDispatcher(ListenerRegistry eventHub) {
		this.hub = eventHub;
	}
}
