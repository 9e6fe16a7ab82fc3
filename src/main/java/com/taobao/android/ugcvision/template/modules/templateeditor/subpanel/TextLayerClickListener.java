/*
 * Handles taps on text layers in the preview. A layer that is in the panel's layersInRange becomes
 * the edited layer: the edit bar and keyboard open and its bound text is loaded fully selected.
 * Any other layer first brings the text tab forward when the editor fragment is on another
 * position, then moves the timeline to that text and selects the layer. The panel is reached
 * through the TextPreparedListener that created this listener.
 */
package com.taobao.android.ugcvision.template.modules.templateeditor.subpanel;

import android.text.TextUtils;
import android.view.View;

import com.taobao.android.ugcvision.template.modules.templateeditor.fragment.BaseEditorFragment;
import com.taobao.android.ugcvision.template.util.ScreenUtils2;
import com.taobao.android.ugcvision.template.util.TemplateTrack;
import com.taobao.ugcvision.liteeffect.layer.LayerObject;
import com.taobao.umipublish.framework.EventBus;
import com.taobao.umipublish.framework.Params;

class TextLayerClickListener implements LayerObject.ClickListener {

    final TextPreparedListener preparedListener;

    TextLayerClickListener(TextPreparedListener preparedListener) {
        this.preparedListener = preparedListener;
    }

    @Override
    public void onClick(LayerObject layer) {
        // layersInRange holds the layers that can be edited directly; any other layer is only
        // selected.
        if( preparedListener.textPanel.layersInRange.contains(layer) ){
            preparedListener.textPanel.selectedLayer = layer;
            preparedListener.textPanel.previewContainer.setShowEditText(false);
            preparedListener.textPanel.editBar.setVisibility(View.VISIBLE);
            ScreenUtils2.showKeyboard(preparedListener.textPanel.editText);
            if( preparedListener.textPanel.selectedLayer != null ){
                if( preparedListener.textPanel.selectedLayer.getContent() != null ){
                    String text = preparedListener.textPanel.selectedLayer.getContent().bindDataValue;
                    // An empty or null bound value shows 0 in the counter.
                    int length = TextUtils.isEmpty(text) ? 0 : text.length();
                    preparedListener.textPanel.countView.setText(length +"/"+ preparedListener.textPanel.selectedLayer.getMaxTextLength());
                    preparedListener.textPanel.editText.setText(text);
                    // Selecting the whole text lets the first keystroke replace it.
                    preparedListener.textPanel.editText.setSelection(0, preparedListener.textPanel.editText.getText().length());
                }
                TemplateTrack.TextTrack2.trackTextEdit(preparedListener.textPanel.dataContext.templateId,preparedListener.textPanel.selectedLayer);
            }
        }else{
            // mFragment must be a BaseEditorFragment for this cast.
            int index = ((BaseEditorFragment) preparedListener.textPanel.mFragment).getPosition();
            if( index != preparedListener.textPanel.getPanelType() ) {
                // Switches tabs only when the fragment's position differs from the panel type,
                // using tabKey 1.
                EventBus.getInstance().notifyListeners("activeTab", Params.create().put("tabKey",Integer.valueOf(1)));
            }
            // Type 2 is the same value TextTimelineClickListener accepts as text, and indexOfText
            // gives the layer's position among the texts.
            preparedListener.textPanel.timelineEditor.updateLayout(2,preparedListener.textPanel.indexOfText(layer));
            preparedListener.textPanel.selectLayer(layer);
            TemplateTrack.TextTrack2.trackPreviewTextSelect(preparedListener.textPanel.dataContext.templateId,index,layer, preparedListener.textPanel.layersInRange);
        }
    }

}
