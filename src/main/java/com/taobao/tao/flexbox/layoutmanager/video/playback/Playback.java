/*
 * Contract for a video playback. init prepares it from VideoParams, play and destroy take the host
 * view, the queries report pause, play state and position, and listener attaches the event
 * receiver and returns the playback so calls can be chained.
 */
package com.taobao.tao.flexbox.layoutmanager.video.playback;

import android.content.Context;
import android.view.View;

import com.taobao.tao.flexbox.layoutmanager.video.VideoEventListener;
import com.taobao.tao.flexbox.layoutmanager.video.model.DestroyOptions;
import com.taobao.tao.flexbox.layoutmanager.video.model.VideoParams;

public interface Playback {
    void init(Context context, int width, int height, VideoParams params);
    View videoView();
    void play(View rootView);
    void seek(int seekTo);
    boolean paused();
    boolean playing();
    int position();
    void destroy(DestroyOptions options, View rootView);
    void setVideoBackgroundColor(int bgColor);
    Playback listener(VideoEventListener listener);
}
