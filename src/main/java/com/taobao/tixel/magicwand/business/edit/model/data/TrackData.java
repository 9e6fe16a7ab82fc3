/*
 * Keeps a project's tracks and acts as their DataChangeListener, storing every clip it is told
 * about in a map keyed by clip id. This lets existClip answer without scanning the tracks. The map
 * changes only through the callbacks, not through addTrackInfo or removeTrackInfo. The length
 * queries work from clip end times, and the other queries filter tracks or clips by type number.
 */
package com.taobao.tixel.magicwand.business.edit.model.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * 轨道编辑数据
 */

public class TrackData implements BaseTrackInfo.DataChangeListener {


    //key值为每一个clip的id
    private Map<String, BaseClip> maps = new HashMap<>();
    /**
     * Adding or removing a track here does not touch the id map, which is filled only by the track
     * lists' listener callbacks.
     */
    private List<BaseTrackInfo> trackInfoList = new ArrayList<>();

    public List<BaseTrackInfo> getTrackInfoList() {
        return trackInfoList;
    }

    public void addTrackInfo(BaseTrackInfo trackInfo) {
        trackInfoList.add(trackInfo);
    }

    public void removeTrackInfo(BaseTrackInfo trackInfo) {
        trackInfoList.remove(trackInfo);
    }

    public boolean existClip(String clipId) {
        return maps.containsKey(clipId);
    }

    /**
     * 主轨道当前时长
     */
    public long getMainTrackDurationUs() {
        // This reads the track of type 1. If there are several, the last one in the list wins, and
        // with none the result is 0.
        long allTime = 0;
        for (BaseTrackInfo trackInfo : trackInfoList) {
            if (trackInfo.getType() == 1) {
                allTime = trackInfo.getTrackDuration();
            }
        }
        return allTime;
    }


    /**
     * 所有的track
     */
    public long getTotalTrackDuration() {
        // This takes the latest end time across every track. For example, if the main track ends
        // at 10 s and another track at 12 s, the result is 12,000,000.
        long allTime = 0;
        for (BaseTrackInfo vlogTrackInfo : trackInfoList) {
            for (Object obj : vlogTrackInfo.mClipList) {
                BaseClip clipInfo = (BaseClip) obj;
                if (clipInfo.getEndTimeUs() > allTime) {
                    allTime = clipInfo.getEndTimeUs();
                }
            }
        }
        return allTime;
    }


    /**
     * 获得某一种类型的track队列
     */
    public List<BaseTrackInfo> getTracks(int type) {
        List<BaseTrackInfo> result = new ArrayList<>();
        for (BaseTrackInfo vlogTrackInfo : trackInfoList) {
            if (vlogTrackInfo.getType() == type) {
                result.add(vlogTrackInfo);
            }
        }
        return result;
    }


    /**
     * 从所有的track中获得某一种类型的clip
     *
     * @param type clip type
     */
    public List<BaseClip> getClips(int type) {
        List<BaseClip> result = new ArrayList<>();
        for (BaseTrackInfo vlogTrackInfo : trackInfoList) {
            // The raw track type makes this cast necessary. The clip type is compared, not the
            // track type, so one track can give clips of mixed types.
            for (BaseClip clip : (List<BaseClip>) vlogTrackInfo.mClipList) {
                if (clip.getClipType() == type) {
                    result.add(clip);
                }
            }
        }
        return result;
    }

    @Override
    public void onAdd(BaseClip baseClip) {
        // The key is the id at the moment the clip is added. A second clip with the same id
        // replaces the first in the map.
        maps.put(baseClip.getClipId(), baseClip);
    }

    @Override
    public void onAdd(List<BaseClip> baseClip) {
        if (baseClip == null) {
            return;
        }
        for (BaseClip clipInfo : baseClip) {
            maps.put(clipInfo.getClipId(), clipInfo);
        }

    }

    @Override
    public void onRemove(BaseClip baseClip) {
        // Removal looks up the clip's current id, so a clip whose id changed after it was added
        // stays in the map under its old id.
        maps.remove(baseClip.getClipId());
    }

    @Override
    public void onRemove(List<BaseClip> baseClip) {
        if (baseClip == null) {
            return;
        }
        for (BaseClip clipInfo : baseClip) {
            maps.remove(clipInfo.getClipId());
        }
    }
}
