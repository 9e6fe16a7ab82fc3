// Stand-in for the video SDK's close button hook interface.
package com.taobao.avplayer.common;

/** Asked first when the video's close button is tapped; true when the host handled it. */
public interface IDWCloseViewClickListener {
    boolean hook();
}
