/*
 * Handles timeline taps on goods blocks for ProductSubPanel: it stores the tapped index as the
 * panel's selection and shows either the add row or the replace and delete row. A real selection
 * is also tracked with the block's type and item count.
 */
package com.taobao.android.ugcvision.template.modules.templateeditor.subpanel;

import android.view.View;
import android.view.ViewGroup;

import com.taobao.android.ugcvision.template.modules.templateeditor.template.DataContext;
import com.taobao.android.ugcvision.template.modules.templateeditor.timeline.TimeLineController;
import com.taobao.android.ugcvision.template.util.TemplateTrack;

class ProductTimelineClickListener implements TimeLineController.TimeLineClickListener {

    final ProductSubPanel productPanel;

    final View replaceDeleteLayout;
    final ViewGroup addLayout;

    ProductTimelineClickListener(ProductSubPanel productPanel, View replaceDeleteLayout, ViewGroup addLayout) {
        this.productPanel = productPanel;
        this.replaceDeleteLayout = replaceDeleteLayout;
        this.addLayout = addLayout;
    }

    @Override
    public void onTimeLineClick(int resourceType, int selectedIndex) {
        // 1: goods
        if( resourceType != 1 ){
            return;
        }
        // Stored before getSelectedGood runs, since that method reads selectedIndex.
        productPanel.selectedIndex = selectedIndex;
        // -1 means the tap cleared the selection, so the add buttons come back.
        if( selectedIndex == -1){
            replaceDeleteLayout.setVisibility(View.GONE);
            addLayout.setVisibility(View.VISIBLE);
        }else {
            replaceDeleteLayout.setVisibility(View.VISIBLE);
            addLayout.setVisibility(View.GONE);
            // Can be null when the index maps to no goods entry; the row is still shown but
            // nothing is tracked.
            DataContext.Good good = productPanel.getSelectedGood();
            if( good != null ){
                TemplateTrack.GoodsTrack.trackSelectItem(productPanel.dataContext.templateId, good.type, good.items == null ? "0" : String.valueOf(good.items.size()));
            }
        }
    }
}
