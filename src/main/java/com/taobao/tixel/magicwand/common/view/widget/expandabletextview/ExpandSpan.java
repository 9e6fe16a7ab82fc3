/*
 * Clickable span for the expand link, drawn in expandTextColor without underline. A click expands
 * the view through its status holder when present, or by toggling otherwise, then reports
 * STATUS_EXPAND to the action listener.
 */
package com.taobao.tixel.magicwand.common.view.widget.expandabletextview;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

class ExpandSpan extends ClickableSpan {
    final ExpandableTextView textView;

    ExpandSpan(ExpandableTextView textView) {
        this.textView = textView;
    }

    @Override
    public void onClick(View widget) {
        // No flag is checked here, so every click changes the status.
        if(textView.statusHolder != null){
            textView.statusHolder.setStatus(StatusType.STATUS_EXPAND);
            textView.applyStatus(textView.statusHolder.getStatus());
        }else{

            textView.toggle();
        }

        if(textView.expandOrContractListener != null){
            textView.expandOrContractListener.onAction(StatusType.STATUS_EXPAND);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(textView.expandTextColor);
        ds.setUnderlineText(false);
    }
}
