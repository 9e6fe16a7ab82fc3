/*
 * Receives a loaded bitmap for one rich-text image and passes it to
 * RichTextViewResolver.setupImageSpan. It passes along the text, click info, image info and
 * character range captured when the callback was built.
 */
package com.taobao.tao.flexbox.layoutmanager.resolver;

import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;

import com.taobao.tao.flexbox.layoutmanager.adapter.interfaces.ImageLoader2;
import com.taobao.tao.flexbox.layoutmanager.resolver.element.TextResolver;

class RichImageCallback implements ImageLoader2.ImageCallback {
    final RichTextViewResolver resolver;
    final int width;
    final int height;
    final SpannableString text;
    final RichTextViewResolver.RichTextClickInfo spanInfo;
    final TextResolver imageInfo;
    final int spanStart;
    final int spanEnd;

    RichImageCallback(RichTextViewResolver richTextViewResolver, int imgWidth, int imgHeight, SpannableString spannableString, RichTextViewResolver.RichTextClickInfo richTextClickInfo, TextResolver textResolver, int spanStartIdx, int spanEndIdx) {
        this.resolver = richTextViewResolver;
        this.width = imgWidth;
        this.height = imgHeight;
        this.text = spannableString;
        this.spanInfo = richTextClickInfo;
        this.imageInfo = textResolver;
        this.spanStart = spanStartIdx;
        this.spanEnd = spanEndIdx;
    }

    @Override
    public void onImageLoaded(BitmapDrawable bitmapDrawable) {
        // Bounds are set only when both sizes are positive; with a width or height of 0 or less
        // the drawable keeps whatever bounds it already has.
        if (this.width > 0 && this.height > 0) {
            bitmapDrawable.setBounds(0, 0, this.width, this.height);
        }
        this.resolver.setupImageSpan(this.text, this.spanInfo, bitmapDrawable, this.imageInfo, this.spanStart, this.spanEnd);
    }


    /**
     * A failed load does nothing, so the span range keeps its current content.
     */
    @Override
    public void onImageLoadFailed() {
    }
}
