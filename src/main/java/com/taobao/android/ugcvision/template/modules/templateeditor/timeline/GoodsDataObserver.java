package com.taobao.android.ugcvision.template.modules.templateeditor.timeline;

import com.taobao.android.ugcvision.template.modules.templateeditor.template.DataContext;
import com.taobao.android.ugcvision.template.modules.templateeditor.timeline.model.GoodsInfo;
import com.taobao.umipublish.framework.ChangeInfo;
import com.taobao.umipublish.framework.ChangeListener;
import com.taobao.umipublish.framework.ListChangeInfo;

import java.util.List;

/**
 * 商品数据修改回调: keeps the timeline's goods cards in step with dataContext.goods. New goods are
 * placed on the timeline by the controller's item filter before they reach the list; here a
 * deleted good's card is removed and a replaced good's card takes its new item count. The card of
 * a good is the one with the same time range.
 */
class GoodsDataObserver implements ChangeListener<List<DataContext.Good>> {

    final TimeLineController timeLine;

    GoodsDataObserver(TimeLineController timeLine) {
        this.timeLine = timeLine;
    }

    @Override
    public void onChanged(ChangeInfo<List<DataContext.Good>> info) {
        ListChangeInfo<DataContext.Good> changeInfo = ListChangeInfo.from(info);
        if (changeInfo.item != null) {
            GoodsInfo goodsInfo = timeLine.getTimelineData().findGoodsInfo(changeInfo.item);
            if (goodsInfo != null) {
                if (changeInfo.changeType == ChangeInfo.ChangeType.DELETE_ITEM) {
                    timeLine.getTimelineData().removeGoods(goodsInfo);
                    if (timeLine.previewModel == goodsInfo) {
                        timeLine.previewModel = null;
                    }
                } else if (changeInfo.changeType == ChangeInfo.ChangeType.UPDATE_ITEM) {
                    goodsInfo.goodNum = changeInfo.item.items == null ? 0 : changeInfo.item.items.size();
                }
            }
        }
        if (timeLine.timeLineView != null) {
            timeLine.timeLineView.invalidate();
        }
    }
}
