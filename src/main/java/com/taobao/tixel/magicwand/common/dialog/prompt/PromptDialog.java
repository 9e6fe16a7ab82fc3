/*
 * A ListenerDialog that, each time it is shown, puts the text given at construction into the edit
 * field and focuses it.
 */
package com.taobao.tixel.magicwand.common.dialog.prompt;

import android.content.Context;
import android.widget.EditText;

import com.taobao.tixel.magicwand.R;
import com.taobao.tixel.magicwand.common.dialog.builder2.ListenerDialog;

final class PromptDialog extends ListenerDialog {

    final String defaultText;

    PromptDialog(Context context, int themeResId, String defaultText) {
        super(context, themeResId);
        this.defaultText = defaultText;
    }

    @Override
    public void show() {
        // The field lookup runs after super.show. Each show resets the field, replacing any text
        // typed before.
        super.show();
        EditText editText = (EditText) findViewById(R.id.common_dialgo_edit);
        if (editText != null) {
            editText.setText(defaultText);
            editText.requestFocus();
        }
    }
}
