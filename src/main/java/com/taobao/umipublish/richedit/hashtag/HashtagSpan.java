/*
 * Represents a hashtag still being typed, shown as the Topic symbol followed by its label in a
 * fixed color. toSpannable attaches both the color span and the element itself over the whole
 * display text as end-inclusive spans, so characters typed at its end join the tag. The color span
 * is kept as a field so it can be removed together with the tag.
 */
package com.taobao.umipublish.richedit.hashtag;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.alibaba.fastjson.JSONObject;
import com.taobao.umipublish.richedit.RichEditSpans;
import com.taobao.umipublish.richedit.RichTag;

public class HashtagSpan implements RichEditSpans.RichElement {
    private RichTag tag;
    private String mText;
    private ForegroundColorSpan colorSpan;

    private HashtagSpan() {
        colorSpan = new ForegroundColorSpan(Color.parseColor("#3C7AC7"));
        // init tag type
        tag = RichTag.forType("Topic");
        mText = "";
    }

    /**
     * The label excludes the symbol; the constructor has already set the tag and color.
     */
    public static HashtagSpan create(String text) {
        HashtagSpan hashtagSpan = new HashtagSpan();
        hashtagSpan.mText = text;
        return hashtagSpan;
    }

    public Spannable toSpannable() {
        Spannable spannable = new SpannableString(getDisplayText());
        spannable.setSpan(colorSpan, 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannable.setSpan(this, 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return spannable;
    }

    /**
     * A label "ab" displays as "#ab", because the Topic symbol is '#'.
     */
    public CharSequence getDisplayText() {
        return tag.getSymbol() + mText;
    }

    public JSONObject toJson() {
        return null;
    }

    public String getName() {
        return mText;
    }

    public ForegroundColorSpan getColorSpan() {
        return colorSpan;
    }

    public void setText(String text) {
        mText = text;
    }

    public String type() {
        return tag.getTypeName();
    }
}
