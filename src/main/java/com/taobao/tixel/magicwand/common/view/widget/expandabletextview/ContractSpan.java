/*
 * Clickable span for an ExpandableTextView's collapse link. A click collapses the view through its
 * status holder when one is set, or by toggling otherwise, then reports STATUS_CONTRACT to the
 * action listener.
 */
package com.taobao.tixel.magicwand.common.view.widget.expandabletextview;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

class ContractSpan extends ClickableSpan {
    final ExpandableTextView textView;

    ContractSpan(ExpandableTextView textView) {
        this.textView = textView;
    }

    @Override
    public void onClick(View widget) {
        // Collapsing happens only when the view allows it, but the listener below is still told of
        // every click.
        if (textView.needContract) {
            if (textView.statusHolder != null) {
                textView.statusHolder.setStatus(StatusType.STATUS_CONTRACT);
                textView.applyStatus(textView.statusHolder.getStatus());
            } else {
                textView.toggle();
            }
        }
        if(textView.expandOrContractListener != null){
            textView.expandOrContractListener.onAction(StatusType.STATUS_CONTRACT);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(textView.contractTextColor);
        ds.setUnderlineText(false);
    }
}
