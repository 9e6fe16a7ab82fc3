/*
 * Manages live-stream sessions with the same token-keyed LRU scheme as InteractiveSessionManager.
 * The static sPendingSession and sPendingListener fields hand data to createSession when a cache
 * get() misses, and onSessionRemoved pauses a player whose session leaves the cache. The session
 * limit comes from the MediaLive remote config with no API-level check.
 */
package com.taobao.taobaoavsdk.playercache;

import android.text.TextUtils;

import com.taobao.orange.OrangeConfig;
import com.taobao.taobaoavsdk.util.NumberUtils;

import java.util.LinkedList;
import java.util.Map;

public class LiveSessionManager {
    private static LiveSessionManager sInstance;
    /**
     * Also the cache's max size, since each entry weighs one.
     */
    private static int sMaxPlayers;
    private static LiveSessionCache sCache;
    private static PlayerSession.Player sPendingListener;
    private static PlayerSession sPendingSession;

    private LiveSessionManager() {
        int maxPlayers = 4;
        try {
            // If the key is absent, the config default "2" gives two players. If the lookup or
            // parse throws, the initial 4 is kept.
            maxPlayers = NumberUtils.parseInt(OrangeConfig.getInstance().getConfig("MediaLive", "maxPlayerNums", "2"));
        } catch (Throwable ex) {
        }
        // out-of-range values fall back to 4
        maxPlayers = (maxPlayers > 4 || maxPlayers < 1) ? 4 : maxPlayers;
        sMaxPlayers = maxPlayers;
    }

    /**
     * Synchronized lazy initialization. The cache is sized only after the constructor has set
     * sMaxPlayers.
     */
    public static synchronized LiveSessionManager getInstance() {
        if (sInstance == null) {
            sInstance = new LiveSessionManager();
            sCache = new LiveSessionCache(sMaxPlayers);
        }

        return sInstance;
    }

    /**
     * A hit returns the cached session and marks it recently used. A miss stashes the given
     * session so that createSession copies its fields into a new entry under the same token.
     */
    public PlayerSession reuseSession(PlayerSession session) {
        if (session != null && !TextUtils.isEmpty(session.mToken)) {
            if (sCache == null) {
                sCache = new LiveSessionCache(sMaxPlayers);
            }
            for (Object key : sCache.snapshot().keySet()) {
                if (session.mToken.equals(key)) {
                    return (PlayerSession)sCache.get(key);
                }
            }
            // Must come before get(), whose miss consumes and clears it inside createSession.
            sPendingSession = session;
            return (PlayerSession)sCache.get(session.mToken);
        } else {
            return session;
        }
    }

    /**
     * Removing the last listener evicts the session. That listener is stored as pending so
     * onSessionRemoved pauses it rather than saving restore state.
     */
    public void removeListener(String token, PlayerSession.Player listener) {
        if (TextUtils.isEmpty(token)) {
            return;
        }
        for (Object key : sCache.snapshot().keySet()) {
            if (token.equals(key)) {
                PlayerSession playerSession = (PlayerSession)sCache.get(key);
                if (playerSession.mListeners != null) {
                    playerSession.mListeners.remove(listener);
                    if (playerSession.mListeners.size() == 0) {
                        sPendingListener = listener;
                        sCache.remove(token);// lrucache will callback onRemoved().
                    }
                }
            }
        }
    }

    /**
     * No-op for an empty token, a null session or a null listener list. After removeListener, the
     * pending listener is paused and cleared. Otherwise, when a player is attached, the first
     * listener's position and destroy state are saved, mNeedRestore is set and playback is paused.
     */
    void onSessionRemoved(boolean evicted, String token,
                                 PlayerSession session) {
        if (TextUtils.isEmpty(token)) {
            return;
        }
        if (session == null) {
            return;
        }
        if (session.mListeners == null) {
            return;
        }
        if (sPendingListener != null) {
            sPendingListener.pause(true);
            sPendingListener = null;
        } else if (session.mListeners.size() > 0
                && session.mPlayer != null) {
            session.mLastPosition = session.mListeners.get(0)
                .getCurrentPosition();
            // Copied before mDestroyState changes, so mLastState keeps the state from the previous
            // removal.
            session.mLastState = session.mDestroyState;
            session.mNeedRestore = true;
            session.mDestroyState = session.mListeners.get(0)
                .getDestoryState();
            session.mListeners.get(0).pause(true);
        }
    }

    /**
     * Refreshes sessions whose first listener is playing so that idle sessions are evicted first.
     * Iterating a snapshot keeps the reordering get() calls from disturbing the loop, and
     * exceptions end the pass silently.
     */
    public void checkPlaying() {
        if (sCache == null) {
            return;
        }
        Map<String, PlayerSession> map = sCache.snapshot();
        if (map.isEmpty()) {
            return;
        }
        try {
            for (PlayerSession playerSession : map.values()) {
                if (playerSession.mListeners != null
                        && playerSession.mListeners.size() > 0
                        && playerSession.mListeners.get(0)
                        .isPlaying()) {
                    sCache.get(playerSession.mToken);// lru, so that a playing
                    // session is not
                    // evicted first.
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Returns false until the cache exists.
     */
    public boolean hasFreeSlot() {
        return sCache != null && sCache.size() < sMaxPlayers;
    }

    public Map<String, PlayerSession> getSessions() {
        if (sCache == null) {
            sCache = new LiveSessionCache(sMaxPlayers);
        }
        return sCache.snapshot();
    }

    /**
     * Puts the listener first in the session's list without duplicating it, and returns the
     * session. On a miss, the listener seeds a new session through createSession, and a resulting
     * overflow evicts the least recently used session. Returns null for an empty token or a null
     * listener.
     */
    @SuppressWarnings("unchecked")
    public PlayerSession addListener(String token,
                                               PlayerSession.Player listener) {
        if (TextUtils.isEmpty(token) || listener == null) {
            return null;
        }
        if (sCache == null) {
            sCache = new LiveSessionCache(sMaxPlayers);
        }
        for (Object key : sCache.snapshot().keySet()) {
            if (token.equals(key)) {
                PlayerSession playerSession = (PlayerSession)sCache.get(key);// lru,
                // if found, the order is changed.
                if (playerSession.mListeners == null) {
                    playerSession.mListeners = new LinkedList<>();
                }
                if (!playerSession.mListeners.contains(listener)) {
                    // Front position matters because eviction handling and checkPlaying look only
                    // at the first listener.
                    playerSession.mListeners.add(0, listener);
                }

                return playerSession;
            }
        }
        sPendingListener = listener;
        return (PlayerSession)sCache.get(token);
    }

    public int size() {
        Map<String, PlayerSession> sessions = getSessions();
        return sessions.size();
    }

    /**
     * Only the cache's create() calls this. A pending session wins over a pending listener, and
     * whichever is used is cleared so it cannot seed a later miss. An empty token returns null, so
     * nothing is cached.
     */
    PlayerSession createSession(String token) {
        PlayerSession session;
        if (!TextUtils.isEmpty(token)) {
            if (sPendingSession != null) {
                session = new PlayerSession(token);
                session.mListeners = sPendingSession.mListeners;
                session.mLastPosition = sPendingSession.mLastPosition;
                session.mLastState = sPendingSession.mLastState;
                session.mNeedRestore = sPendingSession.mNeedRestore;
                session.mAutoPlay = sPendingSession.mAutoPlay;
                session.mVolume = sPendingSession.mVolume;
                sPendingSession = null;
                return session;
            } else {
                session = new PlayerSession(token, sPendingListener);
                sPendingListener = null;
                return session;
            }
        }
        return null;
    }
}
