// Stand-in for the video SDK's cover click hook interface.
package com.taobao.avplayer.common;

/** Told when the video's cover is tapped. */
public interface IDWRootViewClickListener {
    void hook();
}
