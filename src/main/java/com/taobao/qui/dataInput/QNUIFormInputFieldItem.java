/*
 * Builds a form item whose content slot holds a text area made by EditTextAction: 14dp text, main
 * text colour, full width, vertically centred, no background and focusable in touch mode. The
 * superclass constructor reads the XML attributes first, so setContentAction passes the big-font
 * flag from XML on to the text area as it is registered. getEditText returns that same view.
 */
package com.taobao.qui.dataInput;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import com.taobao.qui.QuiResources;
import com.taobao.qui.basic.QNUITextArea;

public class QNUIFormInputFieldItem extends QNUIFormItem {
    private QNUITextArea editText;

    public QNUIFormInputFieldItem(Context context) {
        this(context, null);
    }

    public QNUIFormInputFieldItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs after super(), which has already inflated the content frame that setContentAction
        // fills.
        EditTextAction editTextAction = new EditTextAction(context);
        setContentAction(editTextAction);
        editText = (QNUITextArea) editTextAction.getView();
    }


    public EditText getEditText() {
        return editText;
    }

    public static class EditTextAction implements ItemAction {
        private QNUITextArea editText;

        public EditTextAction(Context context) {
            editText = new QNUITextArea(context);
            editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            editText.setTextColor(context.getResources().getColor(QuiResources.color.qnui_main_text_color));
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER_VERTICAL;
            editText.setLayoutParams(lp);
            // A null background removes the EditText's default background, leaving the form row's
            // own background.
            editText.setBackground(null);
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);

        }

        @Override
        public View getView() {
            return editText;
        }

        @Override
        public void setEnableBigFont(boolean enableBigFont) {
            editText.setEnableBigFont(enableBigFont);
        }

    }
}
