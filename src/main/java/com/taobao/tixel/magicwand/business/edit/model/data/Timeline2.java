/*
 * Owns the list of tracks and is the ClipListener for their clips. Each add or remove on a track's
 * clip list updates an id-to-clip map and records an undo operation in the UndoManager.
 * containsClip and getClip use that map rather than scanning the tracks. setEditor must be called
 * before any listened-to track changes, because both callbacks dereference editor.
 */
package com.taobao.tixel.magicwand.business.edit.model.data;

import com.taobao.tixel.magicwand.business.edit.history.ClipAddAction;
import com.taobao.tixel.magicwand.business.edit.history.ClipDeleteAction;
import com.taobao.tixel.magicwand.business.edit.history.UndoManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Timeline2 implements BaseTrack.ClipListener {

    private List<BaseTrack> tracks = new ArrayList<>();

    private Map<String, Clip> maps = new HashMap<>();
    private UndoManager editor;

    public void setEditor(UndoManager editor) {
        this.editor = editor;
    }

    public List<BaseTrack> getTracks() {
        return tracks;
    }

    /**
     * 获取主轨道的时间。
     */
    public long getMainTrackDurationUs() {
        long durationUs = 0;
        for (BaseTrack track : tracks) {
            // If several tracks have type 2, the last one in the list decides the result. With
            // none, the duration is 0.
            if (track.getType() == 2) {
                durationUs = track.getEndTimeUs();
            }

        }
        return durationUs;
    }

    public long getTotalDurationUs() {
        return getMainTrackDurationUs();
    }

    public void addTrack(BaseTrack track) {
        tracks.add(track);
    }

    /**
     * 根据type获取指定类型的轨道
     */
    public List<BaseTrack> getTracksByType(int type) {
        List<BaseTrack> result = new ArrayList<>();
        for (BaseTrack track : tracks) {
            if (track.getType() == type) {
                result.add(track);
            }
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    public List<Clip> getClipsByFlags(int flag) {
        List<Clip> list = new ArrayList<>();

        for (BaseTrack track : tracks) {
            List<Clip> clips = (List<Clip>) track.getClipList();
            for (Clip item : clips) {
                // Clip types are tested as bit flags. With flag 6, type 2 matches (2 & 6 = 2) and
                // type 1 does not (1 & 6 = 0).
                if ((item.getType() & flag) > 0) {
                    list.add(item);
                }
            }
        }
        return list;
    }

    /**
     * 判断当前Timeline是否有这个Clip
     */
    public boolean containsClip(String clipId) {
        return maps.containsKey(clipId);
    }

    /**
     * 获取对应的Clip数据。
     */
    public Clip getClip(String clipId) {
        return maps.get(clipId);
    }

    @Override
    public void onClipAdded(Clip clip) {
        // A second clip with the same id replaces the first one's map entry.
        maps.put(clip.getClipId(), clip);
        ClipAddAction action = editor.createClipOperation(clip);
        editor.addOperation(action);
    }

    @Override
    public void onClipRemoved(Clip clip) {
        // Removal is by id, so the entry goes even if another clip with that id is still on a
        // track.
        maps.remove(clip.getClipId());
        ClipDeleteAction action = editor.createEffectOperation(clip);
        editor.addOperation(action);
    }
}
