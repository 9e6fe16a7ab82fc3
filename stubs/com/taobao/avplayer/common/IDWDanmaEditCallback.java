// Stand-in for the video SDK's danmaku edit callback interface.
package com.taobao.avplayer.common;

/** Told of the danmaku edit screen's outcome. */
public interface IDWDanmaEditCallback {
}
