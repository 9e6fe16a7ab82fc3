/*
 * Play action: the constructor sets type to ACTION_PLAY and playBack to the given player.
 */
package com.taobao.tao.flexbox.layoutmanager.playback;

import com.taobao.tao.flexbox.layoutmanager.player.IPlayBack;

public class PlayAction extends PlaybackAction {

    public PlayAction(IPlayBack player) {
        type = ACTION_PLAY;
        playBack = player;
    }
}
