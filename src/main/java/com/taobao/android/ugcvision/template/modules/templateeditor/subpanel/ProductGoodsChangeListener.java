/*
 * When the timeline moves or resizes a goods block, copies the block's new start and end times
 * into the matching DataContext.Good.
 */
package com.taobao.android.ugcvision.template.modules.templateeditor.subpanel;

import com.taobao.android.ugcvision.template.modules.templateeditor.template.DataContext;
import com.taobao.android.ugcvision.template.modules.templateeditor.timeline.TimeLineController;
import com.taobao.android.ugcvision.template.modules.templateeditor.timeline.model.GoodsInfo;

class ProductGoodsChangeListener implements TimeLineController.GoodsChangeListener {

    final ProductSubPanel productPanel;

    ProductGoodsChangeListener(ProductSubPanel productPanel) {
        this.productPanel = productPanel;
    }

    @Override
    public void onGoodsChanged(int index, GoodsInfo goodsInfo) {
        // A negative index has no goods entry to update, so it is ignored.
        if( index < 0 ){
            return;
        }
        DataContext.Good good = productPanel.dataContext.goods.getItem(index);
        good.startTime = goodsInfo.startTime;
        good.endTime = goodsInfo.endTime;
        // The entry is written back with setItem rather than only being mutated in place.
        productPanel.dataContext.goods.setItem(index,good);
    }
}
