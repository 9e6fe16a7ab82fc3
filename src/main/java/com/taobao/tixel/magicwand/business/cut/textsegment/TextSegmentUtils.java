/*
 * Reads every clip on the editor's "text" tracks into TextSegment records sorted by start time. It
 * returns null when no box is given.
 */
package com.taobao.tixel.magicwand.business.cut.textsegment;

import com.taobao.tixel.pimarvel.marvel.MarvelBox;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TextSegmentUtils {

    /**
     * Uses explicit branches instead of subtraction; for example, 2,000,000 against 500,000
     * returns 1, with no long difference cast to int.
     */
    private static int compareByStartTime(TextSegment lhs, TextSegment rhs) {
        if (lhs.startTimeUs > rhs.startTimeUs) {
            return 1;
        } else if (lhs.startTimeUs < rhs.startTimeUs) {
            return -1;
        }
         return 0;
    }

    public static List<TextSegment> buildSegments(MarvelBox box) {
        if (box == null) {
            return null;
        }
        // Stays null when the editor returns no id list; an empty id list gives an empty list.
        List<TextSegment> list = null;
        List<String> textList = box.editor.getClipIdsInAllTracks("text");
        if (textList != null && textList.size() >= 0) {

            list = new ArrayList<>();

            for (String id : textList) {
                TextSegment sg = new TextSegment();

                sg.id = id;
                sg.extraClipId = box.editor.getExtraClipId(id);
                // The timbre is looked up by the extra clip id, so it must be read after
                // extraClipId is set.
                sg.audioTimbre = box.editor.getAudioTimbre(sg.extraClipId);
                sg.text = box.editor.getText(id);
                sg.startTimeUs = box.editor.getClipStartTimeUs(id);
                sg.stopTimeUs = box.editor.getClipEndTimeUs(id);
                // The cover path is not filled in here.
                list.add(sg);
            }

            // Equal start times compare as 0, and Collections.sort is stable, so such segments
            // keep the editor's order.
            Collections.sort(list, (lhs, rhs) -> compareByStartTime(lhs, rhs));
        }

        return list;
    }
}
