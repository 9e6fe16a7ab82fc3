/*
 * Click handler for the back cover's goods button. It shows the related-goods popup and commits a
 * fullCoverItemClick tracking event.
 */
package com.taobao.avplayer.component.client;

import android.view.View;
import android.view.ViewGroup;

import com.taobao.avplayer.interactivelifecycle.hiv.request.ContentDetailData;
import com.taobao.avplayer.playercontrol.hiv.HivPopGoodsController;
import com.taobao.avplayer.playercontrol.hiv.HivTrackUtils;

import java.util.Map;

class GoodsClickListener implements View.OnClickListener{
    final DWNativeBackCoverComponent component;
    final ContentDetailData contentData;

    GoodsClickListener(DWNativeBackCoverComponent component, ContentDetailData contentDetailData){
        this.component = component;
        contentData = contentDetailData;
    }
    @Override
    public void onClick(View view) {
        // The popup controller is built once and cached on the component for later clicks. It
        // attaches to rootView's grandparent, so rootView must already sit two levels deep inside
        // a ViewGroup on the first click. Its operate listener hides the cover buttons while the
        // popup shows.
        if (component.goodsController == null) {
            component.goodsController = new HivPopGoodsController(component.dwContext, contentData);
            component.goodsController.attachTo((ViewGroup) component.rootView.getParent().getParent());
            component.goodsController.setGoodsOperate(new GoodsOperateListener(this));
        }
        component.goodsController.show();
        Map<String, String> _params = HivTrackUtils.buildParams(component.dwContext, contentData);
        HivTrackUtils.commitEvent(component.dwContext, "fullCoverItemClick", _params);
    }
}
