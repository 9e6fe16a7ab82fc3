// Stand-in for the video SDK's file upload listener interface.
package com.taobao.avplayer.common;

/** Told of a file upload's outcome. */
public interface IDWFileUploadListener {
}
