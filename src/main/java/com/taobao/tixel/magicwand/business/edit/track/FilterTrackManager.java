/*
 * Adds filter blocks by asking the native editor for a lookup clip and mirroring it in a
 * FilterTrackInfo.
 */
package com.taobao.tixel.magicwand.business.edit.track;

import com.taobao.tixel.magicwand.business.marvel.MarvelBox;

public class FilterTrackManager extends BaseTrackManager<FilterTrackInfo> {

    public FilterTrackManager(MarvelBox marvelBox) {
        super(marvelBox);
    }

    /**
     * The span is fixed at 3000000 microseconds, so a start of 1000000 ends at 4000000. The
     * returned info is not kept here, so the caller must hold it.
     */
    public FilterTrackInfo addLookup(String title, String lookupPath, long timeStamp) {
        // 默认增加3秒的长度
        String nativeId = mMarvelBox.meEditor.addLookupClip("", lookupPath, timeStamp, 3000000L);
        FilterTrackInfo filterTrackInfo = new FilterTrackInfo();
        filterTrackInfo.setPath(lookupPath);
        filterTrackInfo.setStartTimeUs(timeStamp);
        filterTrackInfo.setEndTimeUs(timeStamp + 3000000L);
        filterTrackInfo.setNativeId(nativeId);
        filterTrackInfo.setTrackTitle(title);
        return filterTrackInfo;
    }
}
