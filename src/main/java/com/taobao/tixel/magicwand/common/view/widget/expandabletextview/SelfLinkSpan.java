/*
 * Clickable span for a SELF link, drawn in selfTextColor without underline. A click passes the
 * link's label and extra value to the view's link listener, and nothing happens when none is set.
 */
package com.taobao.tixel.magicwand.common.view.widget.expandabletextview;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

class SelfLinkSpan extends ClickableSpan {
    final ExpandableTextView textView;
    final LinkText.Link link;
    SelfLinkSpan(ExpandableTextView textView, LinkText.Link link) {
        this.textView = textView;
        this.link = link;
    }

    @Override
    public void onClick(View widget) {
        if(textView.linkClickListener != null){
            textView.linkClickListener.onLinkClick(LinkType.SELF, link.getLabel(), link.getExtra());
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(textView.selfTextColor);
        ds.setUnderlineText(false);
    }
}
