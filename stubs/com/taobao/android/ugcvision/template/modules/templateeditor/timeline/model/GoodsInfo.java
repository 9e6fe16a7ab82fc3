// Stand-in for the template editor's timeline models: a goods card's time range on the timeline.
package com.taobao.android.ugcvision.template.modules.templateeditor.timeline.model;

import com.taobao.android.ugcvision.template.modules.templateeditor.template.DataContext;

/** Ordered by start time; a card can be previewed as a range of the timeline. */
public class GoodsInfo extends PreviewModel implements Comparable<GoodsInfo> {
    /** How many items the card shows (its good's item count). */
    public int goodNum;
    /** The card is being dragged on the timeline. */
    public boolean isInDrag;

    public GoodsInfo(DataContext.Good good) {
        startTime = good.startTime;
        endTime = good.endTime;
        goodNum = good.items == null ? 0 : good.items.size();
    }

    @Override
    public int compareTo(GoodsInfo other) {
        return Long.compare(startTime, other.startTime);
    }
}
