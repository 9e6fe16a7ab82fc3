/*
 * Clickable span for one rich-text link: a click passes the span's url through Nav, then reports a
 * click event when tracking data exists for its key.
 */
package com.taobao.tao.flexbox.layoutmanager.resolver;

import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.nav.Nav;

class RichTextLinkSpan extends ClickableSpan {
    final RichTextViewResolver resolver;
    final RichTextViewResolver.RichTextClickInfo spanInfo;

    RichTextLinkSpan(RichTextViewResolver richTextViewResolver, RichTextViewResolver.RichTextClickInfo richTextClickInfo) {
        this.resolver = richTextViewResolver;
        this.spanInfo = richTextClickInfo;
    }

    @Override
    public void onClick(View view) {
        this.resolver.removePerformClickCallback();
        Nav.cg(this.resolver.context).nG(this.spanInfo.url);
        // Tracking is skipped when the key is empty or getClickTrackInfo finds nothing for it.
        if (!TextUtils.isEmpty(this.spanInfo.trackKey)) {
            JSONObject clickTrackInfo = this.resolver.getClickTrackInfo(this.spanInfo.trackKey);
            if (clickTrackInfo != null) {
                this.resolver.trackClickEvent(clickTrackInfo);
            }
        }
    }

    @Override
    public void updateDrawState(TextPaint textPaint) {
        // super is not called, so ClickableSpan's default link color is not applied and the text
        // keeps its own color and shows no underline.
        textPaint.setUnderlineText(false);
    }
}
