/*
 * Rebinds a text layer to new text whenever its entry in DataContext.textByClip is updated.
 */
package com.taobao.android.ugcvision.template.modules.templateeditor.template;

import com.taobao.ugcvision.liteeffect.LiteEffectController;
import com.taobao.ugcvision.liteeffect.layer.LayerObject;
import com.taobao.umipublish.framework.ChangeInfo;
import com.taobao.umipublish.framework.ChangeListener;
import com.taobao.umipublish.framework.MapChangeInfo;

import java.util.Map;

class TextChangeListener implements ChangeListener<Map<LayerObject, String>> {
    final LiteEffectCreator creator;

    TextChangeListener(LiteEffectCreator liteEffectCreator) {
        this.creator = liteEffectCreator;
    }

    @Override // com.taobao.umipublish.framework.ChangeListener
    public void onChanged(ChangeInfo<Map<LayerObject, String>> changeInfo) {
        MapChangeInfo from = MapChangeInfo.from(changeInfo);
        // Only UPDATE_ITEM changes act; other change types and a null conversion are ignored.
        if (from != null && from.changeType == ChangeInfo.ChangeType.UPDATE_ITEM) {
            LayerObject layerObject = (LayerObject) from.key;
            String str = (String) ((Map) from.data).get(layerObject);
            // A null string leaves the layer as it is, while an empty string is still bound as
            // TEXT.
            if (str != null) {
                layerObject.setContent(new LiteEffectController.BindData(LiteEffectController.BindDataType.TEXT, str));
            }
        }
    }
}
