/*
 * Keeps the text being edited within the selected layer's length limits, counted in Unicode code
 * points. Overlong input is cut to the maximum, and the counter view and the confirm button state
 * are refreshed on every change.
 */
package com.taobao.android.ugcvision.template.modules.templateeditor.subpanel;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.widget.Toast;

import com.taobao.android.ugcvision.template.AppResources;

class TextInputWatcher implements TextWatcher {

    final TextSubPanel textPanel;
    final LayoutInflater inflater;

    TextInputWatcher(TextSubPanel textPanel, LayoutInflater inflater) {
        this.textPanel = textPanel;
        this.inflater = inflater;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Without a selected layer there are no limits to check.
        if( textPanel.selectedLayer == null ){
            return;
        }
        int max = textPanel.selectedLayer.getMaxTextLength();
        int min = textPanel.selectedLayer.getMinTextLength();
        String content = s.toString();
        // Code points, not chars, so a character stored as a surrogate pair counts once: an emoji
        // plus "ab" is 3 here although length() is 4.
        int len = content.codePointCount(0,content.length());
        if( len > max ){
            Toast.makeText(inflater.getContext(),
                    String.format(inflater.getContext().getString(AppResources.StringIds.str_template_panel_text_max_tip),max),
                    Toast.LENGTH_SHORT ).show();
            // Finds the char offset of the max-th code point so the cut never splits a surrogate
            // pair.
            int pos = content.offsetByCodePoints(0,max);
            String newContent = content.substring(0,pos);
            // The watcher is removed around setText so replacing the text does not call
            // afterTextChanged again, then it is restored.
            textPanel.editText.removeTextChangedListener(this);
            textPanel.editText.setText(newContent);
            textPanel.editText.setSelection(newContent.length());
            textPanel.editText.addTextChangedListener(this);
            // After the cut the length equals the maximum, so the counter reads max/max.
            textPanel.countView.setText(textPanel.selectedLayer.getMaxTextLength()+"/"+textPanel.selectedLayer.getMaxTextLength());
        }else{
            textPanel.countView.setText(len+"/"+ textPanel.selectedLayer.getMaxTextLength());
        }
        // The minimum check uses the length before any cut; hasMinLength is set along with the
        // confirm button background.
        if( len < min ) {
            textPanel.confirmButton.setBackgroundResource(AppResources.DrawableIds.dw_template_input_ok_bg_disable);
            textPanel.hasMinLength = false;
        } else {
            textPanel.confirmButton.setBackgroundResource(AppResources.DrawableIds.dw_template_input_ok_bg_enable);
            textPanel.hasMinLength = true;
        }
    }

}
