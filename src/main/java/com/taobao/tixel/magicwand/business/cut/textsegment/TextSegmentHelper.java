/*
 * Turns a MarvelBox's text clips into TextSegmentBean objects, one per clip id. Each field is read
 * from the box's editor.
 */
package com.taobao.tixel.magicwand.business.cut.textsegment;

import com.taobao.tixel.magicwand.business.marvel.MarvelBox;

import java.util.ArrayList;
import java.util.List;

public class TextSegmentHelper {


    /**
     * Returns null when the box is null or the editor gives no id list. Otherwise the beans follow
     * the editor's id order, and an empty id list gives an empty list.
     */
    public static List<TextSegmentBean> getTextSegmentBeans(MarvelBox mMarvelBox) {
        if (mMarvelBox == null) {
            return null;
        }
        List<String> all = mMarvelBox.meEditor.getAllClipIds("text");
        if (all == null || all.size() < 0) {
            return null;
        }
        List<TextSegmentBean> list = new ArrayList<>();
        TextSegmentBean segmentBean;
        String id;
        for (String str :
                all) {
            segmentBean = new TextSegmentBean();
            id = str;
            segmentBean.id = id;
            segmentBean.extraId = mMarvelBox.meEditor.getExtraClipId(id);
            // The timbre is keyed by the extra clip id fetched just above, not by the clip id, so
            // these two steps must stay in this order.
            segmentBean.tone = mMarvelBox.meEditor.getAudioTimbre(segmentBean.extraId);
            segmentBean.text = mMarvelBox.meEditor.getContentText(id);
            segmentBean.startTimeUs = mMarvelBox.meEditor.getClipStartTimeUs(id);
            segmentBean.stopTimeUs = mMarvelBox.meEditor.getClipEndTimeUs(id);
            list.add(segmentBean);
        }

        return list;
    }
}
