/*
 * Adds music tracks to the core editor and builds the matching track info, and changes clip volume
 * by id.
 */
package com.taobao.tixel.magicwand.business.edit.music;

import com.taobao.tixel.magicwand.business.edit.track.BaseTrackManager;
import com.taobao.tixel.magicwand.business.marvel.MarvelBox;

public class MusicTrackManager extends BaseTrackManager<MusicTrackInfo> {

    public MusicTrackManager(MarvelBox box) {
        super(box);
    }

    public MusicTrackInfo addMusic(String musicPath, String trackTitle, long startTimeUs, long durationUs) {
        StringBuilder idBuilder = new StringBuilder();

        // The builder's content after this call is stored as the track's native id.
        mMarvelBox.meEditor.getCoreEditor().addMusic(musicPath, idBuilder);
        MusicTrackInfo musicTrackInfo = new MusicTrackInfo();

        musicTrackInfo.setNativeId(idBuilder.toString());
        musicTrackInfo.setPath(musicPath);
        musicTrackInfo.setStartTimeUs(startTimeUs);
        // The end is start plus duration, e.g. start 2,000,000 µs with duration 5,000,000 µs ends
        // at 7,000,000 µs.
        musicTrackInfo.setEndTimeUs(startTimeUs + durationUs);
        musicTrackInfo.setTrackTitle(trackTitle);

        // Returned to the caller; this method does not store it in the manager.
        return musicTrackInfo;
    }

    public void changeMusicVolume(String id, int volume) {
        // Volume is a percent turned into a float factor, e.g. 50 becomes 0.5; multiplying by 1.0f
        // first avoids integer division, which would give 0.
        mMarvelBox.meEditor.setClipVolume(id, 1.0f * volume / 100);
    }
}
