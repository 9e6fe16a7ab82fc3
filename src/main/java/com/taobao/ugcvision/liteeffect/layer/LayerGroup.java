/*
 * Stands in for several script models that share one bind name and index, and forwards content,
 * click, clickable and touch-extension settings to every child. Its own geometry, timing and
 * content come from copyFrom, which takes one child's values by reference.
 */
package com.taobao.ugcvision.liteeffect.layer;

import android.graphics.Rect;

import com.taobao.ugcvision.liteeffect.LiteEffectController;

import java.util.ArrayList;
import java.util.List;

public class LayerGroup extends LayerObject {
  private List<LayerObject> mChildren = new ArrayList<>();
  /**
   * Set by copyFrom; ScriptLayerSource checks it so that only the first chosen child is copied.
   */
  private boolean copied = false;

  @Override
  public void setContent(LiteEffectController.BindData content) {
    // Content is also stored on the group, so getContent on the group returns it, while each child
    // starts its own asynchronous bind.
    this.content = content;
    for (LayerObject layerObject :
        mChildren) {
      layerObject.setContent(content);
    }
  }

  @Override
  public void setClickListener(LayerObject.ClickListener clickListener) {
    for (LayerObject layerObject :
        mChildren) {
      layerObject.setClickListener(clickListener);
    }
  }

  public boolean isCopied() {
    return copied;
  }

  /**
   * After this, methods the group does not override, such as getModel and getTransform, act on the
   * copied child's binder.
   */
  public void copyFrom(LayerObject layerObject) {
    view = layerObject.view;
    size = layerObject.size;
    position = layerObject.position;
    anchorPoint = layerObject.anchorPoint;
    scale = layerObject.scale;
    mRotation = layerObject.mRotation;
    opacity = layerObject.opacity;
    mBeginTime = layerObject.mBeginTime;
    mDuration = layerObject.mDuration;
    content = layerObject.content;
    bindDataName = layerObject.bindDataName;
    bindDataIndex = layerObject.bindDataIndex;
    markers = layerObject.markers;
    mediaSource = layerObject.mediaSource;
    copied = true;
  }

  public void addChild(LayerObject layerObject) {
    mChildren.add(layerObject);
  }

  @Override
  public void setClickable(boolean clickable) {
    for (LayerObject layerObject :
        mChildren) {
      layerObject.setClickable(clickable);
    }
  }

  @Override
  public void setTouchExtension(Rect touchExtension) {
    for (LayerObject layerObject :
        mChildren) {
      layerObject.setTouchExtension(touchExtension);
    }
  }
}
