/*
 * Coordinates inline video playback for list items: startVideo builds a playback for an index and
 * makes it current, stopping the previous one and saving its position. Playbacks report back
 * through onEvent, which restores a saved position, stops on completion or asks the callback
 * whether play is allowed. Positions live in a map keyed by item index and outlive the destroyed
 * playback, so a later playback of the same index can seek back. Activity pause and resume, muting
 * and token lookup reach only an InteractPlayback.
 */
package com.taobao.tao.flexbox.layoutmanager.video;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.taobao.global.setting.data.app.AppSettingProvider;
import com.taobao.global.setting.data.app.IAppSettingProvider;
import com.taobao.listener.Config2;
import com.taobao.listener.ListenerRegistry;
import com.taobao.tao.flexbox.layoutmanager.video.model.VideoParams;
import com.taobao.tao.flexbox.layoutmanager.video.model.DestroyOptions;
import com.taobao.tao.flexbox.layoutmanager.video.event.PlaybackEvent;
import com.taobao.tao.flexbox.layoutmanager.video.event.CompleteEvent;
import com.taobao.tao.flexbox.layoutmanager.video.playback.CardPlayback;
import com.taobao.tao.flexbox.layoutmanager.video.playback.InteractPlayback;
import com.taobao.tao.flexbox.layoutmanager.video.playback.Playback;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the single current playback and the remembered positions per index.
 */
public class VideoPlaybackManager implements VideoEventListener {

    /**
     * The single active holder; null means idle.
     */
    private PlaybackHolder current;
    /**
     * Saved positions by item index; entries are only overwritten or dropped all at once by
     * clearPositions.
     */
    private Map<String, PositionEntry> positions = new HashMap<>();
    private static VideoPlaybackManager instance;
    private boolean enabled = true;
    private Map<String, String> tokens = new HashMap<>();

    private VideoPlaybackManager() {
    }

    /**
     * Only deviceLevel 2 counts as high-end; a missing config or key (default -1) does not.
     */
    public static boolean isHighEndDevice() {
        Config2 config = ListenerRegistry.getConfig();
        if (config != null) {
            int deviceLevel = config.getInt("deviceLevel", -1);
            if (deviceLevel == 2) {
                return true;
            }
        }
        return false;
    }

    /**
     * Records only a playing or paused non-card playback, so a stopped or card playback leaves any
     * earlier entry untouched.
     */
    private void saveCurrentPosition() {
        if (current == null) {
            return;
        }
        Playback playback = current.playback;
        if (playback == null) {
            return;
        }

        if (!(playback instanceof CardPlayback)) {
            if (current.playback != null) {
                if (current.playback.playing() || current.playback.paused()) {
                    PositionEntry entry = new PositionEntry();
                    entry.index = current.index;
                    entry.position = current.playback.position();
                    savePosition(entry, current.index);
                }
            }
        }
    }

    /**
     * Null entries and empty indexes are dropped; a repeated index overwrites the earlier entry.
     */
    private void savePosition(PositionEntry entry, String index) {
        if (entry == null) {
            return;
        }
        if (TextUtils.isEmpty(index)) {
            return;
        }
        positions.put(index, entry);
    }


    /**
     * Otherwise the old current is stopped through stopPlayback, which saves its position and
     * destroys it, before the new holder becomes current; a null holder just clears current.
     */
    private void setCurrent(PlaybackHolder holder) {

        if (holder == current) {
            return;
        }

        // A new holder for the same callback is ignored and the current playback continues. Its
        // playback is destroyed unless it is the shared instance that current also holds.
        if (current != null && holder != null && current.callback == holder.callback) {
            if (holder.playback != null && holder.playback != current.playback) {
                holder.playback.destroy(new DestroyOptions(false), null);
            }
            return;
        }

        String currPath = null;
        if (current != null) {
            currPath = current.videoPath;
        }

        String holderPath = null;
        if (holder != null) {
            holderPath = holder.videoPath;
        }


        stopPlayback();

        current = holder;
    }


