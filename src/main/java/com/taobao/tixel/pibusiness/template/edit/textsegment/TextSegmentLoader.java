/*
 * Builds the text segments from a MarvelBox editor. For each clip id of type "text" it reads the
 * linked extra clip, that clip's timbre, the text and the start and end times, then orders the
 * list by start time. It returns null when there is no box or no id list.
 */
package com.taobao.tixel.pibusiness.template.edit.textsegment;

import com.taobao.tixel.pimarvel.marvel.MarvelBox;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TextSegmentLoader {
    /**
     * Returns -1, 0 or 1 directly, so no long difference has to be narrowed to an int.
     */
    private static int compareByStartTime(SegmentData a1, SegmentData a2) {
        if (a1.startTimeUs > a2.startTimeUs) {
            return 1;
        } else if (a1.startTimeUs < a2.startTimeUs) {
            return -1;
        }
        return 0;
    }

    public static List<SegmentData> loadSegments(MarvelBox marvelBox) {
        if (marvelBox == null) {
            return null;
        }
        List<String> ids = marvelBox.editor.getClipIdsByType("text");
        if (ids == null || ids.size() < 0) {
            return null;
        }
        List<SegmentData> segmentDataList = new ArrayList<>();

        for (String id : ids) {
            SegmentData segmentData = new SegmentData();
            segmentData.id = id;
            segmentData.extraClipId = marvelBox.editor.getExtraClipId(id);
            // The timbre is looked up with the extra clip id, not with the text clip id.
            segmentData.audioTimbre = marvelBox.editor.getAudioTimbre(segmentData.extraClipId);
            segmentData.text = marvelBox.editor.getText(id);
            segmentData.startTimeUs = marvelBox.editor.getClipStartTimeUs(id);
            segmentData.stopTimeUs = marvelBox.editor.getClipEndTimeUs(id);
            segmentDataList.add(segmentData);
        }

        // Collections.sort is stable, so clips with equal start times keep the editor's order. For
        // example, starts of 2000000, 0 and 500000 come out as 0, 500000 and 2000000.
        Collections.sort(segmentDataList, (a, b) -> compareByStartTime(a, b));

        return segmentDataList;
    }
}
