/*
 * Seek action with an accurate flag; the constructor sets type to ACTION_SEEK and sets playBack
 * and accurate, replacing the false default.
 */
package com.taobao.tao.flexbox.layoutmanager.playback;

import com.taobao.tao.flexbox.layoutmanager.player.IPlayBack;

public class SeekAction extends PlaybackAction {
    public boolean accurate = false;

    public SeekAction(IPlayBack player, boolean accurate) {
        type = PlaybackAction.ACTION_SEEK;
        playBack = player;
        this.accurate = accurate;
    }
}
