/*
 * Central registry of tracks and clips. As a ClipListener, it records each added clip in an id
 * map, drops removed ones, and forwards both events to its own listeners in registration order.
 * Tracks keep insertion order and can be queried by type number or by clip-type bitmask.
 * pruneModels keeps only AudioClip entries and type-2 tracks.
 */
package com.taobao.tixel.pimarvel.model.base;

import com.taobao.tixel.pimarvel.model.audio.AudioClip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ModelManager implements BaseTrackInfo.ClipListener {


    private Map<String, BaseClip> maps = new HashMap<>();

    private List<BaseTrackInfo> tracks = new ArrayList<>();

    private List<BaseTrackInfo.ClipListener> listeners = new ArrayList<>();

    public BaseClip getClip(String id) {
        return maps.get(id);
    }

    @Override
    public void onClipAdded(BaseClip clip) {
        // A clip with an id already in the map replaces the earlier entry.
        maps.put(clip.getClipId(), clip);
        for (BaseTrackInfo.ClipListener listener : listeners) {
            listener.onClipAdded(clip);
        }
    }

    public void addListener(BaseTrackInfo.ClipListener clipListener) {
        // A listener already registered is not added twice, so it gets each event once.
        if (listeners.contains(clipListener)) {
            return;
        }
        listeners.add(clipListener);
    }

    public List<BaseTrackInfo> getTracks() {
        return tracks;
    }

    public long getAudioTrackDuration() {
        long duration = 0;
        // Returns the duration of the last type-2 track in the list, not a sum; it returns 0 when
        // there is none.
        for (BaseTrackInfo track : tracks) {
            if (track.getType() == 2) {
                duration = track.getDuration();
            }
        }

        return duration;
    }


    public long getDurationUs() {
        return getAudioTrackDuration();
    }


    @Override
    public void onClipRemoved(BaseClip clip) {
        maps.remove(clip.getClipId());
        for (BaseTrackInfo.ClipListener listener : listeners) {
            listener.onClipRemoved(clip);
        }
    }

    public void removeListener(BaseTrackInfo.ClipListener clipListener) {
        listeners.remove(clipListener);
    }


    public void addTrack(BaseTrackInfo track) {
        tracks.add(track);
    }

    /**
     * 只保留音频素材和音频轨道
     */
    public void pruneModels() {
        // Keys are collected first and removed afterwards, so the map is not changed while its
        // entry set is being iterated.
        Set<String> keys = new HashSet<>();

        for (Map.Entry<String, BaseClip> entry : maps.entrySet()) {
            if (entry.getValue() instanceof AudioClip) {
                continue;
            }

            keys.add(entry.getKey());
        }

        for (String key : keys) {
            maps.remove(key);
        }

        // Iterates backwards, so each removal shifts only indices already visited.
        for (int i = tracks.size() - 1; i >= 0; i--) {
            if (tracks.get(i).getType() == 2) {
                continue;
            }

            tracks.remove(i);
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends BaseTrackInfo> List<T> getTracksByType(int type) {
        List<T> list = new ArrayList<>();
        for (BaseTrackInfo track : tracks) {
            if (track.getType() == type) {
                list.add((T)track);
            }
        }
        return list;
    }

    @SuppressWarnings("unchecked")
    public <T extends BaseClip> List<T> getClipsByFlag(int flag) {
        List<T> clips = new ArrayList<>();
        for (BaseTrackInfo track : tracks) {
            for (Object item : track.getClipList()) {
                BaseClip clip = (BaseClip) item;
                // Bitmask test. For example, flag 66 (2 | 64) matches both audio clips (type 2)
                // and effect clips (type 64).
                if ((clip.getClipType() & flag) > 0) { // test mask.
                    clips.add((T)clip);
                }
            }
        }

        return clips;
    }

    public boolean containsClip(String clipId) {
        return maps.containsKey(clipId);
    }
}
