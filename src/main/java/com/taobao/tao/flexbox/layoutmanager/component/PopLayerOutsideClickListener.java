/*
 * Dismisses the pop layer when a click lands on a mostly transparent pixel of the clicked view,
 * sampled at the last touch-down point that the touch listener recorded.
 */
package com.taobao.tao.flexbox.layoutmanager.component;

import android.graphics.Color;
import android.view.View;

class PopLayerOutsideClickListener implements View.OnClickListener {
    final  PopLayerComponent popLayer;

    PopLayerOutsideClickListener(PopLayerComponent popLayer){
        this.popLayer=popLayer;
    }
    @Override
    public void onClick(View v) {
        try {
            v.destroyDrawingCache();
            v.buildDrawingCache();
            // The drawing cache is rebuilt so that the sampled pixel matches the current
            // rendering. An alpha below 200 out of 255 counts as a click outside the content.
            if (Color.alpha(v.getDrawingCache().getPixel(popLayer.lastTouchDownXY[0], popLayer.lastTouchDownXY[1])) < 200)
                popLayer.dismiss();
        } catch (Exception e) {
            // Any failure also dismisses the layer, for example a null cache or a touch point
            // outside the bitmap.
            popLayer.dismiss();
        }
    }
}
