/*
 * A loader callback for an image placed inside rich text. When the bitmap arrives, it is sized to
 * the requested width and height if both are positive, then handed to the component to install as
 * an image span from spanStart to spanEnd of the given text. A failed load leaves the text as it
 * was.
 */
package com.taobao.tao.flexbox.layoutmanager.component;

import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;

import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.ImageLoader2;
import com.taobao.tao.flexbox.layoutmanager.resolver.element.TextResolver;

class RichTextImageCallback implements ImageLoader2.ImageCallback {
    final  RichTextComponent component;
    final int width, height;
    final SpannableString text;
    final RichTextComponent.SpanInfo spanInfo;
    final TextResolver viewParams;
    final int spanStart;
    final int spanEnd;

    RichTextImageCallback(RichTextComponent component, int width, int height, SpannableString text, RichTextComponent.SpanInfo spanInfo, TextResolver viewResolver, int spanStart, int spanEnd) {
        this.component = component;
        this.width = width;
        this.height = height;
        this.text = text;
        this.spanInfo = spanInfo;
        this.viewParams = viewResolver;
        this.spanStart = spanStart;
        this.spanEnd = spanEnd;
    }

    @Override
    public void onImageLoaded(BitmapDrawable drawable) {
        int w = width, h = height;
        // A zero or negative dimension leaves the drawable's existing bounds unchanged.
        if (w > 0 && h > 0) {
            drawable.setBounds(0, 0, w, h);
        }
        component.setupImageSpan(text,spanInfo,drawable,viewParams,spanStart,spanEnd);
    }

    @Override
    public void onImageLoadFailed() {

    }
}
