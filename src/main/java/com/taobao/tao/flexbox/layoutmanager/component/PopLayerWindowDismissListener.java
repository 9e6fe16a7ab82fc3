/*
 * When the pop layer's PopupWindow is dismissed, unlinks the layer from the engine's link manager
 * under "link" and then sends it an "ondestroy" message.
 */
package com.taobao.tao.flexbox.layoutmanager.component;

import android.widget.PopupWindow;

class PopLayerWindowDismissListener implements PopupWindow.OnDismissListener {
    final  PopLayerComponent popLayer;

    PopLayerWindowDismissListener(PopLayerComponent popLayer){
        this.popLayer=popLayer;
    }
    @Override
    public void onDismiss() {
        popLayer.node.getEngine().getLinkManager().unlink("link", popLayer);
        popLayer.sendMessage(popLayer.node,"ondestroy", null, null, null);
    }
}