    public static synchronized VideoPlaybackManager getInstance() {
        if (instance == null) {
            instance = new VideoPlaybackManager();
        }
        return instance;
    }

    public void clearPositions() {
        if (positions != null) {
            positions.clear();
        }
    }

    public void setupVideo(View coverView,int width,int height,int autoWidth,VideoParams params, VideoCallback callback){
        VideoUtils.setupView(coverView,width,height,autoWidth,params,callback);
    }


    /**
     * 开始视频播放
     */
    public void startVideo(VideoCallback callback, Context context, int width, int autoWidth, String index, VideoParams params){
        // An empty src starts nothing and leaves any current playback running.
        if(TextUtils.isEmpty(params.src)){
            return;
        }

        Playback playback =  VideoUtils.getPlayback(params.videoType);
        // Registering the manager routes this playback's events to onEvent.
        playback.listener(this);
        PlaybackHolder holder = new PlaybackHolder(playback,callback);
        holder.index = index;
        // init runs before setCurrent, so the playback is initialised even when setCurrent then
        // destroys it because its callback matches the current one.
        playback.init(context,width,autoWidth,params);
        setCurrent(holder);

    }

    public void onItemVisibility(String index, boolean isVisible,boolean isAutoPlay, View cover,int lastedIndex) {
        VideoUtils.onViewVisible(isVisible, cover,lastedIndex);
        if (current == null) {
            return;
        }
        // Only the current item reacts; it stops when it leaves view or when isAutoPlay is true.
        if (current.index.equals(index)) {

            if (current.playback != null) {
                if (!isVisible || isAutoPlay) {
                    stopPlayback();
                }
            }

        }
    }


    @Override
    public boolean onEvent(PlaybackEvent event) {
        // Any type other than 1, 2 or 3 returns false.
        switch (event.type) {
            case 1:
                return restorePosition(event);
            case 2:
                return handleStop(event);
            case 3:
                return checkPlayable(event);
        }
        return false;
    }

    private boolean checkPlayable(PlaybackEvent event) {
        if (current == null) {
            return false;
        }
        if (current.callback != null) {
            return current.callback.isPlayAllowed(null);
        }
        return false;
    }

    private boolean restorePosition(PlaybackEvent event) {
        if (current == null)
            return false;
        PositionEntry entry = getEntry(current.index);
        if (entry != null) {
            // Entries below 1000, including the 0 saved on completion, are not restored and report
            // false: 800 returns false, while 5000 may seek and returns true. With no entry the
            // result is true.
            if (entry.position < 1000) {
                return false;
            }
            if (event != null) {
                // Seeks only for the current playback's own event and only when its position
                // differs from the saved one.
                if (event.data == current.playback) {
                    if (entry.position != current.playback.position()) {
                        current.playback.seek(entry.getPosition());
                    }
                }
            }
        }
        return true;
    }

    private boolean handleStop(PlaybackEvent event) {
        // Type 2 events must be CompleteEvent instances, or this cast throws.
        CompleteEvent completeEvent = (CompleteEvent) event;
        // Saves 0 first; stopPlayback then calls saveCurrentPosition, which replaces that 0 if the
        // playback still reports playing or paused.
        saveState(true);
        if (current != null && current.playback != null) {
            // In full screen the playback keeps running.
            if (!completeEvent.fullScreen) {
                if (event.data == current.playback) {
                    stopPlayback();
                }
            }
        }
        return true;
    }

    private void saveState(boolean saveStart) {
        if (current != null) {
            PositionEntry entry = new PositionEntry();
            entry.index = current.index;
            // A start save stores 0, which hasSavedPosition treats as no position; otherwise it
            // reads the live playback, so playback must be non-null.
            entry.position = saveStart ? 0 : current.playback.position();
            entry.fromStart = saveStart;
            savePosition(entry, current.index);
        }
    }

