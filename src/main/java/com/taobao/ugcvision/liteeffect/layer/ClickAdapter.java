/*
 * Turns a GPU view click into a layer click by handing the owning LayerObject to the listener, and
 * ignores clicks when the listener is null.
 */
package com.taobao.ugcvision.liteeffect.layer;

import com.taobao.gpuviewx.view.GPUView;

class ClickAdapter implements GPUView.OnClickListener {
  final LayerObject layer;
  final LayerObject.ClickListener listener;

  ClickAdapter(LayerObject layer,
      LayerObject.ClickListener listener) {
    this.layer = layer;
    this.listener = listener;
  }

  @Override
  public void onClick(GPUView view) {
    if (listener != null) {
      listener.onClick(layer);
    }
  }
}
