package com.taobao.mediaplay.player;

/** {@link IMediaLoopCompleteListener} under its short name. */
public interface b extends IMediaLoopCompleteListener {
}
