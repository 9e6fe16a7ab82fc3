/*
 * Click handler that passes every click to the related-goods activity's exitFromDialog and ignores
 * which view fired.
 */
package com.taobao.android.ugcvision.template.modules.templateeditor;

import android.view.View;

@SuppressWarnings("WeakerAccess")
class RelatedGoodsActionListener implements View.OnClickListener {

    final RelatedGoodsActivity activity;

    RelatedGoodsActionListener(RelatedGoodsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.exitFromDialog();
    }
}
