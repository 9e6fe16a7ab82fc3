/*
 * A clickable text span: a tap cancels the resolver's pending perform-click callback and fires the
 * span's click event through the resolver. It then reports click tracking when the span has
 * tracking data.
 */
package com.taobao.tao.flexbox.layoutmanager.resolver;

import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.alibaba.fastjson.JSONObject;

class RichTextClickSpan extends ClickableSpan {
    final RichTextViewResolver resolver;
    final RichTextViewResolver.RichTextClickInfo clickInfo;

    RichTextClickSpan(RichTextViewResolver resolver, RichTextViewResolver.RichTextClickInfo clickInfo) {
        this.resolver = resolver;
        this.clickInfo = clickInfo;
    }

    @Override
    public void onClick(View view) {
        resolver.removePerformClickCallback();
        resolver.handleEvent(resolver, clickInfo.clickEvent);
        // Tracking is optional: a null or empty key skips the lookup, and a key with no stored
        // parameters returns null, which skips the report.
        if (!TextUtils.isEmpty(clickInfo.trackInfoKey)) {
            JSONObject trackUTParamsJson = resolver.getClickTrackInfo(clickInfo.trackInfoKey);
            if (trackUTParamsJson != null) {
                resolver.trackClickEvent(trackUTParamsJson);
            }
        }
    }
}
