// Stand-in for the video SDK's floating (small window) video host interface.
package com.taobao.avplayer.common;

/** The host of a video that can shrink to a small floating window and come back. */
public interface IDWFloatVideoView {
    /** Whether the video may switch between the small window and its place now. */
    boolean canSwitch();

    /** Tells the host the video now plays in a small window of the given size (px). */
    void onToSmall(int width, int height);

    void onToNormal();
}
