/*
 * Click handler for the related-goods activity that confirms directly when goods are selected and
 * otherwise shows the confirm dialog.
 */
package com.taobao.android.ugcvision.template.modules.templateeditor;

import android.view.View;

@SuppressWarnings("WeakerAccess")
class RelatedGoodsConfirmListener implements View.OnClickListener {

    final RelatedGoodsActivity activity;

    RelatedGoodsConfirmListener(RelatedGoodsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.hasSelectedGoods()) {
            activity.confirm();
        } else {
            // With nothing selected, a click never reaches confirm; it takes the dialog path.
            activity.showConfirmDialog();
        }
    }
}
