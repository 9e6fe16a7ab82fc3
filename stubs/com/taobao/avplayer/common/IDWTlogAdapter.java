// Stand-in for the video SDK's host log adapter interface.
package com.taobao.avplayer.common;

/** Writes the video SDK's error lines to the host's log. */
public interface IDWTlogAdapter {
    void logError(String message);
}
