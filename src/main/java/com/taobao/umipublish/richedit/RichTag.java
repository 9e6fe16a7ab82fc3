/*
 * Pairs a tag type name with the symbol shown before it in the editor, looked up from a fixed
 * table of types. forType never returns null, and for a type missing from the table it falls back
 * to a single space as the symbol. clone builds a new tag from the same two strings.
 */
package com.taobao.umipublish.richedit;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Definition of rich text tags
 */
public class RichTag implements Cloneable {

    // markup array
    public static final String[] markups = new String[] {
            "{##[Poi]##}",
            "{##[Item]##}",
            "{##[Spu]##}",
            "{##[Brand]##}",
            "{##[Shop]##}",
            "{##[At]##}",
            "{##[Topic]##}"
    };

    // symbol mapper
    private static Map<String, String> symbolMap = new HashMap<>();

    static {
        symbolMap.put("Poi", "\ue65f");
        symbolMap.put("Item", "\ue659");
        symbolMap.put("Spu", "\ue65d");
        symbolMap.put("Brand", "\ue65e");
        symbolMap.put("Shop", "\ue65b");
        symbolMap.put("At", "@");
        symbolMap.put("Topic", "#");
    }

    // type name
    private String typeName;

    // text symbol, an icon font glyph or a plain character
    private String symbol;

    /**
     * @param typeName typeName
     * @return the rich tag
     */
    public static RichTag forType(String typeName) {
        // Every table symbol is one character, and unknown or null type names get " ", so forType
        // always yields a one-character symbol. HashtagUtils skips exactly one character for the
        // Topic symbol '#'.
        String symbol = symbolMap.get(typeName);
        if (!TextUtils.isEmpty(symbol)) {
            return new RichTag(symbol, typeName);
        } else {
            return new RichTag(" ", typeName);
        }
    }

    public RichTag(String symbol, String typeName) {
        this.symbol = symbol;
        this.typeName = typeName;
    }

    public String getSymbol() {
        return symbol;
    }

    public String getTypeName() {
        return typeName;
    }

    @Override
    public Object clone() {
        return new RichTag(symbol, typeName);
    }
}
