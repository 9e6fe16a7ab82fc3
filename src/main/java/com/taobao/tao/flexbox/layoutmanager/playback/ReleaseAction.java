/*
 * Release action: the constructor sets type to ACTION_RELEASE and playBack to the given player.
 */
package com.taobao.tao.flexbox.layoutmanager.playback;

import com.taobao.tao.flexbox.layoutmanager.player.IPlayBack;

public class ReleaseAction extends PlaybackAction {

    public ReleaseAction(IPlayBack player) {
        type = PlaybackAction.ACTION_RELEASE;
        playBack = player;
    }
}
