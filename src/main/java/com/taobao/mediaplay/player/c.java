package com.taobao.mediaplay.player;

/** {@link MediaPlayerLifecycleListener} under its short name. */
public interface c extends MediaPlayerLifecycleListener {
}
