// Stand-in for the video SDK's back button hook interface.
package com.taobao.avplayer.common;

/** Asked first when the video's back button is tapped; true when the host handled it. */
public interface IDWHookVideoBackButtonListener {
    boolean hook();
}
