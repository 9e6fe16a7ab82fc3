package com.taobao.tixel.dom.text;

/**
 * The slant of a font.
 */
public enum FontStyle {
    normal,
    italic,
    oblique
}
