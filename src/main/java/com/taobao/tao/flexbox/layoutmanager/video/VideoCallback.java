/*
 * Lets the host supply, attach and detach the video view, and approve play or stop.
 */
package com.taobao.tao.flexbox.layoutmanager.video;

import android.view.View;

public interface VideoCallback {
    View getVideoView();

    void attachView(View videoView);

    void detachView(View videoView);

    boolean isPlayAllowed(Object data);

    boolean shouldStop(Object data);
}
