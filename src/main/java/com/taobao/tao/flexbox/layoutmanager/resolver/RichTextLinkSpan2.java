/*
 * A clickable text span that behaves like the other rich-text click span. A tap cancels the
 * resolver's pending perform-click callback and fires the click event through the resolver.
 */
package com.taobao.tao.flexbox.layoutmanager.resolver;

import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.alibaba.fastjson.JSONObject;

class RichTextLinkSpan2 extends ClickableSpan {
    final RichTextViewResolver resolver;
    final RichTextViewResolver.RichTextClickInfo clickInfo;

    RichTextLinkSpan2(RichTextViewResolver resolver, RichTextViewResolver.RichTextClickInfo clickInfo) {
        this.resolver = resolver;
        this.clickInfo = clickInfo;
    }

    @Override
    public void onClick(View tv) {
        resolver.removePerformClickCallback();
        resolver.handleEvent(resolver, clickInfo.clickEvent);
        // A null or empty tracking key skips the lookup, and a key with no stored parameters gives
        // null, so no click is reported.
        if (!TextUtils.isEmpty(clickInfo.trackInfoKey)) {
            JSONObject trackUTParamsJson = resolver.getClickTrackInfo(clickInfo.trackInfoKey);
            if (trackUTParamsJson != null) {
                resolver.trackClickEvent(trackUTParamsJson);
            }
        }
    }
}
