/*
 * Pause action: the constructor sets type to ACTION_PAUSE and playBack to the given player.
 */
package com.taobao.tao.flexbox.layoutmanager.playback;

import com.taobao.tao.flexbox.layoutmanager.player.IPlayBack;

public class PauseAction extends PlaybackAction {

    public PauseAction(IPlayBack player) {
        type = PlaybackAction.ACTION_PAUSE;
        playBack = player;
    }
}
