/*
 * Runnable that asks the layout engine that owns the pop layer's node to remove that node.
 */
package com.taobao.tao.flexbox.layoutmanager.component;

class PopLayerDestroyRunnable implements Runnable {
    final  PopLayerComponent popLayer;

    PopLayerDestroyRunnable(PopLayerComponent popLayer){
        this.popLayer=popLayer;
    }
    @Override
    public void run() {
        popLayer.node.getEngine().removeNode(popLayer.node);
    }
}
