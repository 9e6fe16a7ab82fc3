/*
 * After the effect is prepared, makes every text layer found in the data context's textByClip
 * tappable. Each layer gets a touch area widened by 10 dp on each side and 2 dp above and below,
 * plus its own TextLayerClickListener. These listeners reach the panel through this object.
 */
package com.taobao.android.ugcvision.template.modules.templateeditor.subpanel;

import android.graphics.Rect;
import android.view.LayoutInflater;

import com.taobao.android.ugcvision.template.modules.templateeditor.template.LiteEffectCreator;
import com.taobao.android.ugcvision.template.util.ScreenUtils2;
import com.taobao.ugcvision.liteeffect.layer.LayerObject;

import java.util.Map;

class TextPreparedListener implements LiteEffectCreator.PrepareListener {

    final TextSubPanel textPanel;
    final LayoutInflater inflater;

    TextPreparedListener(TextSubPanel textPanel, LayoutInflater inflater) {
        this.textPanel = textPanel;
        this.inflater = inflater;
    }

    @Override
    public void onClipsLoaded() {
    }

    @Override
    public void onPrepared() {
        Map<LayerObject, String> textByClip = textPanel.dataContext.textByClip.getData();
        // With no map no layer gets a click listener, so the preview text cannot be tapped.
        if( textByClip == null ){
            return ;
        }
        int deltaX = ScreenUtils2.dp2px(inflater.getContext(), 10.0f);
        int deltaY = ScreenUtils2.dp2px(inflater.getContext(), 2.0f);
        for( LayerObject layerObject : textByClip.keySet() ){
            // The rect holds the pixel offsets for the four edges, negative for left and top.
            layerObject.setTouchExtension(new Rect(-deltaX,-deltaY,deltaX,deltaY));
            layerObject.setClickListener(new TextLayerClickListener(this));
        }
    }

    @Override
    public void onPrepareFailed() {
    }

}
