package com.taobao.tixel.pimarvel.marvel;

import com.alibaba.marvel.java.OnPrepareListener;

import java.util.List;

/**
 * Forwards the prepared event to every registered listener, in list order.
 */
@kotlin.Metadata
final class PrepareDispatcher implements OnPrepareListener {
	final ListenerRegistry hub;

	@Override
	public final void onPrepared() {
		for (OnPrepareListener listener : ListenerRegistry.getPrepareListeners(this.hub)) {
			listener.onPrepared();
		}

	}

	PrepareDispatcher(ListenerRegistry hub) {
		this.hub = hub;
	}
}
