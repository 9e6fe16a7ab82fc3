/*
 * Generic tag span rebuilt from stored metadata. It displays as its tag's symbol, the name and a
 * trailing space, in a fixed foreground color, and toJson returns the metadata object it was
 * created with.
 */
package com.taobao.umipublish.richedit;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.alibaba.fastjson.JSONObject;
import com.taobao.umipublish.richedit.RichEditSpans.RichSpan;

public class TagSpan extends RichSpan {
    private JSONObject data;
    protected RichTag spanType;

    public TagSpan(String name, JSONObject json,RichTag type) {
        super(name);
        data = json;
        spanType = type;
    }

    public static TagSpan create(String type,String name,JSONObject json){
        // The type string is resolved to a RichTag, which supplies the symbol and the type name.
        RichTag richType = RichTag.forType(type);
        return new TagSpan(name,json,richType);
    }

    @Override
    public Spannable toSpannable() {
        // A new color span is stored in linkedSpan on each call, so only the latest one stays
        // referenced by this object.
        linkedSpan = new ForegroundColorSpan(Color.parseColor("#3C7AC7"));
        SpannableString spannable = new SpannableString(getDisplayText());
        spannable.setSpan(linkedSpan, 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The color span and this span both cover the whole display text with exclusive bounds, so
        // text typed at either edge falls outside the tag.
        spannable.setSpan(this, 0, spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    @Override
    public CharSequence getDisplayText() {
        // E.g. if getSymbol returns "#" and the name is "cat", the text is "#cat "; the trailing
        // space is part of the span.
        return spanType.getSymbol() + name + " ";
    }

    @Override
    public JSONObject toJson(){
        return data;
    }

    @Override
    protected Object clone() {
        // Clones the metadata and the tag type instead of passing the same objects to the new
        // span.
        return new TagSpan(name,(JSONObject)data.clone(),(RichTag)spanType.clone());
    }

    @Override
    public String type() {
        // This type name is what getCompleteData writes into the rawText placeholder for this
        // span.
        return spanType.getTypeName();
    }
}
