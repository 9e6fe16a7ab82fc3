/*
 * When the pop layer's dialog is dismissed, unlinks the layer from the engine's link manager under
 * the "link" key and then sends an "ondestroy" message for the layer's node.
 */
package com.taobao.tao.flexbox.layoutmanager.component;

import android.content.DialogInterface;

class PopLayerDialogDismissListener implements DialogInterface.OnDismissListener {
    final  PopLayerComponent popLayer;

    PopLayerDialogDismissListener(PopLayerComponent popLayer){
        this.popLayer=popLayer;
    }
    @Override
    public void onDismiss(DialogInterface dialog) {
        popLayer.node.getEngine().getLinkManager().unlink("link", popLayer);
        popLayer.sendMessage(popLayer.node,"ondestroy", null, null, null);
    }
}
