/*
 * Event bus listener: on the "delete_product" event it tells the given activity's editor to clear
 * its goods, and it ignores every other event.
 */
package com.taobao.android.ugcvision.template.modules.templateeditor;

import android.text.TextUtils;

import com.taobao.umipublish.framework.EventBus;
import com.taobao.umipublish.framework.Params;

class GoodsRefreshListener implements EventBus.Listener {
    final RelatedGoodsActivity activity;

    GoodsRefreshListener(RelatedGoodsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEvent(String event, Params params) {
        if (TextUtils.equals("delete_product", event)) {
            this.activity.editor.clearGoods();
        }
    }
}
