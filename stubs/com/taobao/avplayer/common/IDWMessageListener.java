// Stand-in for the video SDK's live message listener interface.
package com.taobao.avplayer.common;

/** A listener of the video's live messages of one type. */
public interface IDWMessageListener {
}
