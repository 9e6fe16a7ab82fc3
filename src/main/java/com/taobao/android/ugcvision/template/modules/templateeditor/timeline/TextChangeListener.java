/*
 * Applies one edited text to its layer, then rebuilds the timeline's flower-text data from the
 * player's overlay clips and replays any active preview. Whole-map changes, failed conversions and
 * null texts are ignored.
 */
package com.taobao.android.ugcvision.template.modules.templateeditor.timeline;

import com.taobao.ugcvision.liteeffect.LiteEffectController;
import com.taobao.ugcvision.liteeffect.layer.LayerObject;
import com.taobao.umipublish.framework.ChangeInfo;
import com.taobao.umipublish.framework.ChangeListener;
import com.taobao.umipublish.framework.MapChangeInfo;

import java.util.List;
import java.util.Map;

/**
 * 文字修改回调
 */
class TextChangeListener implements ChangeListener<Map<LayerObject, String>> {

    final TimeLineController timeLine;

    TextChangeListener(TimeLineController timeLine) {
        this.timeLine = timeLine;
    }

    @Override
    public void onChanged(ChangeInfo<Map<LayerObject, String>> info) {
        MapChangeInfo<LayerObject, String> changeInfo = MapChangeInfo.from(info);
        if (changeInfo == null) {
            return;
        }
        if (changeInfo.changeType != ChangeInfo.ChangeType.UPDATE_ITEM) {
            return;
        }
        LayerObject layerObject = changeInfo.key;
        String text = changeInfo.data.get(layerObject);
        if (text == null){
            return;
        }
        layerObject.setContent(new LiteEffectController.BindData(LiteEffectController.BindDataType.TEXT, text));
        // The full overlay list is reread so the timeline's text data reflects every text layer
        // after the change, not just the edited one.
        List<LayerObject> textObjects = timeLine.player.getOverlayClips();
        timeLine.getTimelineData().updateFlowerTextsFromEffects(textObjects);
        // Restarts the current preview from its startTime with playback on; this does nothing when
        // no preview is set.
        timeLine.restorePreview();
    }
}
