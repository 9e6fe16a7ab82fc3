/*
 * Deferred bind task: when run, it passes its stored data to LayerBinder.bindContent with the
 * binder's model and the layer view the binder holds at that moment.
 */
package com.taobao.ugcvision.liteeffect.layer;

import com.taobao.ugcvision.liteeffect.LiteEffectController;

class BindRunnable implements Runnable {
  final LayerBinder layer;
  final LiteEffectController.BindData content;

  BindRunnable(LayerBinder layer,
      LiteEffectController.BindData content) {
    this.layer = layer;
    this.content = content;
  }

  @Override
  public void run() {
    layer.bindContent(this.content, layer.model, layer.layerView);
  }
}
