/*
 * Stop action: the constructor sets type to ACTION_STOP (4) and playBack to the given player.
 */
package com.taobao.tao.flexbox.layoutmanager.playback;

import com.taobao.tao.flexbox.layoutmanager.player.IPlayBack;

public class StopAction extends PlaybackAction {

    public StopAction(IPlayBack player) {
        type = ACTION_STOP;
        playBack = player;
    }
}