    public boolean isIdle() {
        return current == null;
    }

    public void stopPlayback() {
        destroyCurrent(false);
    }

    public void mute2() {
        if (isIdle()) {
            return;
        }
        if (current.playback instanceof InteractPlayback) {
            ((InteractPlayback) current.playback).mute(true);
        }
    }


    /**
     * Queries the callback with null data; the callback must be set whenever current is.
     */
    public void stopIfRequested() {
        if (current == null) {
            return;
        }
        if (current.callback.shouldStop(null)) {
            stopPlayback();
        }
    }

    /**
     * Level-2 devices always get false; others follow the app's auto-play setting for the current
     * network.
     */
    public boolean isAutoPlayAllowed(Context context) {
        if (isHighEndDevice()) {
            return false;
        }
        IAppSettingProvider provider = new AppSettingProvider(context);
        return provider.isAutoPlayVideoUnderCurrentNetwork(context);
    }

    /**
     * The position is saved before detaching and destroying, because saveCurrentPosition reads the
     * live playback. current is cleared even when it holds no playback, so the manager becomes
     * idle either way.
     */
    public void destroyCurrent(boolean now) {
        if (current != null) {
            if (current.playback != null) {
                saveCurrentPosition();
                if (current.callback != null) {
                    current.callback.detachView(current.playback.videoView());
                }

                current.playback.destroy(new DestroyOptions(now),
                        current.callback != null ? current.callback.getVideoView() : null);

            }
            current = null;
        }
    }


    /**
     * Gives a token only while an InteractPlayback is playing; otherwise null.
     */
    public String getVideoToken() {
        if (isIdle()) {
            return null;
        }
        if (current.playback instanceof InteractPlayback) {
            if (!current.playback.playing()) {
                return null;
            }
            return ((InteractPlayback) current.playback).tbdwInstance.getVideoToken();
        }
        return null;
    }

    public void removeToken(String videoId) {
        // Removes the key only when it maps to a non-null token.
        if (tokens != null && tokens.get(videoId) != null) {
            tokens.remove(videoId);
        }
    }

    public void onActivityPause() {
        if (current == null) {
            return;
        }
        if (current.playback instanceof InteractPlayback) {
            ((InteractPlayback) current.playback).onActivityPause();
        }
    }

    public void onActivityResume() {
        if (current == null) {
            return;
        }
        if (current.playback instanceof InteractPlayback) {
            ((InteractPlayback) current.playback).onActivityResume();
        }
    }

    public static class PositionEntry {
        int position;
        String index;

        /**
         * @deprecated use {@link #position} only
         */
        @Deprecated
        boolean fromStart;

        public int getPosition() {
            return position;
        }
    }


    /**
     * Needs playback and callback both set; the background is made transparent and the view
     * attached to the callback before play renders into the callback's video view.
     */
    public void playVideo(){
        if(current!=null && current.playback!=null && current.callback!=null){
            current.playback.setVideoBackgroundColor(Color.TRANSPARENT);
            current.callback.attachView(current.playback.videoView());
            current.playback.play(current.callback.getVideoView());
        }
    }


    /**
     * An idle manager answers false even for a null index.
     */
    public boolean isCurrent(String index) {
        if (isIdle())
            return false;
        return TextUtils.equals(current.index, index);
    }

    /**
     * An empty index or missing entry gives 0, the same as a position saved on completion.
     */
    public int getSavedPosition(String index) {
        if(TextUtils.isEmpty(index)){
            return 0;
        }
        PositionEntry entry = positions.get(index);
        if (entry != null) {
            return entry.position;
        }
        return 0;
    }

    /**
     * True only for a positive position, so an entry saved as 0 counts as absent.
     */
    public boolean hasSavedPosition(String index) {
        return getSavedPosition(index) > 0;
    }

    public PositionEntry getEntry(String key) {
        if(TextUtils.isEmpty(key)){
            return null;
        }
        return positions.get(key);
    }

}
