/*
 * Layout cell that is never drawn as a drawable and is kept out of recycling. Its view is a
 * MaskLayerView that takes this cell's measureResult and is bound to the cell.
 */
package com.taobao.tao.flexbox.layoutmanager.component;

import android.content.Context;
import android.view.View;

import com.taobao.tao.flexbox.layoutmanager.view.MaskLayerView;

/**
 * cell not need to be drawable
 */
public class MaskLayerCell extends BaseLayoutCell {

  @Override
  public boolean canbeDrawable() {
    return false;
  }

  @Override
  protected boolean needRecycled() {
    return false;
  }

  @Override
  public View onCreateView(Context context) {
    return createMaskLayerView(context);
  }
  public MaskLayerView createMaskLayerView(Context context) {
    MaskLayerView mask = new MaskLayerView(context);
    mask.setMeasure(this.measureResult);
    mask.bindComponent(this);
    return mask;
  }
}
