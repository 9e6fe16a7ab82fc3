/*
 * Mutable state of one cached player slot under a fixed token: the player, the listeners with the
 * first one treated as primary, and the position and states saved when the session leaves the
 * cache so playback can be restored later.
 */
package com.taobao.taobaoavsdk.playercache;

import java.util.LinkedList;
import java.util.List;

public class PlayerSession {
    public final String mToken;
    public tv.danmaku.ijk.media.player.a mPlayer; // 播放器
    public tv.danmaku.ijk.media.player.a mPendingPlayer;//待播播放器
    public boolean mAutoPlay = true;
    public List<Player> mListeners;
    public int mLastPosition; // 会话被移除前的播放位置
    public int mLastState; // 上一次的销毁前状态
    public boolean mNeedRestore; // 是否需要恢复播放进度
    public int mDestroyState;//销毁前播放器状态
    public float mVolume = -1;

    private PlayerSession() {
        this.mToken = null;
    }

    /**
     * @param token        标识播放器
     */
    public PlayerSession(String token) {
        this.mToken = token;
    }

    /**
     * The given listener becomes the only entry of a new list.
     */
    public PlayerSession(String token, Player listener) {
        mListeners = new LinkedList<>();
        mListeners.add(listener);
        this.mToken = token;
    }

    /**
     * Callbacks the managers use on the primary listener to pause it and to read its position,
     * playing flag and destroy state.
     */
    public interface Player {
        void pause(boolean residentAudio);

        int getCurrentPosition();

        boolean isPlaying();

        int getDestoryState();
    }
}
