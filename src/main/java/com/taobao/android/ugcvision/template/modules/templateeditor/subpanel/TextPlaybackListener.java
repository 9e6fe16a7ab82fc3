/*
 * Follows preview playback time for the text panel and runs or tracks a pending selection. When
 * the time equals the pending layer's visible start, the pending task runs and the state becomes
 * matched. Otherwise the state switches between matched and not matched as time enters or leaves
 * the layer's window, and the set of clickable layers changes with it. Each preview start resets
 * the panel.
 */
package com.taobao.android.ugcvision.template.modules.templateeditor.subpanel;

import com.taobao.android.ugcvision.template.modules.templateeditor.template.LiteEffectCreator;
import com.taobao.ugcvision.liteeffect.layer.LayerObject;

class TextPlaybackListener implements LiteEffectCreator.PreviewListener {

    final TextSubPanel textPanel;

    TextPlaybackListener(TextSubPanel textPanel) {
        this.textPanel = textPanel;
    }

    @Override
    public void onPreviewTime(long currentTime) {
        // Only a reported time exactly equal to the visible start runs the task; the return skips
        // the window checks for that tick.
        if( textPanel.pendingTask != null && currentTime == textPanel.pendingTask.layer.getVisibleStartTime() ){
            textPanel.pendingTask.run();
            textPanel.selectState = TextSubPanel.SelectState.SELECTED_AND_MATCH_TIME;
            return ;
        }else if( textPanel.selectState == TextSubPanel.SelectState.SELECTED_AND_NOT_MATCH_TIME
                && textPanel.pendingTask != null
                && currentTime > textPanel.pendingTask.layer.getBeginTime()
                && currentTime < (textPanel.pendingTask.layer.getBeginTime() + textPanel.pendingTask.layer.getDuration()) ){
            // 已经选中，但不在当前有效区域，而时间达到了。需要提示文字已经到区域。
            textPanel.selectState = TextSubPanel.SelectState.SELECTED_AND_MATCH_TIME;
            // The window is open at both ends: with begin 1000 and duration 2000, only times
            // strictly between 1000 and 3000 enter it, and 1000 or 3000 leaves the state
            // unchanged.
            textPanel.updateClickableLayers(textPanel.pendingTask.layer.getBeginTime());
            textPanel.previewContainer.setLayerObjects(textPanel.layersInRange.toArray(new LayerObject[0]));
        }else if( textPanel.selectState == TextSubPanel.SelectState.SELECTED_AND_MATCH_TIME
                && textPanel.pendingTask != null
                && (currentTime < textPanel.pendingTask.layer.getBeginTime() || currentTime > (textPanel.pendingTask.layer.getBeginTime() + textPanel.pendingTask.layer.getDuration()) ) ){
            // 已经选中，但超出的有效区域，需要去掉进入区域的提示信息。
            textPanel.selectState = TextSubPanel.SelectState.SELECTED_AND_NOT_MATCH_TIME;
            // Clearing the preview's layer list and enabling all layers removes the in-range
            // marking.
            textPanel.previewContainer.setLayerObjects(null);
            textPanel.enableAllLayers();
        }
    }

    @Override
    public void onPreviewPause() {
    }

    @Override
    public void onPreviewProgress(double progress) {
    }

    @Override
    public void onPreviewStart() {
        textPanel.reset();
    }
}
