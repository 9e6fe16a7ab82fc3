/*
 * Base playback request: type holds one of the ACTION_ constants, set by each subclass
 * constructor, and playBack holds the target player.
 */
package com.taobao.tao.flexbox.layoutmanager.playback;

import com.taobao.tao.flexbox.layoutmanager.player.IPlayBack;

public class PlaybackAction {

    public static final int ACTION_PLAY = 0;
    public static final int ACTION_PAUSE = 1;
    public static final int ACTION_SEEK = 2;
    public static final int ACTION_STOP = 4;
    public static final int ACTION_RELEASE = 5;

    public int type;

    public IPlayBack playBack;

}
