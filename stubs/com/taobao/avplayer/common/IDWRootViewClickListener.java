// Stand-in for the video SDK's cover click hook interface.
package com.taobao.avplayer.common;

/** Told when the video's cover is tapped; true when the host handled the tap. */
public interface IDWRootViewClickListener {
    boolean hook();
}
