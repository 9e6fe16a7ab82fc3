package com.taobao.tao.flexbox.layoutmanager.component.richtext;

import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.style.ReplacementSpan;

/**
 * The text of a rich text node: its spans, the span that stands in for the whole text when one
 * does (an image or a component drawn in line), and the layout it was last laid out in.
 */
public class RichTextSequence extends SpannableStringBuilder {
    private ReplacementSpan replacementSpan;
    private Layout layout;

    public RichTextSequence(CharSequence text) {
        super(text);
    }

    public void setReplacementSpan(ReplacementSpan span) {
        replacementSpan = span;
    }

    public ReplacementSpan getReplacementSpan() {
        return replacementSpan;
    }

    /** The plain characters, without spans. */
    public CharSequence getContentText() {
        return toString();
    }

    /** Forgets the layout of the last measure. */
    public void reset() {
        layout = null;
    }

    public void attachLayout(Layout layout) {
        this.layout = layout;
    }

    public Layout getLayout() {
        return layout;
    }
}
