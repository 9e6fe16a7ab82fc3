/*
 * Rebinds a media layer whenever its entry in DataContext.mediaByClip is updated. The new model
 * becomes video or image bind data through LiteEffectCreator.toBindType.
 */
package com.taobao.android.ugcvision.template.modules.templateeditor.template;

import com.taobao.android.ugcvision.template.modules.templateeditor.template.LiteEffectCreator.LEModel;
import com.taobao.ugcvision.liteeffect.LiteEffectController;
import com.taobao.ugcvision.liteeffect.layer.LayerObject;
import com.taobao.umipublish.framework.ChangeInfo;
import com.taobao.umipublish.framework.ChangeListener;
import com.taobao.umipublish.framework.MapChangeInfo;

import java.util.Map;

class MediaModelChangeListener implements ChangeListener<Map<LayerObject, LEModel.MediaModel>> {
    final LiteEffectCreator creator;

    MediaModelChangeListener(LiteEffectCreator liteEffectCreator) {
        this.creator = liteEffectCreator;
    }

    @Override // com.taobao.umipublish.framework.ChangeListener
    public void onChanged(ChangeInfo<Map<LayerObject, LEModel.MediaModel>> changeInfo) {
        MapChangeInfo from = MapChangeInfo.from(changeInfo);
        // Only UPDATE_ITEM changes act; other change types and a null conversion are skipped.
        if (from != null && from.changeType == ChangeInfo.ChangeType.UPDATE_ITEM) {
            LayerObject layerObject = (LayerObject) from.key;
            // The new value is read from the changed map, using the change's key for the lookup,
            // rather than from the change itself.
            LEModel.MediaModel mediaModel = (LEModel.MediaModel) ((Map) from.data).get(layerObject);
            // A key mapped to null leaves the layer's current content untouched.
            if (mediaModel != null) {
                layerObject.setContent(new LiteEffectController.BindData(LiteEffectCreator.toBindType(mediaModel.isVideo), mediaModel.path));
            }
        }
    }
}
