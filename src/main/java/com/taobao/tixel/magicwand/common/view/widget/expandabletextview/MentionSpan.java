/*
 * Clickable span for a mention, drawn in mentionTextColor without underline. A click hands
 * MENTION_TYPE and the link's url to the view's link listener, and does nothing if no listener is
 * set.
 */
package com.taobao.tixel.magicwand.common.view.widget.expandabletextview;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

class MentionSpan extends ClickableSpan {
    final ExpandableTextView textView;
    final LinkText.Link link;

    MentionSpan(ExpandableTextView textView, LinkText.Link link) {
        this.textView = textView;
        this.link = link;
    }

    @Override
    public void onClick(View widget) {
        if (textView.linkClickListener != null) {
            textView.linkClickListener.onLinkClick(LinkType.MENTION_TYPE, link.getUrl(), null);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(textView.mentionTextColor);
        ds.setUnderlineText(false);
    }
}
