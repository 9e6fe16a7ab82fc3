package com.taobao.android.ugcvision.template.modules.templateeditor.subpanel;

import com.taobao.android.ugcvision.template.modules.templateeditor.timeline.TimeLineController;
import com.taobao.android.ugcvision.template.modules.templateeditor.timeline.model.FlowerText;
import com.taobao.android.ugcvision.template.util.ScreenUtils2;
import com.taobao.android.ugcvision.template.util.TemplateTrack;
import com.taobao.ugcvision.liteeffect.layer.LayerObject;

/**
 * Handles timeline taps on text for TextSubPanel. A valid index selects the layer bound to that
 * FlowerText and tracks it. An index of -1 resets the panel and hides the keyboard, but only when
 * layersInRange is not empty. Other indices out of range, or a null text list, are ignored.
 */
class TextTimelineClickListener implements TimeLineController.TimeLineClickListener {

    final TextSubPanel textPanel;

    TextTimelineClickListener(TextSubPanel textPanel) {
        this.textPanel = textPanel;
    }

    @Override
    public void onTimeLineClick(int resourceType, int selectedIndex) {
        // 2: text
        if( resourceType != 2 ){
            return;
        }
        // Index -1 falls into this branch, since it is below zero.
        if( textPanel.timelineEditor.getTimelineData().getFlowerTexts() == null || selectedIndex >= textPanel.timelineEditor.getTimelineData().getFlowerTexts().size() || selectedIndex < 0){
            if( selectedIndex == -1 ){
                if( !textPanel.layersInRange.isEmpty() ){
                    textPanel.reset();
                    ScreenUtils2.hideKeyboard(textPanel.editText);
                }
            }
        }else {
            FlowerText text = textPanel.timelineEditor.getTimelineData().getFlowerTexts().get(selectedIndex);
            // The FlowerText may match no layer, in which case the tap changes nothing.
            LayerObject layer = textPanel.findLayerByText(text);
            if( layer != null ){
                textPanel.selectLayer(layer);
                TemplateTrack.TextTrack2.trackTimelineTextSelect(textPanel.dataContext.templateId,layer,textPanel.layersInRange);
            }
        }
    }

}
