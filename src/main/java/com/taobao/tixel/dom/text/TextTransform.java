package com.taobao.tixel.dom.text;

/**
 * How a text's letters are cased when drawn.
 */
public enum TextTransform {
    NONE,
    CAPITALIZE,
    UPPERCASE,
    LOWERCASE
}
