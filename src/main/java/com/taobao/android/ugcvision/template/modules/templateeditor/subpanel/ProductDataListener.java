/*
 * Recomputes ProductSubPanel.addedCount as the total number of items across all goods whenever the
 * goods list reports a change.
 */
package com.taobao.android.ugcvision.template.modules.templateeditor.subpanel;

import com.taobao.android.ugcvision.template.modules.templateeditor.template.DataContext;
import com.taobao.umipublish.framework.ChangeInfo;
import com.taobao.umipublish.framework.ChangeListener;

import java.util.List;

class ProductDataListener implements ChangeListener<List<DataContext.Good>> {

    final ProductSubPanel productPanel;

    ProductDataListener(ProductSubPanel productPanel) {
        this.productPanel = productPanel;
    }

    @Override
    public void onChanged(ChangeInfo<List<DataContext.Good>> changeInfo) {
        // The count starts again from zero so it is never cumulative, and null data leaves it at
        // zero; goods holding 1 and 3 items give 4.
        productPanel.addedCount = 0;
        if( changeInfo.data != null){
            for(DataContext.Good good : changeInfo.data){
                productPanel.addedCount += ((good.items == null) ? 0 : good.items.size());
            }
        }
    }

}
