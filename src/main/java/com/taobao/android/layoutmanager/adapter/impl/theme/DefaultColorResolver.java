package com.taobao.android.layoutmanager.adapter.impl.theme;

/**
 * The colours of the default (light) theme of TNode pages: a colour of any type stays as the page
 * gives it.
 */
public class DefaultColorResolver {
    public static int getColor(int colorType, int color) {
        return color;
    }
}
