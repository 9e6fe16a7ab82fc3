/*
 * Clickable span for a web link. A click goes to the view's link listener when one is set;
 * otherwise it opens the url with an ACTION_VIEW intent from the view's context.
 */
package com.taobao.tixel.magicwand.common.view.widget.expandabletextview;

import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

class UrlSpan extends ClickableSpan {
    final ExpandableTextView textView;
    final LinkText.Link link;

    UrlSpan(ExpandableTextView textView, LinkText.Link link) {
        this.textView = textView;
        this.link = link;
    }

    @Override
    public void onClick(View widget) {
        if (textView.linkClickListener != null) {
            textView.linkClickListener.onLinkClick(LinkType.LINK_TYPE, link.getUrl(), null);
        }
        else{
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the context is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse(link.getUrl()));

            // Throws ActivityNotFoundException if nothing on the device handles the url.
            textView.mContext.startActivity(intent);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(textView.linkTextColor);
        ds.setUnderlineText(false);
    }
}
